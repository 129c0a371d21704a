/**
 * Single callback through which a Dirtyable item reports that it is dirty.
 */
public interface DrawableListener {
    void markDirty(Dirtyable item);
}
