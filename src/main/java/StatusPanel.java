/**
 * Container with ten typed fields whose handleEvent accepts every event without acting on it.
 * Rendering adds two layers of its own, 0x20 and then 0x100, after whatever the superclass draws,
 * each only when its bit is set in vo.
 */
public final class StatusPanel extends Container2 implements Observer {

    public final BooleanField background = new BooleanField(this, 0, 0, 0, null);
    public final FloatField header = new FloatField(this, 1, 1, 1, null);
    public final DoubleProperty leftButton = new DoubleProperty(this, 2, 2, 2, null);
    public final DoubleProperty rightButton = new DoubleProperty(this, 3, 3, 3, null);
    public final ScrollBarField scrollBar = new ScrollBarField(this, 4, 4, 4, null);
    public final IndexItem sideBar = new IndexItem(this, 5, 5, 5, null);
    public final ItemList slider = new ItemList(this, 6, 6, 6, null);
    public final FloatField mark = new FloatField(this, 7, -1, -1, null);
    public final DoubleProperty label = new DoubleProperty(this, -1, -1, 7, null);
    public final BooleanField footer = new BooleanField(this, -1, -1, 8, null);

    public boolean handleEvent(final int actionId, final Component2 elem) {

        // The switch has no cases, so every element falls through to return true.
        switch (elem.inIndex) {
        }

        return true;

    }

    public void renderLayers(
            final Renderer canvas, final int vo, final int parentX, final int parentY,
            final Layout.Event layout, final boolean pointerDown,
            final Styling style, final long animTime, final Container parent) {
        super.renderLayers(canvas, vo, parentX, parentY, layout, pointerDown,
                style, animTime, parent);

        // The two bits are tested independently, so either layer, both or neither may be drawn;
        // parentX is not passed on to drawLayer.
        if ((vo & 0x20) != 0) {
            canvas.drawLayer(this, 0x20, parentY, layout, pointerDown, parent);
        }

        if ((vo & 0x100) != 0) {
            canvas.drawLayer(this, 0x100, parentY, layout, pointerDown, parent);
        }

    }
}
