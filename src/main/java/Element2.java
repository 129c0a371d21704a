/** IPMP descriptor. */
public class Element2 {

    public void write(BitReader bits) {
        throw new UnsupportedOperationException("issue 3");
    }

    public int bitLength() {
        throw new UnsupportedOperationException("issue 3");
    }
}
