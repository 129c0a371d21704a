/*
 * Keeps the list's numbers as Marker objects: item turns each DoubleRef into a Marker at that
 * position, and getMarkers copies the vector into a new array.
 */
import java.util.Vector;

/** A list of numbers (keys). */
public class MarkerListField extends Component2 {

    private Vector markers = new Vector();

    public MarkerListField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    Vector list() {
        return markers;
    }

    Object item(Element value) {
        // The value is narrowed to float; a value that isn't a DoubleRef fails the cast.
        return new Marker((float) ((DoubleRef) value).value);
    }

    public Marker[] getMarkers() {
        Marker[] array = new Marker[markers.size()];
        markers.copyInto(array);
        return array;
    }
}
