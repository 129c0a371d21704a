import java.util.Hashtable;

/** Reads a scene stream's access units into commands. */
public class Decoder {

    public long timestamp;

    public Decoder(Settings settings, Hashtable registry) {
    }

    public void read(BitReader bits) throws IOFault {
        throw new UnsupportedOperationException("issue 4");
    }
}
