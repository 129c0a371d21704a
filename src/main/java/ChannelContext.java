import java.util.Hashtable;

/** What an open media gives its tasks: the streams, the table, the scene. */
public class ChannelContext {

    public EntryTable table;
    public TimelineControl timeline;

    private Hashtable sources = new Hashtable();

    public ChannelContext(EntryTable table, TimelineControl timeline) {
        this.table = table;
        this.timeline = timeline;
    }

    public void addSource(int streamId, PacketSource source) {
        sources.put(new Integer(streamId), source);
    }

    public PacketSource getSource(int streamId) {
        return (PacketSource) sources.get(new Integer(streamId));
    }

    public Monitor getMonitor() {
        return new Monitor(timeline);
    }
}
