public class MarkerListField extends Component2 {

    public MarkerListField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    public Marker[] getMarkers() {
        throw new UnsupportedOperationException("issue 5");
    }
}
