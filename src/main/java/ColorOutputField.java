public class ColorOutputField extends Component2 {

    public ColorOutputField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    public void setColor(float[] rgb) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void fireChange(int actionId, Object source) {
        throw new UnsupportedOperationException("issue 5");
    }
}
