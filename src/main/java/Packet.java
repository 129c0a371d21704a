/** One access unit of a stream. */
public class Packet {

    public byte[] data;
    public long timestamp;
    public int kind;

    public Packet(byte[] data, long timestamp, int kind) {
        this.data = data;
        this.timestamp = timestamp;
        this.kind = kind;
    }
}
