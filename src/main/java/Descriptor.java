/** Decoder config: kind is the stream type, type the object type indication. */
public class Descriptor {

    public int kind;
    public int type;
    public int bufferSize;
    // decoder specific info
    public byte[] info;
}
