/**
 * Block whose body is a 10-bit code, 6 flag bits and an Attribute array read with
 * readArray(Attribute.elementType, 1, 255). writeBody writes all six flag bits set instead of the
 * read flags, and bodyLength counts the two header bytes plus each attribute's byte length.
 */
public class EntryTableBlock extends Block {

    private int code;
    private int flags;

    private Attribute[] attributes;
    private int attributeCount;

    public EntryTableBlock(BitReader bits) throws DecodeException {

        super(bits, 3);
    }

    public void readBody() throws DecodeException {

        code = bits.readBits(10);
        flags = bits.readBits(6);
        attributes = (Attribute[]) readArray(Attribute.elementType, 1, 255);
        attributeCount = attributes.length;
    }

    public void writeBody() {

        bits.writeBits(code, 10);
        bits.writeBits(63, 6);

        for (int i = 0; i < attributeCount; i++) {
            attributes[i].write(bits);
        }
    }

    public int bodyLength() {

        int size = 2;

        for (int i = 0; i < attributeCount; i++) {
            size += attributes[i].byteLength();
        }
        return size;
    }
}
