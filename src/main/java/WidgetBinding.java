/**
 * Binding that keeps a Target built from its node. load reads it through readObject, and getTarget
 * and setTarget pass it as a Container2, casting between the two types. It can be created detached
 * with indices or from a Parent.
 */
public final class WidgetBinding extends Base {

    private Target target;

    public WidgetBinding(final Container2 parent, final int defIndex, final int inIndex, final int outIndex, final String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    public WidgetBinding(final Parent parent) {
        super(parent);
    }

    public void load(final Element elem) {

        // A null result leaves target null; a created object that is not a Target throws
        // ClassCastException here.
        target = (Target) readObject((Node) elem);

    }

    public Container2 getTarget() {
        return (Container2) target;
    }

    public void onAction(final Action action) {
    }

    public void setTarget(final Container2 element) {
        target = (Target) element;
    }
}
