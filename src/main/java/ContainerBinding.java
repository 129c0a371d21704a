public final class ContainerBinding extends Base {

    private ContainerTarget target;

    public ContainerBinding(final Container2 prototype, final int classId, final int versionId, final int slotId, final String tag) {
        super(prototype, classId, versionId, slotId, tag);
    }

    public void load(final Element elem) {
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
