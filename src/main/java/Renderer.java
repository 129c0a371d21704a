public interface Renderer {

    void drawLayer(Object owner, int flags, int finder, Layout._1 event, boolean connected, Container state);
}
