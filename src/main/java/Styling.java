import java.awt.Graphics;
import java.awt.Image;

/** The compositor: a stand-in for the renderer. It keeps the scene's root and the newest picture; it draws no scene nodes. */
public class Styling {

    public Base root;
    public OutputUnit picture;
    private OutputUnit painted;

    // a track of the scene: drawn by no node here
    public void attach(Base track) {
    }

    public synchronized void detach(Base track) {
        if (track == root) {
            root = null;
        }
    }

    public synchronized void attachRoot(Base root) {
        this.root = root;
    }

    // the picture stands still with the clock
    public void setPaused(boolean paused) {
    }

    // the picture is painted to the canvas's size
    public void setSize(int width, int height) {
    }

    public void accept(OutputUnit unit) {
        picture = unit;
    }

    // paints the newest picture over w x h, scaled to it or at its size centred, and the rest around it; true when it was not painted before
    public boolean paint(Graphics g, int w, int h, boolean scale) {
        OutputUnit unit = picture;
        if (unit == null) {
            g.fillRect(0, 0, w, h);
            return false;
        }
        Image image = unit.picture;
        if (scale) {
            g.drawImage(image, 0, 0, w, h, null);
        } else {
            int width = image.getWidth(null);
            int height = image.getHeight(null);
            int x = (w - width) / 2;
            int y = (h - height) / 2;
            g.fillRect(0, 0, w, y);
            g.fillRect(0, y + height, w, h - y - height);
            g.fillRect(0, y, x, height);
            g.fillRect(x + width, y, w - x - width, height);
            g.drawImage(image, x, y, null);
        }
        boolean fresh = unit != painted;
        painted = unit;
        return fresh;
    }
}
