/*
 * Splits clip.mp4's bytes into frames by scanning for start codes and queues them as packets in a
 * PacketSource. It then runs the task ChannelFactory makes for type 0x20, and an overriding
 * Styling collects each picture the task outputs. decode(inBand) either passes the header found at
 * code 0xB0 as the descriptor's info or prepends it to the first frame. The first test also checks
 * the colours of the last picture.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class VideoDecodeTest {

    // the clip's VOL header (from its esds) and its 25 frames (cut at their start codes) through the visual task;
    // the last P-frame's colours show the resync markers after a whole stuffing byte are found
    @Test
    public void decodesTheClip() throws Exception {
        Vector pictures = decode(false);
        assertEquals(25, pictures.size());
        OutputUnit last = (OutputUnit) pictures.lastElement();
        assertEquals(2400, last.timestamp);
        BufferedImage image = (BufferedImage) last.picture;
        // Triples of x, y and expected RGB; each channel may be off by up to 24.
        int[] points = {56, 56, 0xFE00FD, 24, 104, 0x01B5D3, 56, 104, 0x7109FF, 120, 104, 0xFF9A18};
        for (int i = 0; i < points.length; i += 3) {
            int rgb = image.getRGB(points[i], points[i + 1]);
            // Shifts 0, 8 and 16 check blue, green and red one at a time.
            for (int shift = 0; shift < 24; shift += 8) {
                assertEquals(points[i + 2] >> shift & 255, rgb >> shift & 255, 24);
            }
        }
    }

    // no decoder specific info: the VOL header comes with the first frame
    @Test
    public void decodesTheVolHeaderInBand() throws Exception {
        assertEquals(25, decode(true).size());
    }

    static Vector decode(boolean inBand) throws Exception {
        byte[] file = Files.readAllBytes(Paths.get("web/clip.mp4"));
        PacketSource source = new PacketSource(1000);
        Descriptor config = new Descriptor();
        Packet first = null;
        int start = -1;
        boolean vop = false;
        for (int i = 0; i + 3 < file.length; i++) {
            // code is the byte that follows a 00 00 01 prefix, and 0 anywhere else.
            int code = file[i] == 0 && file[i + 1] == 0 && file[i + 2] == 1 ? file[i + 3] & 0xFF : 0;
            if (code == 0xB0) {
                // The byte just before the start code is taken as the header's length.
                config.info = Arrays.copyOfRange(file, i, i + file[i - 1]);
            }
            // A packet boundary falls at a 0xB3 code, or at a 0xB6 code once the current packet
            // already holds one, so a 0xB3 header stays with the frame after it.
            if (code == 0xB3 || code == 0xB6 && vop) {
                if (start >= 0) {
                    // Stamps are poll() times 100; the last of the 25 frames is checked to be
                    // 2400.
                    Packet packet = new Packet(Arrays.copyOfRange(file, start, i), source.poll() * 100, 4);
                    first = first == null ? packet : first;
                    source.add(packet);
                }
                start = i;
                vop = false;
            }
            vop |= code == 0xB6;
        }
        // The last frame runs to the end of the file.
        source.add(new Packet(Arrays.copyOfRange(file, start, file.length), source.poll() * 100, 4));
        source.end();
        if (inBand) {
            byte[] data = new byte[config.info.length + first.data.length];
            System.arraycopy(config.info, 0, data, 0, config.info.length);
            System.arraycopy(first.data, 0, data, config.info.length, first.data.length);
            first.data = data;
            config.info = null;
        }

        final Vector pictures = new Vector();
        PacketSink sink = new PacketSink();
        // 10000 ms is past every frame's stamp.
        sink.setTime(10000);
        sink.compositor = new Styling() {
            public void accept(OutputUnit unit) {
                pictures.addElement(unit);
            }
        };
        ChannelContext context = new ChannelContext(null, null);
        context.addSource(3, source);
        Command command = new Command(1, new Attribute[] {new Attribute(3, config)});
        // Type 0x21 with the same descriptor yields no task.
        assertNull(ChannelFactory.create(0x21, command, context, sink, null));
        Task task = ChannelFactory.create(0x20, command, context, sink, null);
        // Waits up to 5 s, in steps of 10 ms, for all 25 pictures.
        for (int i = 0; i < 500 && pictures.size() < 25; i++) {
            Thread.sleep(10);
        }
        task.stop();
        return pictures;
    }
}
