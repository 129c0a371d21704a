/*
 * Turns each IntRef of the list into a MenuEntry through item. getItems returns the live vector,
 * so a caller's edits change the field's own list.
 */
import java.util.Vector;

/** A list of integers: the menu's entries. */
public class MenuItemListField extends Component2 {

    private Vector items = new Vector();

    public MenuItemListField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    Vector list() {
        return items;
    }

    Object item(Element value) {
        return new MenuEntry(((IntRef) value).value);
    }

    public Vector getItems() {
        return items;
    }
}
