/**
 * Holds one float position, which MarkerListField builds from each number.
 */
public class Marker {

    private float position;

    public Marker(float position) {
        this.position = position;
    }

    public float getPosition() {
        return position;
    }
}
