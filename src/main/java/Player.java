import java.awt.Dimension;
import java.io.IOException;

/** Generic media player. */


public interface Player {

    //--------------------------------------------------------------------------
    // Initialization
    //--------------------------------------------------------------------------

    void open(String url) throws IOException,IllegalStateException;

    float getVolume();
    long getDuration();
    float getRate();
    void play()throws IOException,IllegalStateException;
    void setCallback(Callback cb);
    void stop()throws IOException,IllegalStateException;

    void setMute(boolean mute);
    void setLooping(boolean b);
    boolean isLooping();
    void setVolume(float level);
    void setPosition(double ms);
    void setState(int state);
    boolean hasFlag(int flag);
    void setAutoPlay(boolean bool);
    boolean isFullscreen();
    void setSize(int w, int h);
    double getRatio();
    void setRate(double d);
    boolean isBuffering();
    int getFrameRate();
    void seekFrame(long l)throws IOException,IllegalStateException;
    void setListener(Callback clb);
    int getFrameCount();
    void prepare()throws IOException;

    void setEnabled(boolean b);

    String getName();
    void reset()throws IOException,IllegalStateException;

    boolean isSeekable();

    int getState();

    boolean isFinished();

    boolean isPaused();

    double getPosition();



    Dimension getPreferredSize();

    Dimension getSize();

    void pause()throws IOException,IllegalStateException;

    boolean isEnded();



    boolean isClosed();

    boolean isActive();

    boolean isReady();

    long getTime();

    void seekTo(long l)throws IOException,IllegalStateException;

    String getStateName();

    void setSpeedScaling(boolean b);

    Dimension getPreferredSceneSize();

}
