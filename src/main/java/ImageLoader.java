/*
 * Draws three size-by-size ARGB images on a transparent background, in that order: a triangle, two
 * bars and a square. Each shape sits inside a margin m = size / 4 on every side; for a size of 32,
 * m is 8 and the shapes span 8 to 24.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/** Button faces (the art is missing: plain shapes): play, pause, stop; variant draws them white. */
public class ImageLoader {

    public static Image[] load(String name, boolean variant, int size) {
        Image[] faces = new Image[3];
        int m = size / 4;
        int e = size - m;
        for (int i = 0; i < 3; ++i) {
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.getGraphics();
            g.setColor(variant ? Color.white : Color.black);
            if (i == 0) {
                g.fillPolygon(new int[] {m, e, m}, new int[] {m, size / 2, e}, 3);
            } else if (i == 1) {
                // Each bar is size / 5 wide and placed against one inner edge; for 32 the bars are
                // 6 wide, at x 8 and x 18.
                g.fillRect(m, m, size / 5, e - m);
                g.fillRect(e - size / 5, m, size / 5, e - m);
            } else {
                g.fillRect(m, m, e - m, e - m);
            }
            g.dispose();
            faces[i] = image;
        }
        return faces;
    }
}
