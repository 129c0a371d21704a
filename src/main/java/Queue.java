/*
 * Parses one object descriptor access unit into Block objects. add reads an 8-bit tag for each
 * block until no bits remain and hands the reader to the matching block constructor for tags 1 to
 * 6; for any other tag Block opens and closes the entry and nothing is kept. size and get then
 * index the result.
 */
import java.util.Vector;

/** The blocks of one access unit of an object descriptor stream. */
public class Queue {

    private Vector blocks = new Vector();

    // replaces the last unit's blocks; kind is the stream type (1)
    public void add(BitReader bits, int kind) throws DecodeException {
        // Cleared first, so when a block fails only the blocks read before it remain.
        blocks.removeAllElements();
        // Each block constructor must move the reader past its own data, or the loop never reaches
        // the end.
        while (bits.available() > 0) {
            int tag = bits.readBits(8);
            switch (tag) {
                case 1:
                    blocks.addElement(new BlockList(bits));
                    break;
                case 2:
                    blocks.addElement(new ValueListBlock(bits));
                    break;
                case 3:
                    blocks.addElement(new EntryTableBlock(bits));
                    break;
                case 4:
                    blocks.addElement(new IndexListBlock(bits));
                    break;
                case 5:
                    blocks.addElement(new ElementTableBlock(bits));
                    break;
                case 6:
                    blocks.addElement(new ByteIndexBlock(bits));
                    break;
                default:
                    // unknown command: skipped
                    Block.close(bits, Block.open(bits, 0));
            }
        }
    }

    public int size() {
        return blocks.size();
    }

    public Block get(int index) {
        return (Block) blocks.elementAt(index);
    }
}
