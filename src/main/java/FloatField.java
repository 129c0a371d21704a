public class FloatField extends Component2 {

    public FloatField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    public float get() {
        throw new UnsupportedOperationException("issue 5");
    }
}
