/** The node table: fields of each node type and how they are coded. */
public class ElementCount {

    public static int count(int type) {
        throw new UnsupportedOperationException("issue 4");
    }

    public static int of(int type) {
        return count(type);
    }

    public static int readType(BitReader bits, int slot) {
        throw new UnsupportedOperationException("issue 4");
    }

    public static void writeHeader(BitReader bits, int slot, int type) {
        throw new UnsupportedOperationException("issue 4");
    }

    public static boolean isPresent(int type, int index) {
        throw new UnsupportedOperationException("issue 4");
    }

    public static int getOffset(int type, int index) {
        throw new UnsupportedOperationException("issue 4");
    }

    public static void writePresence(BitReader bits, int type, int mode, int index) {
        throw new UnsupportedOperationException("issue 4");
    }

    public static int readSlot(BitReader bits, int type, int mode) {
        throw new UnsupportedOperationException("issue 4");
    }
}
