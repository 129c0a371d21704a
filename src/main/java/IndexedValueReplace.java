/** Indexed value replacement: one value of a node's list field, at a position (-1 the end). */
public class IndexedValueReplace extends DecoderFactory implements Input {

    public int nodeId;
    public int field;
    public int position;
    public Element value;

    public void init(Input input, long time) {
        super.init(input, time);
        // Any Input other than this class or a subclass fails this cast.
        IndexedValueReplace command = (IndexedValueReplace) input;
        nodeId = command.nodeId;
        field = command.field;
        position = command.position;
        value = command.value;
    }

    // TimelineManager detaches the old node; position and count
    public void visit(TimelineControl timeline) {
        timeline.replaceValue(nodeId, field, position, 1, value, startTime);
    }

    public void read(BitReader bits, Decoder decoder) throws IOFault {
        nodeId = bits.readBits(decoder.settings.idBits);
        field = bits.readBits(Decoder.FIELD_BITS);
        // The position is 16 bits wide here, while NodeInsert uses 8. Read and write must use the
        // same width.
        position = Decoder.readPosition(bits, 16);
        // With the LIST bit cleared, the kind names one element of the list field, so a single
        // value is read.
        value = Element.read(bits, decoder.settings, decoder.registry, null, decoder.kind(nodeId, field) & ~ElementCount.LIST, field);
    }

    public void write(BitReader bits, Decoder decoder) {
        write(bits, decoder, 10);
    }

    // the command code, then the value's place and the value
    public void write(BitReader bits, Decoder decoder, int code) {
        // Read does not see these 4 bits, because Decoder.read takes them before it dispatches.
        bits.writeBits(code, 4);
        bits.writeBits(nodeId, decoder.settings.idBits);
        bits.writeBits(field, Decoder.FIELD_BITS);
        Decoder.writePosition(bits, position, 16);
        // This uses the same kind as read, with LIST cleared, so one element is written.
        value.write(bits, null, decoder.kind(nodeId, field) & ~ElementCount.LIST);
    }
}
