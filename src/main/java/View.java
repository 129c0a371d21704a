import java.util.Vector;

/**
 * Stands in for the sound device: there is none here. An audio output keeps the volume
 * and mute it is given (from its VolumeSource on refresh) and counts the access units it plays.
 */
public class View {

    // the outputs open on the device
    public static Vector lines = new Vector();

    public VolumeSource source;
    public float volume;
    public boolean muted;
    public boolean paused;
    public int played;

    public void update() {
        refresh();
    }

    public void refresh() {
        volume = source.getVolume();
        muted = source.isMuted();
    }

    public void setActive(boolean active) {
        paused = !active;
    }

    public void start() {
        paused = false;
    }

    public void stop() {
        paused = true;
    }

    // plays an access unit
    public void setContent(Content content) {
        if (!paused) {
            played++;
        }
    }

    public void attach(VolumeSource source) {
        this.source = source;
        refresh();
        lines.addElement(this);
    }

    public void destroy() {
        lines.removeElement(this);
    }
}
