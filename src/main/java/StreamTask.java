/** Starts an object descriptor or scene stream. */
public class StreamTask implements Task {

    public StreamTask(Command command, ChannelContext context, PacketSink sink, Cell entry) {
        init(command, context, sink, entry);
    }

    public void init(Command command, ChannelContext context, PacketSink sink, Buffer entry) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void stop() {
        throw new UnsupportedOperationException("issue 3");
    }
}
