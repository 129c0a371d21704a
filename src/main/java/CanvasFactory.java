public class CanvasFactory {

    public static Player create() {
        throw new UnsupportedOperationException("issue 6");
    }
}
