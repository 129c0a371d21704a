/*
 * Block body of a 16-bit header (10-bit code, 6 flag bits) followed by 16-bit entries; the entry
 * count is derived from size, and writing emits the flags as all ones.
 */
import java.util.Vector;

public class IndexListBlock extends Block {

    private int code;
    private int flags;

    private Vector entries;

    public IndexListBlock(BitReader bits) throws DecodeException {

        super(bits, 4);
    }

    public void readBody() {

        code = bits.readBits(10);
        flags = bits.readBits(6);

        // Two header bytes, then two bytes per entry: size 10 gives (10 - 2) / 2 = 4 entries, and
        // an odd size drops the final byte.
        int count = (size - 2) / 2;

        entries = new Vector(16, 64);

        for (int i = 0; i < count; i++) {
            entries.addElement(new Integer(bits.readBits(16)));
        }
    }

    public void writeBody() {

        bits.writeBits(code, 10);
        bits.writeBits(63, 6);

        for (int i = 0; i < entries.size(); i++) {

            int entry = ((Integer) entries.elementAt(i)).intValue();

            bits.writeBits(entry, 16);
        }
    }

    public int bodyLength() {
        return 2 + 2 * entries.size();
    }
}
