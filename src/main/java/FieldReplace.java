/** Field replacement: a new value for a node's in field. */
public class FieldReplace extends DecoderFactory implements Input {

    public int nodeId;
    public int field;
    public Element value;

    /**
     * The cast fails for an input of any other class, so a copy must come from a FieldReplace.
     */
    public void init(Input input, long time) {
        super.init(input, time);
        FieldReplace command = (FieldReplace) input;
        nodeId = command.nodeId;
        field = command.field;
        value = command.value;
    }

    public void visit(TimelineControl timeline) {
        timeline.replaceField(nodeId, field, value, startTime);
    }

    public void read(BitReader bits, Decoder decoder) throws IOFault {
        nodeId = bits.readBits(decoder.settings.idBits);
        field = bits.readBits(Decoder.FIELD_BITS);
        // The value's kind comes from the target node's type, so the node id must already be
        // registered; an unknown id raises a NullPointerException that Decoder.read reports as a
        // bad command.
        value = Element.read(bits, decoder.settings, decoder.registry, null, decoder.kind(nodeId, field), field);
    }

    public void write(BitReader bits, Decoder decoder) {
        // 9 is replace (2) times 4 plus field (1), the value Decoder.read switches on.
        bits.writeBits(9, 4);
        bits.writeBits(nodeId, decoder.settings.idBits);
        bits.writeBits(field, Decoder.FIELD_BITS);
        value.write(bits, null, decoder.kind(nodeId, field));
    }
}
