/** A boolean field: an integer 0 or 1. */
public class BooleanField extends IndexItem {

    public BooleanField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    public boolean get() {
        return getIndex() != 0;
    }
}
