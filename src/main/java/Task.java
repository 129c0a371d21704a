/** A running media object of the object descriptor table. */
public interface Task {

    void init(Command command, ChannelContext context, PacketSink sink, Buffer entry);

    void stop();
}
