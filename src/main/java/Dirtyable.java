/**
 * A base class holding an owning DrawableListener and no behaviour.
 */
public abstract class Dirtyable {

    public DrawableListener owner;
}
