/** A field of a scene node. */
public abstract class Component2 implements Action {

    public int type;

    public Component2(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        this.type = inIndex;
    }

    public void loadFrom(Element element) {
    }

    public void assignFrom(Action source) {
    }

    public void resize(int position, int count) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void edit(int position, int count, Element value) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void move(int position, int count, Element value) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void update(Element value) {
        throw new UnsupportedOperationException("issue 5");
    }

    public int accept(Object source, Element value) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void attach(int event, Object source) {
        throw new UnsupportedOperationException("issue 5");
    }
}
