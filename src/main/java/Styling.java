import java.util.Vector;

/** The compositor: a stand-in for the renderer. It keeps the scene's root and tracks, and the newest picture; it draws no scene nodes. */
public class Styling {

    public Base root;
    public Vector tracks = new Vector();
    public boolean paused;
    public int width;
    public int height;
    public OutputUnit picture;

    public synchronized void attach(Base track) {
        if (!tracks.contains(track)) {
            tracks.addElement(track);
        }
    }

    public synchronized void detach(Base track) {
        tracks.removeElement(track);
        if (track == root) {
            root = null;
        }
    }

    public synchronized void attachRoot(Base root) {
        this.root = root;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void accept(OutputUnit unit) {
        picture = unit;
    }
}
