/** Node deletion. */
public class NodeDelete extends DecoderFactory implements Input {

    public int nodeId;

    public void init(Input input, long time) {
        super.init(input, time);
        nodeId = ((NodeDelete) input).nodeId;
    }

    public void visit(TimelineControl timeline) {
        timeline.deleteNode(nodeId);
    }

    public void read(BitReader bits, Decoder decoder) {
        // Only the node id follows the command code; no field or position is coded.
        nodeId = bits.readBits(decoder.settings.idBits);
    }

    public void write(BitReader bits, Decoder decoder) {
        // 4 is delete (1) times 4 plus node (0).
        bits.writeBits(4, 4);
        bits.writeBits(nodeId, decoder.settings.idBits);
    }
}
