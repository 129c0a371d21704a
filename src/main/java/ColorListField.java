public class ColorListField extends Component2 {

    public ColorListField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    public ColorStop[] getColors() {
        throw new UnsupportedOperationException("issue 5");
    }
}
