/** Traversal events. */
public class Layout {

    public static class _1 {
        public double position;
    }

    public static class Event extends _1 {

        public void setPosition(double position) {
            this.position = position;
        }
    }
}
