import java.util.Vector;

/** An outgoing colour; it routes to a ColorListField as a one-colour list. */
public class ColorOutputField extends Component2 {

    private Vector color = new Vector();

    public ColorOutputField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    Vector list() {
        return color;
    }

    public void setColor(float[] rgb) {
        color.removeAllElements();
        color.addElement(new ColorStop(rgb));
    }
}
