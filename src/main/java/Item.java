/**
 * Anything exposing an integer index; IndexItem.assignFrom reads it.
 */
public interface Item {

    int getIndex();
}
