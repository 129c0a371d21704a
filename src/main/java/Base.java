/** A node in the scene graph: where its node sits, its id and its container. */
public abstract class Base extends Component2 {

    /**
     * The list holding this node; dispose removes the node from parent.getTracks().
     */
    public Parent parent;
    /**
     * -1 means no id, and renderLayers then draws no layer for this node.
     */
    public int id = -1;
    public boolean fixed;
    public boolean pinned;
    private Container2 container;
    /**
     * Set from node.isRef; a ref keeps its container unread, draws with flag 2 instead of 1, and
     * is not descended into.
     */
    private boolean ref;

    public Base(Parent parent) {
        super(null, -1, -1, -1, null);
        this.parent = parent;
    }

    public Base(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    public void load(Element element) {
        readObject((Node) element);
    }

    // a DEF'd node gets its container; a USE gets it from the DEF'd track when registered
    public Container2 readObject(Node node) {
        // The id is taken for a ref or a node with an id; the container is read only for a
        // non-ref, so a ref returns whatever container was set before, or null.
        ref = node.isRef;
        if (ref || node.hasId) {
            id = node.id;
        }
        if (!ref) {
            container = ObjectFactory.readObject(node);
        }
        return container;
    }

    public Container2 getContainer() {
        return container;
    }

    // a new node's owner is the node whose field holds this Base
    public void setContainer(Container2 container) {
        this.container = container;
        // An owner is filled in only when the container has none and the parent is a field;
        // Container2.invalidate climbs this owner link.
        if (container != null && container.owner == null && parent instanceof Component2) {
            container.owner = ((Component2) parent).node;
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public void addId(int id) {
        this.id = id;
    }

    public void dispose() {
        // With no parent there is nothing to remove from.
        if (parent != null) {
            parent.getTracks().removeElement(this);
        }
    }

    public void send(Renderer canvas, int flags, int options, int pass, Layout.Event event, boolean pointerDown, Styling style, long animTime, Container parent) {
        renderLayers(canvas, flags, options, pass, event, pointerDown, style, animTime, parent);
    }

    public void renderLayers(Renderer canvas, int flags, int options, int pass, Layout.Event event, boolean pointerDown, Styling style, long animTime, Container parent) {
        // For example, flags 3 lets both kinds draw, flags 1 only non-refs.
        int flag = ref ? 2 : 1;
        if ((flags & flag) != 0 && id != -1) {
            canvas.drawLayer(this, flag, pass, event, pointerDown, parent);
        }
        if (container != null && !ref) {
            container.renderLayers(canvas, flags, options, pass, event, pointerDown, style, animTime, parent);
        }
    }
}
