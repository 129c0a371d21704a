/** A decoded scene command. */
public interface Input {

    // its fields, after the command code that Decoder.read took
    void read(BitReader bits, Decoder decoder) throws IOFault;

    // the command code and the fields
    void write(BitReader bits, Decoder decoder);
}
