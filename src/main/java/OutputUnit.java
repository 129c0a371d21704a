import java.awt.Image;

/** A decoded unit: a picture or an audio access unit. */
public class OutputUnit {

    public long timestamp;
    public Image picture;
    public byte[] data;
}
