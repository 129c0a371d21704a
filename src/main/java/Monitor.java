import java.util.Vector;

/** Applies a scene stream's decoded commands to the timeline at their time. */
public class Monitor {

    private TimelineControl timeline;
    private Decoder decoder;
    private Vector pending;

    public Monitor(TimelineControl timeline) {
        this.timeline = timeline;
    }

    // the scene's handler delivers no units
    public void attach(DeliveryTarget handler) {
    }

    public void attach(Settings settings, Decoder decoder) {
        this.decoder = decoder;
    }

    // an access unit is decoded: its commands wait for their time
    public void begin() {
        pending = decoder.inputs;
    }

    public void end() {
        if (pending == null) {
            return;
        }
        for (int i = 0; i < pending.size(); i++) {
            DecoderFactory.create((Input) pending.elementAt(i), decoder.timestamp).visit(timeline);
        }
        pending = null;
    }
}
