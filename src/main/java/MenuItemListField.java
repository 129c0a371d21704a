import java.util.Vector;

public class MenuItemListField extends Component2 {

    public MenuItemListField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    public Vector getItems() {
        throw new UnsupportedOperationException("issue 5");
    }
}
