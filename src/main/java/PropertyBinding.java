/**
 * A Base built from the usual parent, indices and name, with nothing added.
 */
public class PropertyBinding extends Base {

    public PropertyBinding(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }
}
