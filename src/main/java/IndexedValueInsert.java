/** Indexed value insertion: one value of a node's list field, at a position (-1 the end). */
public class IndexedValueInsert extends IndexedValueReplace {

    // TimelineManager detaches nothing; position and count
    public void visit(TimelineControl timeline) {
        timeline.insertValue(nodeId, field, position, 1, value, startTime);
    }

    public void write(BitReader bits, Decoder decoder) {
        // This is the replace layout with another code. Read is inherited unchanged.
        write(bits, decoder, 2);
    }
}
