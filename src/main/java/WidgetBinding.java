public final class WidgetBinding extends Base {

    private Target target;

    public WidgetBinding(final Container2 prototype, final int classId, final int versionId, final int slotId, final String tag) {
        super(prototype, classId, versionId, slotId, tag);
    }

    public WidgetBinding(final Parent library) {
        super(library);
    }

    public void load(final Element elem) {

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
