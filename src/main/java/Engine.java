/**
 * Playback engine: sets the rate, tracks observers and frees its resources on release.
 */
public interface Engine {

    void setRate(double rate);

    void register(Observer observer);

    void unregister(Observer observer);

    void release();
}
