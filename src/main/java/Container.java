/** A grouping node: a scene can start at it. */
public abstract class Container extends RootTrack implements ContainerTarget {

    public void activate(MenuEntry entry) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void notify(int phase, TimelineManager timeline) {
    }
}
