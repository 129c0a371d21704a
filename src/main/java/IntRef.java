/** An SFInt32 or SFBool (0/1) value. */
public class IntRef extends Element {

    public int value;

    public IntRef() {
    }

    public IntRef(int value) {
        this.value = value;
    }

    public boolean equals(Object o) {
        return o instanceof IntRef && ((IntRef) o).value == value;
    }

    /**
     * The hash is the value itself, which agrees with equals.
     */
    public int hashCode() {
        return value;
    }

    public void write(BitReader bits, Node parent, int kind) {
        // A BOOL kind writes one bit and any other kind 32, the widths Element.read reads back.
        bits.writeBits(value, (kind & 31) == ElementCount.BOOL ? 1 : 32);
    }
}
