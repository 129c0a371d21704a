import java.util.Vector;

/** A field holding child nodes. */
public class ChildListField extends Component2 implements Parent {

    public ChildListField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    public Vector getItems() {
        throw new UnsupportedOperationException("issue 5");
    }

    public void insert(int index, int position, TargetHolder child) {
        throw new UnsupportedOperationException("issue 5");
    }

    public Vector getTracks() {
        return getItems();
    }

    public Base takeFirst(int position, int count) {
        throw new UnsupportedOperationException("issue 5");
    }

    public Parent replaceAt(int position, int count, Element value) {
        throw new UnsupportedOperationException("issue 5");
    }

    public Base removeItem(int position, int count, Element value) {
        throw new UnsupportedOperationException("issue 5");
    }
}
