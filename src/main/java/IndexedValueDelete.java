/** Indexed value deletion: one value of a node's list field, at a position (-1 the end), no value (DecoderFactory tests a delete before a replace). */
public class IndexedValueDelete extends IndexedValueReplace {

    // position and count
    public void visit(TimelineControl timeline) {
        // Count 1: one value per command. The position follows the class rule, where -1 is the
        // end.
        timeline.deleteValue(nodeId, field, position, 1);
    }

    public void read(BitReader bits, Decoder decoder) throws IOFault {
        nodeId = bits.readBits(decoder.settings.idBits);
        field = bits.readBits(Decoder.FIELD_BITS);
        // No value follows the position. Read and write here both override the replace layout they
        // would inherit.
        position = Decoder.readPosition(bits, 16);
    }

    public void write(BitReader bits, Decoder decoder) {
        // A 4-bit command code, then the value's place without a value.
        bits.writeBits(6, 4);
        bits.writeBits(nodeId, decoder.settings.idBits);
        bits.writeBits(field, Decoder.FIELD_BITS);
        Decoder.writePosition(bits, position, 16);
    }
}
