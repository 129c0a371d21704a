/** Applies a scene stream's decoded commands to the timeline at their time. */
public class Monitor {

    public Monitor(TimelineControl timeline) {
    }

    public void attach(DeliveryTarget handler) {
        throw new UnsupportedOperationException("issue 4");
    }

    public void attach(Settings settings, Decoder decoder) {
        throw new UnsupportedOperationException("issue 4");
    }

    public void begin() {
        throw new UnsupportedOperationException("issue 4");
    }

    public void end() {
        throw new UnsupportedOperationException("issue 4");
    }
}
