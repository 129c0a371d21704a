/** A decoded unit: a picture or an audio access unit. */
public class OutputUnit {
}
