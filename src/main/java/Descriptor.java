/** Decoder config: kind is the stream type, type the object type indication. */
public class Descriptor {

    public int kind;
    public int type;
}
