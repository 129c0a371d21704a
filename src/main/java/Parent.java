/*
 * A node-holding field: its tracks, and its child at, inserted at or replaced at a position.
 */
import java.util.Vector;

/** A field that holds nodes. */
public interface Parent {

    Vector getTracks();

    Base childAt(int position, int count) throws EditFault;

    Parent insertChild(int position, int count, Element value);

    Base replaceChild(int position, int count, Element value) throws EditFault;
}
