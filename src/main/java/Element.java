import java.util.Hashtable;

/** A field value of a scene node. */
public abstract class Element {

    public static Element read(BitReader bits, Settings settings, Hashtable registry, Node parent, int kind, int index) throws IOFault {
        throw new UnsupportedOperationException("issue 4");
    }

    public void write(BitReader bits, Node parent, int kind) {
        throw new UnsupportedOperationException("issue 4");
    }
}
