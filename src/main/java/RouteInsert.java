/** Route insertion: from a node's out field to a node's in field; routeId -1 for a route without id. */
public class RouteInsert extends RouteReplace {

    public RouteInsert() {
        // -1 means no id: write() clears the flag and visit() adds a route without an id.
        routeId = -1;
    }

    public void visit(TimelineControl timeline) {
        if (routeId >= 0) {
            timeline.addRoute(fromId, outField, toId, inField, routeId);
        } else {
            timeline.addRoute(fromId, outField, toId, inField);
        }
    }

    public void read(BitReader bits, Decoder decoder) {
        if (bits.readFlag()) {
            routeId = bits.readBits(decoder.settings.routeBits);
        }
        readEnds(bits, decoder);
    }

    public void write(BitReader bits, Decoder decoder) {
        // Command code 3. The flag that follows says whether a route id precedes the two ends.
        bits.writeBits(3, 4);
        bits.writeFlag(routeId >= 0);
        if (routeId >= 0) {
            bits.writeBits(routeId, decoder.settings.routeBits);
        }
        writeEnds(bits, decoder);
    }
}
