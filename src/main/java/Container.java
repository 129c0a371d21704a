/** A grouping node: a scene can start at it. */
public abstract class Container extends RootTrack implements ContainerTarget {

    public MenuEntry active;

    public void activate(MenuEntry entry) {
        active = entry;
    }

    public void notify(int phase, TimelineManager timeline) {
    }
}
