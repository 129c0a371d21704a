/** An audio output. */
public interface View {

    void update();

    void refresh();

    void setActive(boolean active);

    void start();

    void stop();

    void setContent(Content content);

    void attach(VolumeSource source);

    void destroy();
}
