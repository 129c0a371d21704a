/**
 * Holds a colour list and, on any event, invalidates the owning component if one is set, then
 * reports the event as handled.
 */
public final class ToolbarWidget extends Container2 {

    public final ColorListField colors = new ColorListField(this, 0, 0, 0, null);

    public boolean handleEvent(final int actionId, final Component2 elem) {
        if (super.owner != null) {
            super.owner.invalidate();
        }
        return true;
    }
}
