/*
 * Declares the controls a media player offers: opening a URL, start, pause, resume, stop and
 * seeking by time or frame, each of which may throw IOException or IllegalStateException, plus
 * volume, mute, speed, frame rate, size, scaling, RTSP mode, end action and callbacks. Capability
 * queries such as canSeek, canPause and canSetVolume let callers check before using the matching
 * operation.
 */
import java.awt.Dimension;
import java.io.IOException;

/** Generic media player. */


public interface Player {

    void open(String url) throws IOException,IllegalStateException;

    float getActualFPS();
    long getDuration();
    float getFPS();
    void pause()throws IOException,IllegalStateException;
    void addCallback(Callback cb);
    void start()throws IOException,IllegalStateException;

    void setMute(boolean mute);
    boolean isPixelMetric();
    void setFPS(float fps);
    void setVolume(double volume);
    void setEndAction(int action);
    boolean setRTSPMode(int mode);
    void setScaling(boolean scaling);
    boolean isScaling();
    void setSize(int w, int h);
    double getVolume();
    void setSpeed(double speed);
    boolean isMuted();
    int getRTSPMode();
    void seekFrame(long frames)throws IOException,IllegalStateException;
    void removeCallback(Callback cb);
    int getEndAction();
    void close()throws IOException;

    void setEnabled(boolean enabled);

    String getName();
    void stop()throws IOException,IllegalStateException;

    boolean isSpeedScaling();

    int getState();

    boolean hasDuration();

    boolean hasPreferredSceneSize();

    double getSpeed();



    Dimension getPreferredSize();

    Dimension getSize();

    void resume()throws IOException,IllegalStateException;

    /**
     * Unlike close, declares no exception and reports the outcome as a boolean.
     */
    boolean closeQuietly();



    boolean canSeek();

    boolean canSetVolume();

    boolean canPause();

    long getTime();

    void seekTo(long time)throws IOException,IllegalStateException;

    String getStateName();

    void setSpeedScaling(boolean scaling);

    Dimension getPreferredSceneSize();

}
