import java.awt.Image;

public class LogoLoader {

    public static Image load(boolean large) {
        throw new UnsupportedOperationException("issue 7");
    }
}
