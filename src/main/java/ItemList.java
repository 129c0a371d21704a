/*
 * Keeps an ordered Vector of IndexItem wrappers around integer indices, rebuilt wholesale from an
 * IntArrayList element, an int array or any ItemSource action, and read back as the Vector, an
 * Item array or an int array. Each setter clears the list first, so its contents match only the
 * last source.
 */
import java.util.Vector;

public final class ItemList extends ComponentList implements ItemSource {

    public ItemList(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {

        super(parent, defIndex, inIndex, outIndex, name);
    }

    /**
     * Wraps one IntRef element as a new item without adding it to the list.
     */
    public Component2 createItem(Element element) {
        IntRef ref = (IntRef) element;
        return new IndexItem(null, -1, -1, -1, null, ref.value);
    }

    // Setters
    public void loadFrom(Element element) {

        IntArrayList indices = (IntArrayList) element;

        // Clearing comes before the null check, so a null element leaves the list empty.
        items.removeAllElements();

        if (indices != null) {
            for (int i = 0, count = indices.size(); i < count; i++) {
                IntRef ref = (IntRef) indices.get(i);
                items.addElement(new IndexItem(null, -1, -1, -1, null, ref.value));
            }
        }
    }

    public Item[] toArray() {

        Item[] array = new Item[items.size()];
        items.copyInto(array);
        return array;
    }

    // Getters
    public Vector getItems() {
        // Returns the live Vector, so changes made by the caller alter this list directly.
        return items;
    }

    public int[] getIndices() {

        int[] indices = new int[items.size()];

        for (int i = items.size() - 1; i >= 0; i--) {
            indices[i] = ((IndexItem) items.elementAt(i)).getIndex();
        }
        return indices;
    }

    // Setters

    public void setIndices(int[] indices) {

        items.removeAllElements();

        for (int i = 0; i < indices.length; i++) {
            items.addElement(new IndexItem(null, -1, -1, -1, null, indices[i]));
        }
    }

    public void assignFrom(Action source) {

        this.items.removeAllElements();

        // This local array shadows the field; the field is reached as this.items.
        Item[] items = ((ItemSource) source).toArray();

        for (int i = 0, count = items.length; i < count; i++) {
            this.items.addElement(new IndexItem(null, -1, -1, -1, null, items[i].getIndex()));
        }
    }
    private final Vector items = new Vector();
}
