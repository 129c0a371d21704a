/** An object descriptor command: tag, expandable size, body. */
public abstract class Block {

    public int tag;
    public int size;
    public BitReader bits;

    public Block(int tag) {
        this.tag = tag;
    }

    public Block(BitReader bits, int tag) throws DecodeException {
        this.tag = tag;
        this.bits = bits;
        throw new UnsupportedOperationException("issue 3");
    }

    public abstract void readBody() throws DecodeException;

    public abstract void writeBody();

    public abstract int bodyLength();

    public Object[] readArray(int tag, int min, int max) throws DecodeException {
        throw new UnsupportedOperationException("issue 3");
    }
}
