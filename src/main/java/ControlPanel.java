/** The buttons under the picture. */
public class ControlPanel extends java.awt.Panel {

    public void activate() {
        throw new UnsupportedOperationException("issue 7");
    }

    public void release() {
        throw new UnsupportedOperationException("issue 7");
    }

    public void setAutoStart(boolean autoStart) {
        throw new UnsupportedOperationException("issue 7");
    }
}
