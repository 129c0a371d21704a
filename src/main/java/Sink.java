public interface Sink {

    void setPaused(boolean paused);

    void setSize(int width, int height);
}
