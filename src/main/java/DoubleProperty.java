public final class DoubleProperty extends Component2 implements ValueProvider {

    public DoubleProperty(Container2 parent, int oid, int ns, int id, String elementName) {

        super(parent, oid, ns, id, elementName);
    }

    public DoubleProperty(Container2 parent, int oid, int ns, int id, String elementName, double value) {

        super(parent, oid, ns, id, elementName);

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
