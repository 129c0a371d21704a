/** Indexed value insertion: one value of a node's list field, at a position (-1 the end). */
public class IndexedValueInsert extends IndexedValueReplace {

    // applyEdit inserts (TimelineManager detaches nothing); position and count
    public void visit(TimelineControl timeline) {
        timeline.applyEdit(nodeId, field, position, 1, value, startTime);
    }

    public void write(BitReader bits, Decoder decoder) {
        write(bits, decoder, 2);
    }
}
