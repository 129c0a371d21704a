import java.util.Vector;

/** A list field whose items are made from the list's values. */
public abstract class ComponentList extends Component2 {

    public ComponentList(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    Vector list() {
        return getItems();
    }

    Object item(Element value) {
        return createItem(value);
    }

    public abstract Component2 createItem(Element element);

    public abstract Vector getItems();
}
