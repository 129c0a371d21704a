/** A node in the scene graph: where its node sits, its id and its container. */
public abstract class Base extends Component2 {

    public Parent parent;
    public int id = -1;
    public boolean fixed;
    public boolean pinned;

    public Base(Parent parent) {
        super(null, -1, -1, -1, null);
        this.parent = parent;
    }

    public Base(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    public void load(Element element) {
    }

    public Container2 readObject(Node node) {
        throw new UnsupportedOperationException("issue 5");
    }

    public Container2 getContainer() {
        throw new UnsupportedOperationException("issue 5");
    }

    public void setContainer(Container2 container) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void setId(int id) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void addId(int id) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void dispose() {
        throw new UnsupportedOperationException("issue 5");
    }

    public void send(Renderer canvas, int vo, int parentX, int parentY, Layout._1 layout, boolean pointerDown, Styling style, long animTime, Container parent) {
        renderLayers(canvas, vo, parentX, parentY, layout, pointerDown, style, animTime, parent);
    }

    public void renderLayers(Renderer canvas, int vo, int parentX, int parentY, Layout._1 layout, boolean pointerDown, Styling style, long animTime, Container parent) {
        throw new UnsupportedOperationException("issue 5");
    }
}
