public interface TimelineControl {
    void bind(Timebase timebase, Context context, Table source, Clock clock);

    void connectTracks(int sourceId, int sourceOffset, int targetId, int targetOffset, int transitionId);

    void endTransition(int transitionId);

    void insertTrack(int trackId, int offset, int position, Base track, long time);

    void linkTracks(int sourceId, int sourceOffset, int targetId, int targetOffset);

    void moveItem(int trackId, int offset, int oldPosition, int newPosition, Element properties, long time);

    void relocate(int transitionId, int sourceId, int sourceOffset, int targetId, int targetOffset);

    void removeTrack(int trackId);

    void start(Base root, long time);

    void replaceItem(int trackId, int offset, Element properties, long time);

    void applyEdit(int trackId, int offset, int position, int duration, Element properties, long time);

    void applyNode(int trackId, Node node, long time);

    void updateClip(int trackId, int offset, int position, int duration);

    void setPaused(boolean paused);

    void setSize(int width, int height);
}
