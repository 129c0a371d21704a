/**
 * Holds the container target for a binding node. load builds it from the node through readObject,
 * and getTarget and setTarget pass it in and out as a Container2, casting to and from
 * ContainerTarget.
 */
public final class ContainerBinding extends Base {

    private ContainerTarget target;

    public ContainerBinding(final Container2 parent, final int defIndex, final int inIndex, final int outIndex, final String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    public void load(final Element elem) {
        // A null result leaves target null; a created object that is not a ContainerTarget throws
        // ClassCastException here.
        target = (ContainerTarget) readObject((Node) elem);
    }

    public Container2 getTarget() {
        return (Container2) target;
    }

    public void onAction(final Action action) {
    }

    public void setTarget(final Container2 element) {
        target = (ContainerTarget) element;
    }
}
