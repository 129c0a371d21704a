/*
 * Holds a decoded colour list as ColorStop objects. loadFrom rebuilds the vector from a flat
 * IntArrayList of DoubleRef numbers, three to a colour, and item turns one indexed value into a
 * single colour. getColors copies the vector into a fresh array, so callers can't change the
 * stored list.
 */
import java.util.Vector;

/** A colour list: three numbers (r g b, 0..1) a colour; one colour is an indexed value. */
public class ColorListField extends Component2 {

    private Vector colors = new Vector();

    public ColorListField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    Vector list() {
        return colors;
    }

    Object item(Element value) {
        return color((IntArrayList) value, 0);
    }

    static ColorStop color(IntArrayList values, int offset) {
        float[] rgb = new float[3];
        for (int i = 0; i < 3; i++) {
            // Each number is narrowed to float; a value that isn't a DoubleRef fails the cast.
            rgb[i] = (float) ((DoubleRef) values.get(offset + i)).value;
        }
        return new ColorStop(rgb);
    }

    public void loadFrom(Element element) {
        IntArrayList values = (IntArrayList) element;
        colors.removeAllElements();
        // The i + 2 test drops a trailing partial triple: 7 numbers give colours from offsets 0
        // and 3, and the 7th is ignored.
        for (int i = 0; i + 2 < values.size(); i += 3) {
            colors.addElement(color(values, i));
        }
    }

    public ColorStop[] getColors() {
        ColorStop[] array = new ColorStop[colors.size()];
        colors.copyInto(array);
        return array;
    }
}
