/** Visual streams: the decoder task for an object type. */
public class ChannelFactory {

    public static Task create(int type, Command command, ChannelContext context, PacketSink sink, EntryTable table) {
        throw new UnsupportedOperationException("issue 6");
    }
}
