/** An integer field. */
public class FrameField extends IndexItem {

    /**
     * Adds nothing to IndexItem; its value comes from the inherited loadFrom and assignFrom.
     */
    public FrameField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }
}
