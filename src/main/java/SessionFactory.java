/** Audio streams: the task that plays them. */
public class SessionFactory {

    public static boolean isAvailable() {
        return true;
    }

    public static Task create(int type, Command command, ChannelContext context, PacketSink sink, EntryTable table) {
        throw new UnsupportedOperationException("issue 6");
    }
}
