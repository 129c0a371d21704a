/**
 * Gives every Callback method an empty body, so a listener subclass overrides only the events it
 * cares about and ignores the rest.
 */
public abstract class PlayerEventAdapter implements Callback {

    public void onStateChanged(int state) {
    }

    public void onMute(boolean muted) {
    }

    public void onPlay() {
    }

    public void onTime(long time) {
    }

    public void onSizeChanged(int width, int height) {
    }

    public void onScaling(boolean scaling) {
    }

    public void onSpeed(double speed) {
    }

    public void onUrl(String url) {
    }

    public void onMetrics(boolean pixel) {
    }

    public void onVolume(double volume) {
    }
}
