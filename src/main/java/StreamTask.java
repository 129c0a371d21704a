/*
 * Starts the stream named by the command's first parameter. A descriptor kind of 1 gets a
 * PacketDispatcher fed into the context's entry table; any other kind gets a StreamDecoder wired
 * to a new Monitor, with settings built from the decoder info. The handler is stored in the table
 * Cell, and stop stops that handler.
 */
import java.util.Hashtable;

/** Starts an object descriptor or scene stream. */
public class StreamTask implements Task {

    private StreamHandler handler;
    private Cell entry;

    public StreamTask(Command command, ChannelContext context, PacketSink sink, Cell entry) {
        init(command, context, sink, entry);
    }

    public void init(Command command, ChannelContext context, PacketSink sink, Buffer entry) {
        Attribute stream = command.param(0);
        PacketSource source = context.getSource(stream.id);
        if (stream.descriptor.kind == 1) {
            handler = new PacketDispatcher(source, sink, sink, context.table, context);
        } else {
            // Each scene stream gets a fresh registry, so node ids aren't shared between streams.
            handler = new StreamDecoder(source, sink, context.getMonitor(), new Settings(stream.descriptor.info), new Hashtable());
        }
        // the table entry holds the running stream
        this.entry = (Cell) entry;
        this.entry.value = handler;
    }

    public void stop() {
        handler.stop();
    }
}
