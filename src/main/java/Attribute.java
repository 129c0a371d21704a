/** Elementary stream descriptor (tag 3), with its decoder config (tag 4) and specific info (tag 5). */
public class Attribute {

    /**
     * Tag of this descriptor kind: write puts it in the header, and Command passes it to
     * Block.readArray to pick these descriptors out of its body.
     */
    public static int elementType = 3;

    public int id;
    public Descriptor descriptor;

    public Attribute(int id, Descriptor descriptor) {
        this.id = id;
        this.descriptor = descriptor;
    }

    // the body, up to end
    public Attribute(BitReader bits, int end) throws DecodeException {
        // The 16-bit id comes first, then a flag byte; bits 128, 64 and 32 each add an optional
        // field (16 bits, a length-prefixed string, 16 bits) that is read past and not kept.
        id = bits.readBits(16);
        int flags = bits.readBits(8);
        if ((flags & 128) != 0) {
            bits.skip(16);
        }
        if ((flags & 64) != 0) {
            bits.readString();
        }
        if ((flags & 32) != 0) {
            bits.skip(16);
        }
        // Each nested descriptor gets its own stop from Block.open, and Block.close skips whatever
        // was not read, so tags other than 4 are passed over whole.
        while (bits.available() > end) {
            int tag = bits.readBits(8);
            int stop = Block.open(bits, end);
            if (tag == 4) {
                descriptor = new Descriptor();
                descriptor.type = bits.readBits(8);
                descriptor.kind = bits.readBits(6);
                bits.skip(2);
                descriptor.bufferSize = bits.readBits(24);
                // bit rates
                bits.skip(64);
                // Specific info is taken only while bits remain before stop; if the byte read is
                // not 5, the later Block.close skips the rest. For a size of 10, (available -
                // infoEnd) is 80 bits, so 10 bytes are read.
                if (bits.available() > stop && bits.readBits(8) == 5) {
                    int infoEnd = Block.open(bits, stop);
                    descriptor.info = bits.readBytes((bits.available() - infoEnd) / 8);
                }
            }
            Block.close(bits, stop);
        }
        // A body with no tag 4 fails here; if tag 4 appears twice, the later one replaces the
        // earlier.
        if (descriptor == null) {
            throw new DecodeException("no decoder config");
        }
    }

    public void write(BitReader bits) {
        Block.writeHeader(bits, elementType, bodyLength());
        bits.writeBits(id, 16);
        // A zero flag byte means none of the optional fields the reading constructor skips are
        // written.
        bits.writeBits(0, 8);
        Block.writeHeader(bits, 4, configLength());
        bits.writeBits(descriptor.type, 8);
        bits.writeBits(descriptor.kind, 6);
        // upstream 0, reserved 1
        bits.writeBits(1, 2);
        bits.writeBits(descriptor.bufferSize, 24);
        bits.writeBits(0, 32);
        bits.writeBits(0, 32);
        if (descriptor.info != null) {
            Block.writeHeader(bits, 5, descriptor.info.length);
            bits.writeBytes(descriptor.info);
        }
        // SL config, predefined 2 (MP4)
        bits.writeBits(0x060102, 24);
    }

    // in bytes, as Block.bodyLength
    public int byteLength() {
        return Block.length(bodyLength());
    }

    private int bodyLength() {
        // 3 bytes for the id and flag byte, the config with its header, and 3 bytes for the SL
        // config.
        return 3 + Block.length(configLength()) + 3;
    }

    private int configLength() {
        // 13 = type 1 + kind and flags 1 + buffer size 3 + two 32-bit rates 8; info of 20 bytes
        // adds Block.length(20) = 22, giving 35.
        return 13 + (descriptor.info == null ? 0 : Block.length(descriptor.info.length));
    }
}
