/**
 * Wraps an r g b float array; the array is stored and returned as given.
 */
public class ColorStop {

    private float[] rgb;

    public ColorStop(float[] rgb) {
        this.rgb = rgb;
    }

    public float[] getRgb() {
        return rgb;
    }
}
