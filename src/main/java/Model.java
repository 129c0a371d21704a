/** A node as a field value. */
public abstract class Model extends Element {

    public abstract void write(BitReader bits);

    public void write(BitReader bits, Node parent, int kind) {
        write(bits);
    }
}
