/** An RTCP packet the client sends. */
public class Message {

    public byte[] getBytes() {
        throw new UnsupportedOperationException("issue 9");
    }
}
