/** An SFFloat value. */
public class DoubleRef extends Element {

    public double value;

    public DoubleRef() {
    }

    public DoubleRef(double value) {
        this.value = value;
    }

    public boolean equals(Object o) {
        return o instanceof DoubleRef && ((DoubleRef) o).value == value;
    }

    /**
     * The hash uses the low 32 bits of the double's bit pattern.
     */
    public int hashCode() {
        return (int) Double.doubleToLongBits(value);
    }

    // a 32-bit float
    public void write(BitReader bits, Node parent, int kind) {
        // Narrowing to float before writing loses precision, so a written value reads back as its
        // nearest float.
        bits.writeBits(Float.floatToIntBits((float) value), 32);
    }
}
