/** What an audio player plays: one access unit. */
public class Content {

    public byte[] data;

    public Content(byte[] data) {
        this.data = data;
    }
}
