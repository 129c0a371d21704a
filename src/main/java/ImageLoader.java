import java.awt.Image;

public class ImageLoader {

    public static Image[] load(String name, boolean variant, int size) {
        throw new UnsupportedOperationException("issue 7");
    }
}
