import java.util.Vector;

/** A field holding child nodes, each in its Base. */
public class ChildListField extends Component2 implements Parent {

    private Vector items = new Vector();

    public ChildListField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    Vector list() {
        return items;
    }

    Object item(Element value) {
        return adopt(ObjectFactory.createComponent((Node) value));
    }

    private Base adopt(Base child) {
        // Parent is set first, because setContainer sets the owner only when the parent is a
        // field.
        child.parent = this;
        child.setContainer(child.getContainer());
        return child;
    }

    public Vector getItems() {
        return items;
    }

    public void insert(int index, int position, TargetHolder child) {
        // The index is not used; position -1, or one past the end, appends.
        items.insertElementAt(adopt(child), at(position, items.size()));
    }

    public Vector getTracks() {
        // This is the same vector as getItems, so Base.dispose removes the child from this list.
        return items;
    }

    // the child at position; removeAt removes it
    public Base childAt(int position, int count) throws EditFault {
        return (Base) items.elementAt(index(position, items.size()));
    }

    // inserts a child node; gives a list of the new child only
    public Parent insertChild(int position, int count, Element value) {
        // The returned list has no node and belongs to no node's fields. It shares the new Base,
        // whose parent is this list.
        ChildListField added = new ChildListField(null, -1, -1, -1, null);
        added.items.addElement(item(value));
        items.insertElementAt(added.items.firstElement(), at(position, items.size()));
        return added;
    }

    // replaces the child at position, giving the new one
    public Base replaceChild(int position, int count, Element value) throws EditFault {
        // The new child goes through item, so it is adopted like any other.
        setAt(position, count, value);
        return childAt(position, count);
    }
}
