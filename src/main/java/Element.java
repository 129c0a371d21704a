/*
 * Base of scene field values, plus the reader that builds them from a bit stream. read dispatches
 * on the kind's low five bits and its LIST flag: a list is a 0 flag before each entry and a 1 flag
 * at the end, a colour is three floats, and a node goes to Node.read with the kind shifted right
 * by six. Subclasses write the same layout back.
 */
import java.util.Hashtable;

/** A field value of a scene node. */
public abstract class Element {

    // reads a value of a kind (ElementCount); index is the field's
    public static Element read(BitReader bits, Settings settings, Hashtable registry, Node parent, int kind, int index) throws IOFault {
        // A negative available() means the reader has run past its data; the check repeats on
        // every recursive call.
        if (bits.available() < 0) {
            throw new IOFault("scene data truncated");
        }
        int type = kind & 31;
        if ((kind & ElementCount.LIST) != 0) {
            IntArrayList list = new IntArrayList();
            while (!bits.readFlag()) {
                // In a colour list each 0 flag opens three floats, so the inner loop reads three
                // values per entry; any other list reads one.
                for (int i = type == ElementCount.COLOR ? 3 : 1; i > 0; i--) {
                    list.add(read(bits, settings, registry, parent, type == ElementCount.COLOR ? ElementCount.FLOAT : kind - ElementCount.LIST, index));
                }
            }
            return list;
        }
        switch (type) {
            case ElementCount.BOOL:
                return new IntRef(bits.readBits(1));
            case ElementCount.INT:
                return new IntRef(bits.readBits(32));
            case ElementCount.FLOAT:
                return new DoubleRef(Float.intBitsToFloat(bits.readBits(32)));
            case ElementCount.COLOR:
                IntArrayList rgb = new IntArrayList();
                for (int i = 0; i < 3; i++) {
                    rgb.add(read(bits, settings, registry, parent, ElementCount.FLOAT, index));
                }
                return rgb;
            case ElementCount.NODE:
                return Node.read(bits, settings, registry, parent, kind >> 6);
        }
        throw new IOFault("field kind " + kind);
    }

    public abstract void write(BitReader bits, Node parent, int kind);
}
