import java.awt.Image;

/** A decoded unit: a picture and its time. */
public class OutputUnit {

    public long timestamp;
    public Image picture;
}
