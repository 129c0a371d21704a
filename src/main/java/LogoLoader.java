import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/** The logo (the art is missing: a plain one), 96x32, or 48x16 when not large. */
public class LogoLoader {

    public static Image load(boolean large) {
        int w = large ? 96 : 48;
        int h = w / 3;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(48, 189, 239));
        g.drawRect(0, 0, w - 1, h - 1);
        g.setColor(Color.white);
        g.setFont(new Font("Helvetica", Font.BOLD, h / 2));
        g.drawString("MPEG-4", h / 4, h * 2 / 3);
        g.dispose();
        return image;
    }
}
