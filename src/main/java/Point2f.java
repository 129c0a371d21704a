/**
 * Mutable pair of public float coordinates, zero unless set by the constructor.
 */
public class Point2f {

    public float originX;
    public float originY;

    public Point2f() {
    }

    public Point2f(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
    }
}
