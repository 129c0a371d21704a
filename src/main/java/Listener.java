/**
 * Receives notifications carrying a phase number and the TimelineManager.
 */
public interface Listener {

    void notify(int phase, TimelineManager timeline);
}
