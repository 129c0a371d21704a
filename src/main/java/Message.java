/** An RTCP receiver report (RFC 3550) the client sends while playing. */
public class Message {

    private int[] words;

    // ssrc: ours; source: the sender's; lost: packets lost so far; seq: highest sequence number
    public Message(int ssrc, int source, int lost, int seq) {
        words = new int[] {0x81c90007, ssrc, source, lost & 0xffffff, seq, 0, 0, 0};
    }

    public byte[] getBytes() {
        byte[] b = new byte[32];
        for (int i = 0; i < 32; i++) {
            b[i] = (byte) (words[i / 4] >>> (24 - 8 * (i % 4)));
        }
        return b;
    }
}
