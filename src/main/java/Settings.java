/** Scene stream config, from its decoder specific info. */
public class Settings {

    public int idBits;
    public int routeBits;
    public boolean labelsEnabled;
    public boolean pixelMetric;
    // preferred scene size, 0 if none
    public int width;
    public int height;

    // info: node id bits (5), route id bits (5), names coded (1), pixel metric (1), width (16), height (16)
    public Settings(byte[] info) {
        BitReader bits = new BitReader(info);
        idBits = bits.readBits(5);
        routeBits = bits.readBits(5);
        labelsEnabled = bits.readFlag();
        pixelMetric = bits.readFlag();
        width = bits.readBits(16);
        height = bits.readBits(16);
    }

    /**
     * Same order and widths as the constructor reads, so values that fit their widths read back
     * unchanged.
     */
    public static byte[] toBytes(int idBits, int routeBits, boolean labelsEnabled, boolean pixelMetric, int width, int height) {
        BitReader bits = new BitReader();
        bits.writeBits(idBits, 5);
        bits.writeBits(routeBits, 5);
        bits.writeFlag(labelsEnabled);
        bits.writeFlag(pixelMetric);
        bits.writeBits(width, 16);
        bits.writeBits(height, 16);
        return bits.toByteArray();
    }
}
