/** Reads and writes bit fields over a byte array. */
public class BitReader {

    private byte[] data;
    private int limit;
    private int pos;

    // a writer, into a growing buffer
    public BitReader() {
        // Limit stays 0, so reads from a writer give zeros.
        data = new byte[64];
    }

    public BitReader(byte[] data) {
        this.data = data;
        limit = data.length * 8;
    }

    // past the end reads zeros, and available() goes negative
    public int readBits(int count) {
        int value = 0;
        // Most significant bit first. A count above 32 keeps only the low 32 bits.
        for (int i = 0; i < count; i++, pos++) {
            value = value << 1 | (pos < limit ? data[pos >> 3] >> (7 - (pos & 7)) & 1 : 0);
        }
        return value;
    }

    public boolean readFlag() {
        return readBits(1) != 0;
    }

    // 8-bit length, then the bytes
    public String readString() {
        // Decoded with the platform charset, which writeString also uses to encode.
        return new String(readBytes(readBits(8)));
    }

    public void writeString(String s) {
        byte[] bytes = s.getBytes();
        writeBits(bytes.length, 8);
        writeBytes(bytes);
    }

    public byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) readBits(8);
        }
        return bytes;
    }

    // bits left to read
    public int available() {
        return limit - pos;
    }

    public void skip(int count) {
        // There is no bound check: skipping past the limit makes available() negative.
        pos += count;
    }

    // on to the next byte boundary
    public void align() {
        // For example, 13 becomes 16 and 16 stays 16.
        pos = (pos + 7) & ~7;
    }

    public void writeBits(int value, int count) {
        for (int i = count - 1; i >= 0; i--, pos++) {
            // The buffer doubles when the next byte falls outside it.
            if (pos >> 3 == data.length) {
                byte[] bigger = new byte[data.length * 2];
                System.arraycopy(data, 0, bigger, 0, data.length);
                data = bigger;
            }
            // Bits are only ORed in, so each position must be written once; skipped bits stay 0.
            if ((value >> i & 1) != 0) {
                data[pos >> 3] |= 1 << (7 - (pos & 7));
            }
        }
    }

    public void writeFlag(boolean flag) {
        writeBits(flag ? 1 : 0, 1);
    }

    public void writeBytes(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            // Only the low 8 bits of the sign-extended byte are written.
            writeBits(bytes[i], 8);
        }
    }

    // what was written, padded to a byte
    public byte[] toByteArray() {
        // Rounds up: 13 bits give 2 bytes.
        byte[] bytes = new byte[(pos + 7) >> 3];
        System.arraycopy(data, 0, bytes, 0, bytes.length);
        return bytes;
    }
}
