/** Object descriptor (tag 1): its id and its elementary stream descriptors. */
public class Command {

    public int id;
    private Attribute[] params;

    public Command(int id, Attribute[] params) {
        this.id = id;
        this.params = params;
    }

    // the body, up to end
    public Command(BitReader bits, int end) throws DecodeException {
        id = bits.readBits(10);
        // URL flag, 5 reserved bits
        bits.skip(6);
        // Needs at least one and at most 255 stream descriptors, or decoding fails.
        params = (Attribute[]) Block.readArray(bits, end, Attribute.elementType, 1, 255);
    }

    public Attribute param(int index) {
        return params[index];
    }

    public void write(BitReader bits) {
        Block.writeHeader(bits, 1, bodyLength());
        bits.writeBits(id, 10);
        // 31 is 011111: URL flag 0 and the five reserved bits set.
        bits.writeBits(31, 6);
        for (int i = 0; i < params.length; i++) {
            params[i].write(bits);
        }
    }

    // in bytes, as Block.bodyLength
    public int byteLength() {
        return Block.length(bodyLength());
    }

    private int bodyLength() {
        // Two bytes of id and flags, then each descriptor with its header.
        int n = 2;
        for (int i = 0; i < params.length; i++) {
            n += params[i].byteLength();
        }
        return n;
    }
}
