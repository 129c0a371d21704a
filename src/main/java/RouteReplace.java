/** Route replacement: the route with the id now goes from a node's out field to a node's in field. */
public class RouteReplace extends DecoderFactory implements Input {

    /**
     * Wire widths: routeBits for routeId, settings.idBits for both node ids, Decoder.FIELD_BITS
     * for both fields.
     */
    public int routeId;
    public int fromId;
    public int outField;
    public int toId;
    public int inField;

    /**
     * Copies all five values; input must be a RouteReplace or a subclass such as RouteInsert, or
     * the cast throws ClassCastException.
     */
    public void init(Input input, long time) {
        super.init(input, time);
        RouteReplace command = (RouteReplace) input;
        routeId = command.routeId;
        fromId = command.fromId;
        outField = command.outField;
        toId = command.toId;
        inField = command.inField;
    }

    public void visit(TimelineControl timeline) {
        timeline.replaceRoute(routeId, fromId, outField, toId, inField);
    }

    public void read(BitReader bits, Decoder decoder) {
        routeId = bits.readBits(decoder.settings.routeBits);
        readEnds(bits, decoder);
    }

    /**
     * Shared with RouteInsert; the order fromId, outField, toId, inField must match writeEnds bit
     * for bit.
     */
    public void readEnds(BitReader bits, Decoder decoder) {
        fromId = bits.readBits(decoder.settings.idBits);
        outField = bits.readBits(Decoder.FIELD_BITS);
        toId = bits.readBits(decoder.settings.idBits);
        inField = bits.readBits(Decoder.FIELD_BITS);
    }

    public void write(BitReader bits, Decoder decoder) {
        // The 4-bit value 11 goes ahead of the id, but read starts at the id.
        bits.writeBits(11, 4);
        bits.writeBits(routeId, decoder.settings.routeBits);
        writeEnds(bits, decoder);
    }

    public void writeEnds(BitReader bits, Decoder decoder) {
        bits.writeBits(fromId, decoder.settings.idBits);
        bits.writeBits(outField, Decoder.FIELD_BITS);
        bits.writeBits(toId, decoder.settings.idBits);
        bits.writeBits(inField, Decoder.FIELD_BITS);
    }
}
