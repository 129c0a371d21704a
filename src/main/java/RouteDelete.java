/** Route deletion. */
public class RouteDelete extends DecoderFactory implements Input {

    /**
     * Read and written with decoder.settings.routeBits bits.
     */
    public int routeId;

    /**
     * The input must be a RouteDelete, or the cast throws ClassCastException.
     */
    public void init(Input input, long time) {
        super.init(input, time);
        routeId = ((RouteDelete) input).routeId;
    }

    public void visit(TimelineControl timeline) {
        timeline.deleteRoute(routeId);
    }

    public void read(BitReader bits, Decoder decoder) {
        routeId = bits.readBits(decoder.settings.routeBits);
    }

    public void write(BitReader bits, Decoder decoder) {
        // The 4-bit value 7 goes ahead of the id; read starts at the id itself.
        bits.writeBits(7, 4);
        bits.writeBits(routeId, decoder.settings.routeBits);
    }
}
