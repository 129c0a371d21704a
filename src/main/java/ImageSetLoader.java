/*
 * Returns the image array that ImageLoader.load gives for the variant flag, passing a fixed 16 as
 * its last argument.
 */
import java.awt.Image;

public class ImageSetLoader {

    public static Image[] loadImages(boolean variant) {
        return ImageLoader.load("", variant, 16);
    }

}
