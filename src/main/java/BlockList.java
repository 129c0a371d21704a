/** Object descriptor update: its object descriptors. */
public class BlockList extends Block {

    public int count;
    public Command[] commands;

    public BlockList() {
        super(1);
    }

    public void readBody() throws DecodeException {
        throw new UnsupportedOperationException("issue 3");
    }

    public void writeBody() {
        throw new UnsupportedOperationException("issue 3");
    }

    public int bodyLength() {
        throw new UnsupportedOperationException("issue 3");
    }
}
