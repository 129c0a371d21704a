/**
 * Menu container whose children sit in the children list field and whose entries sit in menuItem.
 * Setting the keyItem input to true activates the first menu entry through handleEvent and
 * activateFirst. renderLayers draws the menu's own 2048 layer, then passes the same layer request
 * down to every child and chooses which container they render against.
 */
public final class MenuPanel extends Container implements Target, Focusable, Listener {

    public final ChildListField titleItem = new ChildListField(this, -1, 0, -1, null);
    public final ChildListField subtitleItem = new ChildListField(this, -1, 1, -1, null);
    public final ChildListField children = new ChildListField(this, 0, 2, 0, null);
    public final ReferenceField buttonItem = new ReferenceField(this, 1, 3, 1, null);
    public final FrameField frameItem = new FrameField(this, 2, 4, 2, null);
    public final MenuItemListField menuItem = new MenuItemListField(this, 3, 5, 3, null);
    public final BooleanField keyItem = new BooleanField(this, -1, 6, -1, null);

    public void activateFirst() {

        // An empty entry list yields null and nothing is activated; the first element must be a
        // MenuEntry, or the cast throws.
        final MenuEntry first = menuItem.getItems().isEmpty() ? null : (MenuEntry) menuItem.getItems().firstElement();

        if (first != null) {
            activate(first);
        }
    }

    public void onDeactivate() {
    }

    public boolean handleEvent(final int actionId, final Component2 elem) {

        switch (elem.inIndex) {
            // Events with inIndex 6 check keyItem, and a false value does nothing.
            case 6: {
                if (keyItem.get()) {
                    activateFirst();
                }

                break;
            }
        }

        return true;
    }

    public java.util.Enumeration getChildren() {
        return children.getItems().elements();
    }

    public void addChild(final int index, final int x, final Base t) {
        // The parent is set to the list field before insertion, so the child points at children
        // rather than at this panel; t must be a TargetHolder, or the cast throws.
        t.parent = children;
        children.insert(index, x, (TargetHolder) t);
    }

    public boolean isFocusable() {
        return true;
    }

    public void onFocus() {
    }

    public void onBlur() {
    }

    public void setBounds(final float w, final float h, final float x, final float y) {    
    }

    public void renderLayers(final Renderer canvas, final int vo, final int parentX, final int parentY, final Layout.Event layout, final boolean focused, final Styling style, final long animTime, final Container container) {

        super.renderLayers(canvas, vo, parentX, parentY, layout, focused, style, animTime, container);

        final Container parent;

        // When bit 64 of parentX is clear, children render against the container passed in;
        // otherwise they render against this panel.
        if ((parentX & 64) == 0) {
            parent = container;
        } else {
            parent = this;
        }

        if ((vo & 2048) != 0) {
            canvas.drawLayer(
                    this, 2048, parentY, layout, focused, parent);
        }

        // Children are visited even when bit 2048 is clear, each with the same arguments and the
        // chosen parent.
        for (final java.util.Enumeration enumeration = getChildren(); enumeration.hasMoreElements();) {
            ((Base) enumeration.nextElement()).
                    renderLayers(canvas, vo, parentX, parentY, layout,
                    focused, style, animTime, parent);
        }
    }
}
