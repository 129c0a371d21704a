/**
 * Component holding one Focusable target, read from a Node element through readObject in load and
 * exposed as a Container2; getTarget and setTarget cast between the two, so the target must be of
 * both types. onAction does nothing.
 */
public final class TargetHolder extends Base {

    public TargetHolder(Parent parent) {
        super(parent);
    }

    public TargetHolder(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {

        super(parent, defIndex, inIndex, outIndex, name);
    }

    public void load(Element element) {

        this.target = (Focusable) readObject((Node) element);
    }

    public void onAction(Action action) {
    }

    public Container2 getTarget() {
        return (Container2) target;
    }

    public void setTarget(Container2 target) {
        this.target = (Focusable) target;
    }
    private Focusable target;
}
