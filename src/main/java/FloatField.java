/** A number field; routes to and from DoubleProperty. */
public class FloatField extends Component2 implements ValueProvider {

    public double value;

    public FloatField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    /**
     * loadFrom takes a decoded value and assignFrom a routed Action; both convert through
     * DoubleProperty's readers.
     */
    public void loadFrom(Element element) {
        value = DoubleProperty.readRawValue(element);
    }

    public void assignFrom(Action source) {
        value = DoubleProperty.readValue(source);
    }

    public double getValue() {
        return value;
    }

    /**
     * get narrows the stored double to float.
     */
    public float get() {
        return (float) value;
    }
}
