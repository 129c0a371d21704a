/** A field holding one node (or none). */
public class ReferenceField extends ChildListField {

    public ReferenceField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    /**
     * The list is cleared first, so a null element leaves the field empty; otherwise it holds
     * exactly one item.
     */
    public void loadFrom(Element element) {
        getItems().removeAllElements();
        if (element != null) {
            getItems().addElement(item(element));
        }
    }
}
