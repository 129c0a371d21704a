import java.util.Vector;

/** A list field value. */
public class IntArrayList extends Element {

    private Vector items = new Vector();

    public int size() {
        return items.size();
    }

    public Element get(int index) {
        return (Element) items.elementAt(index);
    }
}
