/** What an open media gives its tasks: the streams, the table, the scene. */
public class ChannelContext {

    public EntryTable table;
    public TimelineControl timeline;

    public ChannelContext(EntryTable table, TimelineControl timeline) {
        this.table = table;
        this.timeline = timeline;
    }

    public void addSource(int streamId, PacketSource source) {
        throw new UnsupportedOperationException("issue 3");
    }

    public PacketSource getSource(int streamId) {
        throw new UnsupportedOperationException("issue 3");
    }

    public Monitor getMonitor() {
        return new Monitor(timeline);
    }
}
