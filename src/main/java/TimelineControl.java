/**
 * Edit interface for a timeline: bind supplies timebase, context, source and clock, start installs
 * a root, and the other calls add, replace or delete nodes, routes and field values addressed by
 * integer ids, field indices and positions. Edits that add or replace content carry a time;
 * setPaused and setSize pass display state.
 */
public interface TimelineControl {
    void bind(Timebase timebase, Context context, Table source, Clock clock);

    void addRoute(int fromId, int outField, int toId, int inField, int routeId);

    void deleteRoute(int routeId);

    void insertNode(int nodeId, int field, int position, Base node, long time);

    void addRoute(int fromId, int outField, int toId, int inField);

    void replaceValue(int nodeId, int field, int position, int count, Element value, long time);

    void replaceRoute(int routeId, int fromId, int outField, int toId, int inField);

    void deleteNode(int nodeId);

    void start(Base root, long time);

    void replaceField(int nodeId, int field, Element value, long time);

    void insertValue(int nodeId, int field, int position, int count, Element value, long time);

    void replaceNode(int nodeId, Node node, long time);

    void deleteValue(int nodeId, int field, int position, int count);

    void setPaused(boolean paused);

    void setSize(int width, int height);
}
