/** A scene node: its fields, routes and traversal. */
public abstract class Container2 {

    public Container2 owner;
    public Timebase timebase;
    public Context context;

    public boolean handleEvent(int actionId, Component2 field) {
        return true;
    }

    public void invalidate() {
        throw new UnsupportedOperationException("issue 5");
    }

    public Component2 getComponent(int index) throws EditFault {
        throw new UnsupportedOperationException("issue 5");
    }

    public void link(int outIndex, Container2 target, int inIndex, boolean named, int routeId) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void unlink(int outIndex, Container2 target, int inIndex, boolean named, int routeId) throws EditFault {
        throw new UnsupportedOperationException("issue 5");
    }

    public void insert(int index, int position, Base child) {
        throw new UnsupportedOperationException("issue 5");
    }

    public boolean isFree() {
        throw new UnsupportedOperationException("issue 5");
    }

    public void setElements(Element[] values) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void setTable(Table table) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void close() throws EditFault {
        throw new UnsupportedOperationException("issue 5");
    }

    public void onEvent(Layout._1 event) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void setTime(double time) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void forward(Renderer canvas, int vo, int parentX, int parentY, Layout._1 layout, boolean pointerDown, Styling style, long animTime, Container parent) {
        renderLayers(canvas, vo, parentX, parentY, layout, pointerDown, style, animTime, parent);
    }

    public void renderLayers(Renderer canvas, int vo, int parentX, int parentY, Layout._1 layout, boolean pointerDown, Styling style, long animTime, Container parent) {
        throw new UnsupportedOperationException("issue 5");
    }
}
