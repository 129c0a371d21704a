/** Traversal events. */
public class Layout {

    /**
     * Holds one position that setPosition overwrites, unchecked.
     */
    public static class Event {
        public double position;

        public void setPosition(double position) {
            this.position = position;
        }
    }
}
