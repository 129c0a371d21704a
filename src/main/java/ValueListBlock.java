/*
 * Block body packing a list of 10-bit values with no header; readBody derives the count from size,
 * and bodyLength rounds the packed bits up to whole bytes.
 */
import java.util.Vector;

public class ValueListBlock extends Block {

    private Vector values;

    public ValueListBlock() {

        super(2);
        values = new Vector(16, 64);
    }

    public ValueListBlock(BitReader bits) throws DecodeException {

        super(bits, 2);
    }

    public void readBody() {

        // Counts whole 10-bit values in size bytes: size 5 gives 40 / 10 = 4 values, and leftover
        // bits are not read.
        int valueCount = (size * 8) / 10;

        values = new Vector(valueCount);

        for (int i = 0; i < valueCount; i++) {
            values.addElement(new Integer(bits.readBits(10)));
        }
    }

    public void writeBody() {

        for (int i = 0; i < values.size(); i++) {

            int value = ((Integer) values.elementAt(i)).intValue();

            bits.writeBits(value, 10);
        }
    }

    public int[] toIntArray() {

        int count = values.size();

        int[] array = new int[count];

        for (int i = 0; i < count; i++) {
            array[i] = ((Integer) values.elementAt(i)).intValue();
        }
        return array;
    }

    public int count() {
        return values.size();
    }

    public int bodyLength() {
        // Rounds up to whole bytes: 4 values take 40 bits, (40 + 7) / 8 = 5 bytes; 3 values take
        // 30 bits, 37 / 8 = 4 bytes.
        return (10 * values.size() + 7) / 8;
    }
}
