/** What an open media gives its tasks: the streams, the table, the scene. */
public class ChannelContext {

    public PacketSource getSource(int streamId) {
        throw new UnsupportedOperationException("issue 3");
    }
}
