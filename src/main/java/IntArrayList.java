import java.util.Vector;

/** A list field value (MFColor: three numbers a colour), or one colour. */
public class IntArrayList extends Element {

    private Vector items = new Vector();

    public int size() {
        return items.size();
    }

    public Element get(int index) {
        return (Element) items.elementAt(index);
    }

    public void add(Element item) {
        items.addElement(item);
    }

    // a list: a 0 bit before each value, a 1 bit at the end
    public void write(BitReader bits, Node parent, int kind) {
        boolean list = (kind & ElementCount.LIST) != 0;
        int step = (kind & 31) == ElementCount.COLOR ? 3 : 1;
        for (int i = 0; i < size(); i++) {
            if (list && i % step == 0) {
                bits.writeFlag(false);
            }
            get(i).write(bits, parent, kind & ~ElementCount.LIST);
        }
        if (list) {
            bits.writeFlag(true);
        }
    }
}
