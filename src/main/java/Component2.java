import java.util.Vector;

/** A field of a scene node: its value, its routes and its change event. */
public abstract class Component2 implements Action {

    public int inIndex;
    public Container2 node;
    public int defIndex;
    public int outIndex;
    public Vector routes = new Vector();
    private int lastEvent;

    public Component2(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        this.inIndex = inIndex;
        this.node = parent;
        this.defIndex = defIndex;
        this.outIndex = outIndex;
        // Registering makes the field visible to getField, link and setElements.
        if (parent != null) {
            parent.fields.addElement(this);
        }
    }

    // the items of a list field, null for a single value
    Vector list() {
        return null;
    }

    // a list item from one value
    Object item(Element value) {
        return value;
    }

    // where to insert: -1 (or past the end) is the end
    static int at(int position, int size) {
        // Any negative position appends: at(5, 3) = 3, at(1, 3) = 1.
        return position < 0 || position > size ? size : position;
    }

    // an item's index: -1 is the last; EditFault when there is no such item
    static int index(int position, int size) throws EditFault {
        if (position >= size || size == 0) {
            throw new EditFault("no item " + position);
        }
        // Any negative position means the last item: index(-2, 3) = 2.
        return position < 0 ? size - 1 : position;
    }

    public void loadFrom(Element element) {
        IntArrayList values = (IntArrayList) element;
        // Works only for list fields, since a null list() makes this throw. The list is emptied
        // before it is refilled.
        list().removeAllElements();
        for (int i = 0; i < values.size(); i++) {
            list().addElement(item(values.get(i)));
        }
    }

    public void assignFrom(Action source) {
        // The source must be a list field. Its items are shared, not rebuilt through item.
        Vector from = ((Component2) source).list();
        list().removeAllElements();
        for (int i = 0; i < from.size(); i++) {
            list().addElement(from.elementAt(i));
        }
    }

    // indexed delete, insert and replace; -1 is the end
    public void removeAt(int position, int count) throws EditFault {
        list().removeElementAt(index(position, list().size()));
    }

    public void insertAt(int position, int count, Element value) {
        list().insertElementAt(item(value), at(position, list().size()));
    }

    public void setAt(int position, int count, Element value) throws EditFault {
        list().setElementAt(item(value), index(position, list().size()));
    }

    public void update(Element value) {
        loadFrom(value);
    }

    public int accept(Object source, Element value) {
        return value != null ? 1 : -1;
    }

    // the change event: the node hears it, then the routes carry the value
    public void fireEvent(int event, Object source) {
        // node must be set; a field built without a parent throws here.
        node.handleEvent(event, this);
        fireChange(event, source);
    }

    public void fireChange(int event, Object source) {
        // A repeated event number stops here, so a route cycle ends when it comes back round.
        // lastEvent starts at 0, so a first event 0 goes nowhere.
        if (event == lastEvent) {
            return;
        }
        lastEvent = event;
        for (int i = 0; i < routes.size(); i++) {
            Component2 target = (Component2) routes.elementAt(i);
            // Closed nodes take no values, and a target that already saw this event is passed
            // over.
            if (!target.node.isClosed() && target.lastEvent != event) {
                target.assignFrom(this);
                target.fireEvent(event, this);
            }
        }
    }
}
