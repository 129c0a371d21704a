public class BooleanField extends Component2 {

    public BooleanField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    public boolean get() {
        throw new UnsupportedOperationException("issue 5");
    }
}
