/** The compositor: a stand-in for the renderer (it draws no scene nodes). */
public class Styling {

    public void attach(Base track) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void detach(Base track) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void attachRoot(Base root) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void setPaused(boolean paused) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void setSize(int width, int height) {
        throw new UnsupportedOperationException("issue 5");
    }
}
