/** Route insertion: from a node's out field to a node's in field; routeId -1 for a route without id. */
public class RouteInsert extends DecoderFactory implements Input {

    public int routeId = -1;
    public int fromId;
    public int outField;
    public int toId;
    public int inField;

    public void init(Input input, long time) {
        super.init(input, time);
        RouteInsert command = (RouteInsert) input;
        routeId = command.routeId;
        fromId = command.fromId;
        outField = command.outField;
        toId = command.toId;
        inField = command.inField;
    }

    public void visit(TimelineControl timeline) {
        if (routeId >= 0) {
            timeline.connectTracks(fromId, outField, toId, inField, routeId);
        } else {
            timeline.linkTracks(fromId, outField, toId, inField);
        }
    }

    public void read(BitReader bits, Decoder decoder) {
        if (bits.readFlag()) {
            routeId = bits.readBits(decoder.settings.routeBits);
        }
        fromId = bits.readBits(decoder.settings.idBits);
        outField = bits.readBits(Decoder.FIELD_BITS);
        toId = bits.readBits(decoder.settings.idBits);
        inField = bits.readBits(Decoder.FIELD_BITS);
    }

    public void write(BitReader bits, Decoder decoder) {
        bits.writeBits(3, 4);
        bits.writeFlag(routeId >= 0);
        if (routeId >= 0) {
            bits.writeBits(routeId, decoder.settings.routeBits);
        }
        bits.writeBits(fromId, decoder.settings.idBits);
        bits.writeBits(outField, Decoder.FIELD_BITS);
        bits.writeBits(toId, decoder.settings.idBits);
        bits.writeBits(inField, Decoder.FIELD_BITS);
    }
}
