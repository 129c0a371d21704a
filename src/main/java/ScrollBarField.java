/**
 * A FloatField under another name; it adds no behaviour.
 */
public class ScrollBarField extends FloatField {

    public ScrollBarField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }
}
