/**
 * Component holding one public double: loadFrom copies it from a DoubleRef element and ignores
 * null, assignFrom copies it from another Action through ValueProvider.getValue, and getValue
 * exposes it so instances can feed one another. Other element or action types fail their casts.
 */
public final class DoubleProperty extends Component2 implements ValueProvider {

    public DoubleProperty(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {

        super(parent, defIndex, inIndex, outIndex, name);
    }

    public DoubleProperty(Container2 parent, int defIndex, int inIndex, int outIndex, String name, double value) {

        super(parent, defIndex, inIndex, outIndex, name);

        this.value = value;
    }

    public void loadFrom(Element element) {

        if (element != null) {
            this.value = readRawValue(element);
        }
    }

    public double getValue() {
        return value;
    }

    public void assignFrom(Action action) {
        value = readValue(action);
    }

    public static double readRawValue(Element element) {
        return ((DoubleRef) element).value;
    }

    public static double readValue(Action supplier) {
        return ((ValueProvider) supplier).getValue();
    }

    public double value;
}
