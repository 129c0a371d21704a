/*
 * AsyncDecoder whose decode step feeds each packet's bytes to a Decoder built from the settings
 * and instructions, then stamps the decoder with the packet timestamp. The constructor attaches
 * the monitor to the decoder and starts the decode thread at once.
 */
import java.util.Hashtable;
import java.util.Vector;

public class StreamDecoder extends AsyncDecoder {

    private Monitor monitor;
    private Decoder decoder;
    private PacketSink sink;

    private Vector queuedFrames = new Vector();
    private Vector queuedPackets = new Vector();
    private Vector queuedBlocks = new Vector();

    public StreamDecoder(PacketSource source, PacketSink sink, Monitor monitor, Settings settings, Hashtable instructions) {
        super(source, sink, monitor);

        this.sink = sink;
        this.monitor = monitor;
        decoder = new Decoder(settings, instructions);

        this.monitor.attach(settings, decoder);

        start(null);
    }

    public void decode(Packet packet) throws IOFault {

        decoder.read(new BitReader(packet.data));

        decoder.timestamp = packet.timestamp;
    }
}
