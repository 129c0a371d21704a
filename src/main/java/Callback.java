/** What a player tells its listeners. */
public interface Callback {

    /**
     * Listeners get these calls; PlayerEventAdapter gives each an empty body, so a subclass
     * overrides only what it needs.
     */
    void onStateChanged(int state);

    void onMute(boolean muted);

    void onPlay();

    void onTime(long time);

    void onSizeChanged(int width, int height);

    void onScaling(boolean scaling);

    void onSpeed(double speed);

    void onUrl(String url);

    void onMetrics(boolean pixel);

    void onVolume(double volume);
}
