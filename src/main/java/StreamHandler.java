/**
 * Base for stream stages holding a packet source, sink and optional monitor; the constructor
 * attaches a non-null monitor to the new instance, and deliver forwards each output unit and
 * buffer size to the sink's accept.
 */
public abstract class StreamHandler implements DeliveryTarget {

    private PacketSource input;
    private PacketSink output;
    private Monitor listener;
    private int bufferSize;

    public StreamHandler(PacketSource input, PacketSink output, Monitor listener) {

        this.input = input;
        this.output = output;
        this.listener = listener;
        this.bufferSize = input.bufferSize;

        if (listener != null) {
            listener.attach(this);
        }
    }

    public abstract void stop();

    public void deliver(OutputUnit in, int bufSize) {
        output.accept(in, bufSize);

    }

}
