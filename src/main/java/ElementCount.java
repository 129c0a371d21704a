/** The node table: fields of each node type and how they are coded. */
public class ElementCount {

    // node type codes (cases of Node.read and ObjectFactory)
    public static final int CURVE = 2, MENU = 3, STATUS = 4, TOOLBAR = 8;

    // value kinds: the field type, LIST added for a list; a node kind holds its node data type (slot) from bit 6
    public static final int BOOL = 0, FLOAT = 1, INT = 3, COLOR = 7, NODE = 10, LIST = 32;
    public static final int MFFLOAT = LIST + FLOAT, MFINT = LIST + INT, MFCOLOR = LIST + COLOR;
    /**
     * CHILDREN is 32 + 10 + 64 = 106 and REFERENCE is 10 + 192 = 202; & 63 gives back LIST + NODE
     * and NODE.
     */
    public static final int CHILDREN = LIST + NODE + (1 << 6), REFERENCE = NODE + (3 << 6);

    // kinds of each type's coded (def) fields, and of its in fields (set by commands), by index
    private static final int[][] DEF = new int[128][];
    /**
     * 128 entries, one for each 7-bit type code; a type with no entry has no fields.
     */
    private static final int[][] IN = new int[128][];

    static {
        DEF[CURVE] = new int[] {MFFLOAT, MFCOLOR};
        IN[CURVE] = new int[] {FLOAT, MFFLOAT, MFCOLOR};
        DEF[MENU] = new int[] {CHILDREN, REFERENCE, INT, MFINT};
        IN[MENU] = new int[] {CHILDREN, CHILDREN, CHILDREN, REFERENCE, INT, MFINT, BOOL};
        DEF[STATUS] = new int[] {BOOL, FLOAT, FLOAT, FLOAT, FLOAT, INT, MFINT, FLOAT};
        IN[STATUS] = new int[] {BOOL, FLOAT, FLOAT, FLOAT, FLOAT, INT, MFINT};
        DEF[TOOLBAR] = new int[] {MFCOLOR};
        // TOOLBAR uses one array for both its def and in fields.
        IN[TOOLBAR] = DEF[TOOLBAR];
    }

    public static int count(int type) {
        return DEF[type] == null ? 0 : DEF[type].length;
    }

    // a new node's values: zero, empty lists, no node
    public static Element[] defaults(int type) {
        Element[] values = new Element[count(type)];
        for (int i = 0; i < values.length; i++) {
            int kind = DEF[type][i] & 63;
            // Lists get an IntArrayList, FLOAT gets a DoubleRef, node fields get null, and BOOL,
            // INT and COLOR get an IntRef.
            values[i] = kind >= LIST ? new IntArrayList() : kind == FLOAT ? new DoubleRef() : kind == NODE ? null : new IntRef();
        }
        return values;
    }

    // the type code: 7 bits in every node data type
    public static int readType(BitReader bits, int slot) {
        // slot is not used.
        return bits.readBits(7);
    }

    public static void writeHeader(BitReader bits, int slot, int type) {
        bits.writeBits(type, 7);
    }

    public static boolean isPresent(int type, int index) {
        return index < count(type);
    }

    public static int getOffset(int type, int index) {
        // Returns the kind of the def field, slot bits included, not an offset.
        return DEF[type][index];
    }

    // kind of an in field; a NullPointerException or ArrayIndexOutOfBoundsException if the node has none
    public static int inKind(int type, int index) {
        return IN[type][index];
    }

    // list form: a 0 bit and the def index; Node.write then adds a bit that readSlot skips
    public static void writePresence(BitReader bits, int type, int mode, int index) {
        bits.writeFlag(false);
        // mode is not used; the index takes indexBits bits.
        bits.writeBits(index, indexBits(type));
    }

    public static int readSlot(BitReader bits, int type, int mode) {
        // The leading 0 bit must already have been read; this reads the index, then the bit
        // Node.write adds.
        int index = bits.readBits(indexBits(type));
        bits.readFlag();
        return index;
    }

    private static int indexBits(int type) {
        int n = 0;
        // The fewest bits that can index count fields: 2 gives 1, 4 gives 2, 8 gives 3, and a
        // count of 0 or 1 gives none.
        while (1 << n < count(type)) {
            n++;
        }
        return n;
    }
}
