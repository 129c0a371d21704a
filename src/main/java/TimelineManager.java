/*
 * Implements TimelineControl over a tree of Base tracks. tracksById maps each id to a Vector of
 * Base objects sharing it, the first being the primary whose container edits target;
 * transitionsById maps each route id to its two endpoint containers and field offsets. drawLayer
 * fills these maps and wires containers to the bound services, acting on a finder code (0 adds, 1
 * removes, 3 forwards an event) and flag bits; start, scheduleTrack and forward pass this manager
 * as the Renderer to send, and detachTrack passes it to forward. Each edit looks up the target,
 * changes a container field, detaches replaced subtrees, schedules new ones and fires an event
 * stamped by nextId. Values bound after a container is wired are not pushed to it.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the timeline's tracks and transitions by id and applies edits to their containers.
 */
public class TimelineManager implements TimelineControl, Renderer, DrawableListener, Sequenced, CommandMarker {
    /**
     * Integer id to Vector of Base; element 0 is the primary that getTrack returns.
     */
    private final Hashtable tracksById = new Hashtable(89);
    /**
     * Route id to Object[4]: source container, source offset, target container, target offset,
     * with offsets as Integer.
     */
    private final Hashtable transitionsById = new Hashtable(89);
    private final Vector listeners = new Vector();
    private Base rootTrack;
    /**
     * Static, so ids from nextId are unique across all managers.
     */
    private static int sequence;
    private Sink sink;
    private boolean live;
    private Timebase timebase;
    private Context context;
    private Table source;
    private Clock clock;
    private ElementFactory factory;
    private Styling recorder;
    private Engine engine;
    private static Class engineClass;
    /**
     * Set when a Dirtyable is wired up or marked dirty; sendTimedEvent clears it after sending.
     */
    private boolean pendingEvent;
    /**
     * Set when a new observer is added; cleared together with pendingEvent.
     */
    private boolean pendingRefresh;
    /**
     * Containers that receive every setTime and events with finder 3.
     */
    private Vector observers;
    /**
     * Current position in seconds.
     */
    private double time;
    private boolean started;
    public boolean ready;
    private boolean paused;
    private int width;
    private int height;

    static {
        try {
            engineClass = Class.forName("kk");
        } catch (Throwable t) {
        }
    }

    /**
     * recorder must not be null: scheduleTrack, setPaused, setSize and detachTrack dereference it.
     */
    public TimelineManager(Sink sink, boolean live, Styling recorder, ElementFactory factory) {
        this.pendingEvent = false;
        this.pendingRefresh = false;
        this.observers = new Vector();
        this.factory = factory;
        this.sink = sink;
        this.live = live;
        this.recorder = recorder;
    }

    /**
     * Sends the same pass codes start uses, with this manager as renderer and the recorder, then
     * attaches the track to the recorder; null does nothing.
     */
    public void scheduleTrack(Base track, long time) {
        if (track == null) {
            return;
        }
        track.send(this, 7971, 188, 0, new Layout.Event(), true, this.recorder, time, null);
        this.recorder.attach(track);
    }

    public void scheduleGroup(Parent group, long time) {
        Enumeration enumeration = group.getTracks().elements();
        while (enumeration.hasMoreElements()) {
            scheduleTrack((Base) enumeration.nextElement(), time);
        }
    }

    public void stop() {
        if (this.rootTrack != null) {
            detachTrack(this.rootTrack, true);
            this.rootTrack = null;
        }
        this.ready = false;
    }

    /**
     * For a Parent field, the Base covering the same range is detached before removal. A failed
     * edit throws EditFault, which is swallowed, so no event fires.
     */
    public void deleteValue(int trackId, int offset, int position, int duration) {
        Base track = getTrack(trackId);
        if (track == null) {
            return;
        }
        Container2 container = track.getContainer();
        try {
            Component2 child = container.getField(offset);
            if (!(child instanceof Parent)) {
                child.removeAt(position, duration);
            } else {
                detachTrack(((Parent) child).childAt(position, duration), true);
                child.removeAt(position, duration);
            }
            child.fireEvent(nextId(), null);
        } catch (EditFault e) {
        }
    }

    public void deleteNode(int trackId) {
        removeTrackGroup(trackId, true);
    }

    /**
     * The mapping is removed in every case. With detach, only the primary is detached but every
     * member is disposed: for [A, B], A is detached, then A and B are disposed. Without it,
     * nothing beyond unmapping happens.
     */
    public void removeTrackGroup(int trackId, boolean detach) {
        Vector items = (Vector) this.tracksById.remove(new Integer(trackId));
        if (items == null) {
            return;
        }
        if (detach) {
            boolean first = true;
            Enumeration enumeration = items.elements();
            while (enumeration.hasMoreElements()) {
                Base track = (Base) enumeration.nextElement();
                if (first) {
                    first = false;
                    detachTrack(track, detach);
                }
                track.dispose();
            }
        }
    }

    /**
     * An unknown id does nothing; if unlink fails, the route is already gone from the map.
     */
    public void deleteRoute(int transitionId) {
        Object[] endpoints = (Object[]) this.transitionsById.remove(new Integer(transitionId));
        if (endpoints != null) {
            try {
                Container2 fromContainer = (Container2) endpoints[0];
                Integer fromIndex = (Integer) endpoints[1];
                Container2 toContainer = (Container2) endpoints[2];
                Integer toIndex = (Integer) endpoints[3];
                fromContainer.unlink(fromIndex.intValue(), toContainer, toIndex.intValue(), true, transitionId);
            } catch (EditFault e) {
            }
        }
    }

    public void setRate(double rate) {
        if (this.engine != null) {
            this.engine.setRate(rate);
        }
    }

    /**
     * Sends one event only when something is pending and a root exists. The position arrives in
     * milliseconds: 2500 becomes 2.5 seconds.
     */
    public void sendTimedEvent(double position) {
        if ((this.pendingEvent || this.pendingRefresh) && this.rootTrack != null) {
            Layout.Event event = new Layout.Event();
            event.setPosition(position / 1000.0d);
            this.rootTrack.send(this, 32, 256, 3, event, true, null, 0L, null);
            this.pendingEvent = false;
            this.pendingRefresh = false;
        }
    }

    /**
     * Reads the field once so the null check and the call use the same reference.
     */
    public void refresh() {
        Timebase timebase = this.timebase;
        if (timebase != null) {
            timebase.reset();
        }
    }

    /**
     * Milliseconds to seconds, e.g. 1500 becomes 1.5, then pushed to each observer container.
     */
    public void setTime(long position) {
        this.time = position / 1000.0d;
        Enumeration observerSnapshot = this.observers.elements();
        while (observerSnapshot.hasMoreElements()) {
            Container2 container = (Container2) observerSnapshot.nextElement();
            container.setTime(this.time);
        }
    }

    /**
     * An early return on a null owner or a missing group skips all later flag checks; with flags
     * 2|32 and no group for the id, the owner is not added as an observer.
     */
    public void drawLayer(Object owner, int flags, int finder, Layout.Event event, boolean connected, Container state) {
        switch (finder) {
            case 0:
                // Starts a fresh group with this track as primary, replacing any group already
                // held under its id.
                if ((flags & 1) != 0) {
                    Base track = (Base) owner;
                    if (track == null) {
                        return;
                    }
                    Vector group = new Vector();
                    group.addElement(track);
                    this.tracksById.put(new Integer(track.id), group);
                }
                // Appends to the existing group; a member without a container borrows the
                // primary's, so all members edit the same container.
                if ((flags & 2) != 0) {
                    Base track = (Base) owner;
                    if (track == null) {
                        return;
                    }
                    Vector group = (Vector) this.tracksById.get(new Integer(track.id));
                    if (group == null) {
                        return;
                    }
                    group.addElement(track);
                    if (track.getContainer() == null) {
                        track.setContainer(getTrack(track.id).getContainer());
                    }
                }
                // Each owner is added once, and a refresh is requested for the next
                // sendTimedEvent.
                if ((flags & 32) != 0 && !this.observers.contains(owner)) {
                    this.observers.addElement(owner);
                    this.pendingRefresh = true;
                }
                if ((flags & 256) != 0) {
                    Table source = this.source;
                    if (source != null) {
                        ((Container2) owner).setTable(source);
                    }
                }
                if ((flags & 512) != 0) {
                    Timebase timebase = this.timebase;
                    if (timebase != null) {
                        ((Container2) owner).timebase = timebase;
                    }
                }
                if ((flags & 1024) != 0) {
                    Drawable drawable = (Drawable) owner;
                    if (drawable == null) {
                        return;
                    }
                    // Attaches even when engine is null; a Dirtyable gets this manager as owner so
                    // its markDirty reaches here.
                    drawable.attach(this.engine);
                    if (drawable instanceof Dirtyable) {
                        ((Dirtyable) drawable).owner = this;
                        this.pendingEvent = true;
                    }
                    if (this.engine != null && (drawable instanceof Observer)) {
                        this.engine.register((Observer) drawable);
                    }
                }
                // 6144 is 2048|4096, so either bit hands the bound context to the container.
                if ((flags & 6144) != 0) {
                    Context context = this.context;
                    if (context != null) {
                        ((Container2) owner).context = context;
                    }
                }
                return;
            case 1:
                if ((flags & 1) != 0) {
                    Base track = (Base) owner;
                    if (track == null) {
                        return;
                    }
                    // Fixed tracks keep their mapping; others are unmapped without detaching or
                    // disposing.
                    if (track.fixed) {
                        return;
                    }
                    removeTrackGroup(track.id, false);
                }
                if ((flags & 32) != 0) {
                    this.observers.removeElement(owner);
                }
                if ((flags & 1024) != 0) {
                    Drawable drawable = (Drawable) owner;
                    if (drawable == null) {
                        return;
                    }
                    if (this.engine != null && (drawable instanceof Observer)) {
                        this.engine.unregister((Observer) drawable);
                    }
                }
                // A failed close is ignored.
                if ((flags & 8192) != 0) {
                    Container2 container = (Container2) owner;
                    if (container == null) {
                        return;
                    }
                    try {
                        container.close();
                        return;
                    } catch (EditFault e) {
                        return;
                    }
                }
                return;
            // Finder 3 forwards the event only to observer containers; finder 2 and any other
            // finder do nothing.
            case 3:
                if ((flags & 32) != 0) {
                    ((Container2) owner).onEvent(event);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Returns null for an unknown id.
     */
    public Base getTrack(int trackId) {
        Vector items = (Vector) this.tracksById.get(new Integer(trackId));
        if (items == null) {
            return null;
        }
        return (Base) items.elementAt(0);
    }

    /**
     * Returns 0 when no clock is bound.
     */
    public long now() {
        Clock clock = this.clock;
        if (clock != null) {
            return clock.now();
        }
        return 0L;
    }

    /**
     * More than two observers counts as active; otherwise any observer that is not an Overlay,
     * Guide or Ruler does. An Overlay plus a Ruler gives false; a single observer of another type
     * gives true.
     */
    public boolean hasActiveItems() {
        boolean active = this.observers.size() > 2;
        if (!active) {
            Enumeration enumeration = this.observers.elements();
            while (enumeration.hasMoreElements()) {
                Object observer = enumeration.nextElement();
                if (!(observer instanceof Overlay) && !(observer instanceof Guide) && !(observer instanceof Ruler)) {
                    return true;
                }
            }
            return active;
        }
        return active;
    }

    public void insertValue(int trackId, int offset, int position, int duration, Element properties, long time) {
        Base track = getTrack(trackId);
        if (track == null) {
            return;
        }
        Container2 container = track.getContainer();
        try {
            Component2 child = container.getField(offset);
            if (!(child instanceof Parent)) {
                child.insertAt(position, duration, properties);
            } else {
                // New children from a Parent field are scheduled; other fields just insert values.
                scheduleGroup(((Parent) child).insertChild(position, duration, properties), time);
            }
            child.fireEvent(nextId(), null);
        } catch (EditFault e) {
        }
    }

    public void insertNode(int trackId, int offset, int position, Base track, long time) {
        Base parent = getTrack(trackId);
        if (parent == null) {
            return;
        }
        parent.getContainer().insert(offset, position, track);
        scheduleTrack(track, time);
    }

    /**
     * An untracked route: linked with false and -1 and not recorded, so deleteRoute cannot remove
     * it. Any exception is swallowed.
     */
    public void addRoute(int sourceId, int sourceOffset, int targetId, int targetOffset) {
        Base source = getTrack(sourceId);
        Base target = getTrack(targetId);
        if (source == null || target == null || source.getContainer() == null || target.getContainer() == null) {
            return;
        }
        try {
            source.getContainer().link(sourceOffset, target.getContainer(), targetOffset, false, -1);
        } catch (Exception e) {
        }
    }

    public void addRoute(int sourceId, int sourceOffset, int targetId, int targetOffset, int transitionId) {
        Base source = getTrack(sourceId);
        Base target = getTrack(targetId);
        if (source == null || target == null || source.getContainer() == null || target.getContainer() == null) {
            return;
        }
        Container2 fromContainer = source.getContainer();
        Container2 toContainer = target.getContainer();
        try {
            // Endpoints are recorded only after link succeeds, so a failed link leaves no entry.
            fromContainer.link(sourceOffset, toContainer, targetOffset, true, transitionId);
            Object[] endpoints = new Object[4];
            endpoints[0] = fromContainer;
            endpoints[1] = new Integer(sourceOffset);
            endpoints[2] = toContainer;
            endpoints[3] = new Integer(targetOffset);
            this.transitionsById.put(new Integer(transitionId), endpoints);
        } catch (Exception e) {
        }
    }

    public boolean isLooping() {
        boolean looping = false;
        Table source = this.source;
        if (source != null) {
            looping = source.isLooping();
        }
        return looping;
    }

    /**
     * Synchronized and static so ids stay unique across threads and managers. After
     * Integer.MAX_VALUE the increment overflows to a negative, which resets to 1, so ids are
     * always positive.
     */
    public static synchronized int nextId() {
        sequence++;
        if (sequence <= 0) {
            sequence = 1;
        }
        return sequence;
    }

    public void detachTrack(Base track, boolean allowTracks) {
        if (track == null) {
            return;
        }
        Container2 container = track.getContainer();
        if (container != null) {
            container.forward(this, 8225, 180, 1, new Layout.Event(), true, null, 0L, null);
        }
        // Any route whose source or target container is now closed is dropped from
        // transitionsById.
        Enumeration keys = this.transitionsById.keys();
        while (keys.hasMoreElements()) {
            Integer key = (Integer) keys.nextElement();
            Object[] endpoints = (Object[]) this.transitionsById.get(key);
            Container2 fromContainer = (Container2) endpoints[0];
            Container2 toContainer = (Container2) endpoints[2];
            if (fromContainer.isClosed() || toContainer.isClosed()) {
                this.transitionsById.remove(key);
            }
        }
        // allowTracks false skips only the recorder step.
        if (allowTracks) {
            this.recorder.detach(track);
        }
    }

    public void detachGroup(Parent container) {
        Enumeration enumeration = container.getTracks().elements();
        while (enumeration.hasMoreElements()) {
            detachTrack((Base) enumeration.nextElement(), true);
        }
    }

    public void replaceField(int trackId, int offset, Element properties, long time) {
        Base track = getTrack(trackId);
        if (track == null) {
            return;
        }
        try {
            Component2 child = track.getContainer().getField(offset);
            boolean success = true;
            if (child instanceof Base) {
                Base replaced = (Base) child;
                // A fixed or pinned field value is first taken out of this track's group Vector;
                // it is then detached, updated and rescheduled as the same object.
                if (replaced.fixed || replaced.pinned) {
                    ((Vector) this.tracksById.get(new Integer(trackId))).removeElement(replaced);
                }
                detachTrack(replaced, true);
                child.update(properties);
                scheduleTrack(replaced, time);
            } else if (child instanceof Parent) {
                Parent children = (Parent) child;
                detachGroup(children);
                child.update(properties);
                scheduleGroup(children, time);
            } else {
                // accept above 0 applies the update; 0 counts as success without updating, so the
                // event still fires; below 0 fires no event.
                int status = child.accept(null, properties);
                if (status > 0) {
                    child.update(properties);
                } else {
                    success = status >= 0;
                }
            }
            if (success) {
                child.fireEvent(nextId(), null);
            }
        } catch (EditFault e) {
        }
    }

    public void replaceValue(int trackId, int offset, int oldPosition, int newPosition, Element properties, long time) {
        Base track = getTrack(trackId);
        if (track == null) {
            return;
        }
        Container2 container = track.getContainer();
        try {
            Component2 child = container.getField(offset);
            if (!(child instanceof Parent)) {
                child.setAt(oldPosition, newPosition, properties);
            } else {
                Parent replaced = (Parent) child;
                // The old child is captured before replaceChild so it can be detached after the
                // new one is in place.
                Base first = replaced.childAt(oldPosition, newPosition);
                Base second = replaced.replaceChild(oldPosition, newPosition, properties);
                detachTrack(first, true);
                scheduleTrack(second, time);
            }
            child.fireEvent(nextId(), null);
        } catch (EditFault e) {
        }
    }

    public void replaceNode(int trackId, Node node, long time) {
        Base track = getTrack(trackId);
        if (track == null) {
            return;
        }
        // The node must be a full node with an id not already in use; otherwise nothing changes.
        if (node == null) {
            return;
        }
        if (node.isRef) {
            return;
        }
        if (!node.hasId) {
            return;
        }
        Integer id = new Integer(node.id);
        if (this.tracksById.get(id) != null) {
            return;
        }
        detachTrack(track, true);
        Integer key = new Integer(trackId);
        Vector items = (Vector) this.tracksById.get(key);
        this.tracksById.remove(key);
        Container2 content = null;
        // One container is built from the node and shared by every group member; the first member
        // takes the new id, the rest add it.
        Enumeration enumeration = items.elements();
        while (enumeration.hasMoreElements()) {
            Base item = (Base) enumeration.nextElement();
            if (content == null) {
                content = ObjectFactory.readObject(node);
                item.setId(node.id);
            } else {
                item.addId(node.id);
            }
            item.setContainer(content);
        }
        scheduleTrack(track, time);
    }

    /**
     * If the new link fails, the old route stays deleted.
     */
    public void replaceRoute(int transitionId, int sourceId, int sourceOffset, int targetId, int targetOffset) {
        deleteRoute(transitionId);
        addRoute(sourceId, sourceOffset, targetId, targetOffset, transitionId);
    }

    /**
     * Ignored unless the root's container is a RootTrack.
     */
    public void start(Base root, long time) {
        if (!(root.getContainer() instanceof RootTrack)) {
            return;
        }
        // The listeners lock keeps two start calls from interleaving. Track and observer maps are
        // cleared; routes are not.
        synchronized (this.listeners) {
            this.tracksById.clear();
            this.observers.removeAllElements();
            this.rootTrack = root;
            forward(this, 7971, 188, 0, time);
            this.recorder.attachRoot(this.rootTrack);
            // Listeners get phase 1 on the first start and 2 on later ones; release resets this,
            // so the next start reports 1 again.
            int phase = this.started ? 2 : 1;
            Enumeration enumeration = this.listeners.elements();
            while (enumeration.hasMoreElements()) {
                ((Listener) enumeration.nextElement()).notify(phase, this);
            }
            this.started = true;
        }
    }

    public void bind(Timebase timebase, Context context, Table source, Clock clock) {
        this.timebase = timebase;
        this.context = context;
        this.source = source;
        this.clock = clock;
    }

    /**
     * The recorder always follows; paused state and sink only when live.
     */
    public void setPaused(boolean paused) {
        this.recorder.setPaused(paused);
        if (this.live) {
            this.paused = paused;
            this.sink.setPaused(paused);
        }
    }

    public void setSize(int width, int height) {
        this.recorder.setSize(width, height);
        if (this.live) {
            this.width = width;
            this.height = height;
            // Both sizes non-negative marks ready, e.g. 0 by 0; -1 by 480 leaves ready unchanged.
            if (width >= 0 && height >= 0) {
                this.ready = true;
            }
            this.sink.setSize(width, height);
        }
    }

    /**
     * The next sendTimedEvent will send an event.
     */
    public void markDirty(Dirtyable item) {
        this.pendingEvent = true;
    }

    /**
     * Tears down the root as stop does, then builds a new engine if its class loaded; a failed
     * build leaves engine null.
     */
    public void reset() {
        if (this.rootTrack != null) {
            detachTrack(this.rootTrack, true);
            this.rootTrack = null;
        }
        this.ready = false;
        if (engineClass != null) {
            try {
                this.engine = (Engine) engineClass.newInstance();
            } catch (Exception e) {
                this.engine = null;
            }
        }
    }

    /**
     * Drops bound services, flags and engine; root and maps are left as they are.
     */
    public void release() {
        this.timebase = null;
        this.context = null;
        this.source = null;
        this.clock = null;
        this.started = false;
        this.pendingEvent = false;
        this.pendingRefresh = false;
        if (this.engine != null) {
            this.engine.release();
            this.engine = null;
        }
    }

    public void onFinish() {
        Table source = this.source;
        if (source != null) {
            source.finish();
        }
    }

    /**
     * Without a root nothing is sent; sink becomes the renderer for this traversal.
     */
    public void forward(Renderer sink, int pass, int level, int type, long time) {
        if (this.rootTrack == null) {
            return;
        }
        this.rootTrack.send(sink, pass, level, type, new Layout.Event(), true, this.recorder, time, null);
    }
}
