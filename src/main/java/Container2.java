/*
 * A scene node keeping its fields in a vector that each Component2 constructor appends to. Fields
 * are found by in or out index to add and remove routes, loaded by def index in setElements, and
 * visited in renderLayers. invalidate marks this node and climbs the owner chain. close may be
 * called once; Component2.fireChange skips targets whose node is closed.
 */
import java.util.Vector;

/** A scene node: its fields, routes and traversal. */
public abstract class Container2 {

    /**
     * Set through Base.setContainer; invalidate follows it upward until a node has none.
     */
    public Container2 owner;
    public Timebase timebase;
    public Context context;
    public Table table;
    public double time;
    public boolean invalid;
    /**
     * Filled in construction order, so find returns the earliest field with a matching index.
     */
    Vector fields = new Vector();
    private boolean closed;

    public boolean handleEvent(int actionId, Component2 field) {
        return true;
    }

    // marks this node and the nodes holding it for drawing anew
    public void invalidate() {
        invalid = true;
        if (owner != null) {
            owner.invalidate();
        }
    }

    /**
     * Compares the out index when out is true, else the in index; raises EditFault when no field
     * matches.
     */
    private Component2 find(int index, boolean out) throws EditFault {
        for (int i = 0; i < fields.size(); i++) {
            Component2 field = (Component2) fields.elementAt(i);
            if ((out ? field.outIndex : field.inIndex) == index) {
                return field;
            }
        }
        throw new EditFault("no field " + index);
    }

    public Component2 getField(int index) throws EditFault {
        return find(index, false);
    }

    public void link(int outIndex, Container2 target, int inIndex, boolean named, int routeId) throws EditFault {
        // Adding the same pair twice keeps two entries; unlink removes one entry per call, and
        // raises EditFault when the route is absent.
        find(outIndex, true).routes.addElement(target.getField(inIndex));
    }

    public void unlink(int outIndex, Container2 target, int inIndex, boolean named, int routeId) throws EditFault {
        if (!find(outIndex, true).routes.removeElement(target.getField(inIndex))) {
            throw new EditFault("no route");
        }
    }

    public void insert(int index, int position, Base child) {
        addChild(index, position, child);
    }

    // nodes with children (MenuPanel) keep them
    public void addChild(int index, int position, Base child) {
    }

    public boolean isClosed() {
        return closed;
    }

    public void setElements(Element[] values) {
        for (int i = 0; i < fields.size(); i++) {
            Component2 field = (Component2) fields.elementAt(i);
            // values is indexed by defIndex and must reach every field's defIndex; fields with a
            // negative defIndex or a null value keep what they hold.
            if (field.defIndex >= 0 && values[field.defIndex] != null) {
                field.loadFrom(values[field.defIndex]);
            }
        }
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public void close() throws EditFault {
        // A second close raises EditFault and leaves closed set.
        if (closed) {
            throw new EditFault("closed");
        }
        closed = true;
    }

    public void onEvent(Layout.Event event) {
        setTime(event.position);
    }

    public void setTime(double time) {
        this.time = time;
    }

    public void forward(Renderer canvas, int flags, int options, int pass, Layout.Event event, boolean pointerDown, Styling style, long animTime, Container parent) {
        renderLayers(canvas, flags, options, pass, event, pointerDown, style, animTime, parent);
    }

    // visits the nodes of the single node fields, then closes on detach (8192)
    public void renderLayers(Renderer canvas, int flags, int options, int pass, Layout.Event event, boolean pointerDown, Styling style, long animTime, Container parent) {
        for (int i = 0; i < fields.size(); i++) {
            // Only ReferenceField fields are descended into, in field order, before this node's
            // own layer.
            if (fields.elementAt(i) instanceof ReferenceField) {
                Vector nodes = ((ReferenceField) fields.elementAt(i)).getItems();
                for (int k = 0; k < nodes.size(); k++) {
                    ((Base) nodes.elementAt(k)).renderLayers(canvas, flags, options, pass, event, pointerDown, style, animTime, parent);
                }
            }
        }
        // Drawn after the children, only when bit 8192 is in flags.
        if ((flags & 8192) != 0) {
            canvas.drawLayer(this, 8192, pass, event, pointerDown, parent);
        }
    }
}
