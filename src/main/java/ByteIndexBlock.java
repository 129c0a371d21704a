/*
 * Holds a list of 8-bit values as a Block body: readBody reads one value per body byte (size of
 * them), writeBody writes each back in 8 bits, and bodyLength is the value count in bytes.
 */
import java.util.Vector;

public class ByteIndexBlock extends Block {

    private Vector values;

    public ByteIndexBlock() {

        super(6);
        values = new Vector();
    }

    public ByteIndexBlock(BitReader bits) throws DecodeException {

        super(bits, 6);
    }

    public void readBody() throws DecodeException {

        int valueCount = size;

        values = new Vector();

        for (int i = 0; i < valueCount; i++) {
            values.addElement(new Integer(bits.readBits(8)));
        }
    }

    public void writeBody() {

        for (int i = 0; i < values.size(); i++) {

            int value = ((Integer) values.elementAt(i)).intValue();

            bits.writeBits(value, 8);
        }
    }

    public int bodyLength() {
        return values.size();
    }
}
