/** Reads and writes bit fields over a byte array. */
public class BitReader {

    public BitReader() {
    }

    public BitReader(byte[] data) {
    }

    public int readBits(int count) {
        throw new UnsupportedOperationException("issue 3");
    }

    public boolean readFlag() {
        throw new UnsupportedOperationException("issue 3");
    }

    public String readString() {
        throw new UnsupportedOperationException("issue 3");
    }

    public void writeBits(int value, int count) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void writeFlag(boolean flag) {
        throw new UnsupportedOperationException("issue 3");
    }
}
