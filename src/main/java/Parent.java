import java.util.Vector;

/** A field that holds nodes. */
public interface Parent {

    Vector getTracks();

    Base takeFirst(int position, int count) throws EditFault;

    Parent replaceAt(int position, int count, Element value);

    Base removeItem(int position, int count, Element value) throws EditFault;
}
