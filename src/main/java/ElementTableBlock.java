/**
 * Block whose body is a table of IpmpDescriptor entries: readBody fills it through readArray(11,
 * 1, 255), writeBody writes the first count entries, and bodyLength sums their byte lengths. The
 * no-argument constructor starts with count 0 and a 255-slot array.
 */
public class ElementTableBlock extends Block {

    private IpmpDescriptor[] elements;
    private int        count;

    public ElementTableBlock() {

        super(5);
        this.count = 0;
        this.elements = new IpmpDescriptor[255];
    }

    public ElementTableBlock(BitReader in) throws DecodeException {

        super(in, 5);
    }

    public void readBody() throws DecodeException {

        this.elements = (IpmpDescriptor[]) this.readArray(11, 1, 255);

        this.count = this.elements.length;
    }

    public void writeBody() {

        for (int i = 0; i < this.count; i++) {
            this.elements[i].write(this.bits);
        }
    }

    public int bodyLength() {

        int size = 0;

        for (int i = 0; i < this.count; i++) {
            size += this.elements[i].byteLength();
        }
        return size;
    }
}
