import java.util.Vector;

/** The blocks of one access unit of an object descriptor stream. */
public class Queue {

    private Vector blocks = new Vector();

    public void add(BitReader bits, int kind) throws DecodeException {
        throw new UnsupportedOperationException("issue 3");
    }

    public int size() {
        return blocks.size();
    }

    public Block get(int index) {
        return (Block) blocks.elementAt(index);
    }
}
