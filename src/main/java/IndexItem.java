/** An integer field (SFInt32); a list item of ItemList. */
public class IndexItem extends Component2 implements Item {

    /**
     * Stays 0 unless the six-argument constructor supplies one.
     */
    private int index;

    public IndexItem(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    public IndexItem(Container2 parent, int defIndex, int inIndex, int outIndex, String name, int index) {
        super(parent, defIndex, inIndex, outIndex, name);
        this.index = index;
    }

    public void loadFrom(Element element) {
        // loadFrom expects an IntRef; any other element fails the cast.
        index = ((IntRef) element).value;
    }

    public void assignFrom(Action source) {
        // assignFrom copies the index of a routed Item, such as another IndexItem or a
        // BooleanField.
        index = ((Item) source).getIndex();
    }

    public int getIndex() {
        return index;
    }
}
