/** Node replacement: a DEF'd node in place of the node with the id. */
public class NodeReplace extends DecoderFactory implements Input {

    public int nodeId;
    public Node node;

    public void init(Input input, long time) {
        super.init(input, time);
        nodeId = ((NodeReplace) input).nodeId;
        node = ((NodeReplace) input).node;
    }

    public void visit(TimelineControl timeline) {
        timeline.replaceNode(nodeId, node, startTime);
    }

    public void read(BitReader bits, Decoder decoder) throws IOFault {
        nodeId = bits.readBits(decoder.settings.idBits);
        // The new node is read in the slot of the node it replaces, found by id in the registry;
        // an id not yet DEF'd fails with a NullPointerException.
        node = Node.read(bits, decoder.settings, decoder.registry, null, decoder.node(nodeId).slot);
    }

    public void write(BitReader bits, Decoder decoder) {
        // 8 is replace (2) times 4 plus node (0).
        bits.writeBits(8, 4);
        bits.writeBits(nodeId, decoder.settings.idBits);
        node.write(bits);
    }
}
