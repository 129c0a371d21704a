/** Elementary stream descriptor, with its decoder config. */
public class Attribute {

    public static int elementType = 3;

    public int id;
    public Descriptor descriptor;

    public void write(BitReader bits) {
        throw new UnsupportedOperationException("issue 3");
    }

    public int bitLength() {
        throw new UnsupportedOperationException("issue 3");
    }
}
