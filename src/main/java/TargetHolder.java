public final class TargetHolder extends Base {

    public TargetHolder(Parent parent) {
        super(parent);
    }

    public TargetHolder(Container2 parent, int oid, int ns, int id, String elementName) {

        super(parent, oid, ns, id, elementName);
    }

    public void loadFrom(Element element) {

        this.target = (Focusable) resolve((Node) element);
    }

    public void assignFrom(Action action) {
    }

    public Container2 getTarget() {
        return (Container2) target;
    }

    public void setTarget(Container2 target) {
        this.target = (Focusable) target;
    }
    private Focusable target;
}
