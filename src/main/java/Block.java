import java.util.Vector;

/** An object descriptor command: tag, expandable size, body. Lengths are in bytes. */
public abstract class Block {

    public int tag;
    public int size;
    public BitReader bits;

    // bits left in the unit at the end of the body
    private int end;

    public Block(int tag) {
        this.tag = tag;
    }

    // the tag was read by Queue: reads the size and the body
    public Block(BitReader bits, int tag) throws DecodeException {
        this.tag = tag;
        this.bits = bits;
        // With end 0, the body must fit in what is left of the data.
        end = open(bits, 0);
        size = (bits.available() - end) / 8;
        readBody();
        close(bits, end);
    }

    public abstract void readBody() throws DecodeException;

    public abstract void writeBody();

    public abstract int bodyLength();

    public void write(BitReader out) {
        bits = out;
        size = bodyLength();
        writeHeader(out, tag, size);
        writeBody();
        // pads the body to its bytes
        out.align();
    }

    public Object[] readArray(int tag, int min, int max) throws DecodeException {
        return readArray(bits, end, tag, min, max);
    }

    // descriptors of one tag up to end (others are skipped), as Command[], Attribute[] or IpmpDescriptor[]
    static Object[] readArray(BitReader bits, int end, int tag, int min, int max) throws DecodeException {
        Vector items = new Vector();
        while (bits.available() > end) {
            int t = bits.readBits(8);
            int stop = open(bits, end);
            if (t == tag) {
                // Only tags 1 and 3 map to their own classes; any other tag is read as
                // IpmpDescriptor.
                items.addElement(tag == 1 ? new Command(bits, stop) : tag == 3 ? new Attribute(bits, stop) : new IpmpDescriptor(bits, stop));
            }
            close(bits, stop);
        }
        int n = items.size();
        // A count outside min..max fails the whole read; with min 1, an empty list fails too.
        if (n < min || n > max) {
            throw new DecodeException(n + " descriptors of tag " + tag);
        }
        Object[] array = tag == 1 ? new Command[n] : tag == 3 ? new Attribute[n] : new IpmpDescriptor[n];
        items.copyInto(array);
        return array;
    }

    // reads an expandable size (7 bits a byte, at most 4 bytes); returns the bits left at the end of the body
    static int open(BitReader bits, int end) throws DecodeException {
        int size = 0;
        int b = 128;
        // A set top bit means another byte follows; 0x81 0x10 gives 1 << 7 | 16 = 144. The most is
        // 2^28 - 1, so size * 8 cannot overflow.
        for (int i = 0; i < 4 && b > 127; i++) {
            b = bits.readBits(8);
            size = size << 7 | b & 127;
        }
        // Throws when the body would run past the enclosing end.
        if (size * 8 > bits.available() - end) {
            throw new DecodeException("truncated unit");
        }
        return bits.available() - size * 8;
    }

    // skips what the body did not read
    static void close(BitReader bits, int end) throws DecodeException {
        // Reading past the end fails; otherwise the unread rest of the body is skipped.
        if (bits.available() < end) {
            throw new DecodeException("body overruns its size");
        }
        bits.skip(bits.available() - end);
    }

    // tag, size and body
    static int length(int size) {
        // One tag byte, plus one size byte for each 7 bits of size: 100 gives 102, 200 gives 203.
        int n = size + 2;
        for (int s = size >> 7; s > 0; s >>= 7) {
            n++;
        }
        return n;
    }

    static void writeHeader(BitReader bits, int tag, int size) {
        bits.writeBits(tag, 8);
        // The leading size bytes carry the continuation bit; 200 is written as 0x81, 0x48.
        for (int i = length(size) - size - 2; i > 0; i--) {
            bits.writeBits(size >> 7 * i & 127 | 128, 8);
        }
        bits.writeBits(size & 127, 8);
    }
}
