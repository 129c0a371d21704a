import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.jcodec.codecs.mpeg4.MPEG4Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.scale.ColorUtil;

/** Visual streams: the decoder task for an object type. MPEG-4 Visual is decoded with JCodec. */
public class ChannelFactory extends AsyncDecoder implements Task {

    private PacketSink sink;
    private int bufferSize;
    // decoder specific info: the VOL header, fed with the first frame
    private byte[] info;
    private MPEG4Decoder decoder = new MPEG4Decoder();
    private int width;
    private int height;

    public ChannelFactory(PacketSource source, PacketSink sink, byte[] info) {
        super(source, sink, null);
        this.sink = sink;
        this.bufferSize = source.bufferSize;
        // none: the VOL header comes with the first frame
        this.info = info == null ? new byte[0] : info;
    }

    public static Task create(int type, Command command, ChannelContext context, PacketSink sink, EntryTable table) {
        // Only object type 0x20 gets a task; for any other type null is returned.
        if (type != 0x20) {
            return null;
        }
        // Only the first stream descriptor of the object is used.
        Attribute stream = command.param(0);
        ChannelFactory task = new ChannelFactory(context.getSource(stream.id), sink, stream.descriptor.info);
        task.start("video");
        return task;
    }

    // the constructor does the work
    public void init(Command command, ChannelContext context, PacketSink sink, Buffer entry) {
    }

    // decode() waits on the clock itself: no monitor
    public boolean isReady() {
        return false;
    }

    public void decode(Packet packet) throws RecoverableException {
        BufferedImage image;
        try {
            byte[] data = packet.data;
            // Until a size is known, the info goes before the frame data, both for the size probe
            // and for decoding.
            if (width == 0) {
                data = new byte[info.length + data.length];
                System.arraycopy(info, 0, data, 0, info.length);
                System.arraycopy(packet.data, 0, data, info.length, packet.data.length);
                Size size = decoder.getCodecMeta(ByteBuffer.wrap(data)).getSize();
                width = size.getWidth();
                height = size.getHeight();
            }
            // a new buffer per frame: the decoder keeps the last ones as references
            Picture yuv = decoder.decodeFrame(ByteBuffer.wrap(mend(data)),
                    Picture.create((width + 15) & ~15, (height + 15) & ~15, ColorSpace.YUV420).getData());
            Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(ColorSpace.YUV420, ColorSpace.RGB).transform(yuv, rgb);
            byte[] p = rgb.getPlaneData(0);
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0, i = y * rgb.getWidth() * 3; x < width; x++, i += 3) {
                    // Java bytes are signed, so adding 128 gives 0..255. Rows step by the padded
                    // width, and only width by height pixels are copied.
                    image.setRGB(x, y, (p[i] + 128) << 16 | (p[i + 1] + 128) << 8 | (p[i + 2] + 128));
                }
            }
        } catch (RuntimeException e) {
            // Any runtime failure while probing, decoding or converting drops the frame before the
            // wait.
            throw new RecoverableException("bad frame");
        }
        // Waits for the frame's time first; a stop during the wait means nothing is delivered.
        sink.waitUntil(packet.timestamp, bufferSize);
        if (!stopped) {
            OutputUnit unit = new OutputUnit();
            unit.timestamp = packet.timestamp;
            unit.picture = image;
            deliver(unit, bufferSize);
        }
    }

    // JCodec misses a resync marker after a whole stuffing byte (0x7F):
    // put a macroblock stuffing code (I-VOP 9 bits, P-VOP 10 bits) and shorter stuffing in its place
    private static byte[] mend(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int stuffing = 0x5F;
        for (int i = 0; i < data.length; i++) {
            // After a VOP start code 00 00 01 B6, the top two bits of the next byte pick the
            // stuffing: 00 gives 0xBF and any other value gives 0x5F. Before any start code, 0x5F
            // is used.
            if (i > 3 && data[i - 4] == 0 && data[i - 3] == 0 && data[i - 2] == 1 && data[i - 1] == (byte) 0xB6) {
                stuffing = (data[i] & 0xC0) == 0 ? 0xBF : 0x5F;
            }
            // Applies only to 0x7F followed by 00 00 and then a byte above 1. Each replacement
            // adds one byte to the output.
            if (data[i] == 0x7F && i + 3 < data.length && data[i + 1] == 0 && data[i + 2] == 0 && (data[i + 3] & 0xFF) > 1) {
                out.write(0);
                out.write(stuffing);
            } else {
                out.write(data[i]);
            }
        }
        return out.toByteArray();
    }
}
