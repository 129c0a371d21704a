/**
 * Hands out the Player implementation; each call builds a new PlayerCanvas.
 */
public class CanvasFactory {

    public static Player create() {
        return new PlayerCanvas();
    }
}
