/** Scene replace: a new scene from its root node (a MenuPanel); the old node ids are gone. */
public class SceneReplace extends DecoderFactory implements Input {

    public Node root;

    public void init(Input input, long time) {
        super.init(input, time);
        root = ((SceneReplace) input).root;
    }

    public void visit(TimelineControl timeline) {
        timeline.start(ObjectFactory.createComponent(root), startTime);
    }

    public void read(BitReader bits, Decoder decoder) throws IOFault {
        decoder.registry.clear();
        root = Node.read(bits, decoder.settings, decoder.registry, null, 0);
    }

    public void write(BitReader bits, Decoder decoder) {
        bits.writeBits(3, 2);
        root.write(bits);
    }
}
