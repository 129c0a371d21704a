/** IPMP descriptor (tag 11), kept as its body bytes. */
public class IpmpDescriptor {

    private byte[] body;

    // the body, up to end
    public IpmpDescriptor(BitReader bits, int end) {
        // Dividing the remaining bits above end by 8 gives the body's length in bytes.
        body = bits.readBytes((bits.available() - end) / 8);
    }

    public void write(BitReader bits) {
        // The header is tag 11 and the body length, which byteLength counts too.
        Block.writeHeader(bits, 11, body.length);
        bits.writeBytes(body);
    }

    // in bytes, as Block.bodyLength
    public int byteLength() {
        return Block.length(body.length);
    }
}
