/** Node insertion: a node into a node's list field, at a position (-1 the end). */
public class NodeInsert extends DecoderFactory implements Input {

    public int nodeId;
    public int field;
    public int position;
    public Node node;

    public void init(Input input, long time) {
        super.init(input, time);
        NodeInsert command = (NodeInsert) input;
        nodeId = command.nodeId;
        field = command.field;
        position = command.position;
        node = command.node;
    }

    /**
     * The node becomes a component only when the command is applied, through
     * ObjectFactory.createComponent.
     */
    public void visit(TimelineControl timeline) {
        timeline.insertNode(nodeId, field, position, ObjectFactory.createComponent(node), startTime);
    }

    public void read(BitReader bits, Decoder decoder) throws IOFault {
        nodeId = bits.readBits(decoder.settings.idBits);
        field = bits.readBits(Decoder.FIELD_BITS);
        // Positions here take 8 bits after the mode, against 16 for indexed values; write uses the
        // same width so the two stay in step.
        position = Decoder.readPosition(bits, 8);
        // The field's kind shifted right by 6 gives its node data type: CHILDREN is 32 + 10 + 64 =
        // 106, and 106 >> 6 = 1.
        node = Node.read(bits, decoder.settings, decoder.registry, null, decoder.kind(nodeId, field) >> 6);
    }

    public void write(BitReader bits, Decoder decoder) {
        // 0 is insert (0) times 4 plus node (0).
        bits.writeBits(0, 4);
        bits.writeBits(nodeId, decoder.settings.idBits);
        bits.writeBits(field, Decoder.FIELD_BITS);
        Decoder.writePosition(bits, position, 8);
        node.write(bits);
    }
}
