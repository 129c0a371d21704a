/**
 * Single-method interface; drawLayer takes an owner, flags, a layout event and container state.
 */
public interface Renderer {

    void drawLayer(Object owner, int flags, int finder, Layout.Event event, boolean connected, Container state);
}
