import static org.junit.Assert.*;

import java.awt.Dimension;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.util.Hashtable;
import org.junit.Test;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.*;
import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.tools.*;

/**
 * web/scene.mp4 (-Dregenerate=true rewrites it): ftyp, mdat, moov (mvhd, iods naming tracks 2 and 3, traks).
 * Tracks: 1 the clip's video, 2 OD stream naming it, 3 scene stream: MenuPanel 1 holding ColorCurvePanel 2 and
 * ToolbarWidget 3, a route from the curve's colour to the toolbar's; at 1000 ms set_fraction.
 */
public class SceneFileTest {

    static final int DURATION = 2500;
    /**
     * The identity matrix: 1.0 as 16.16 fixed point, with 1.0 as 2.30 in the last entry.
     */
    static final int[] MATRIX = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
    static final File FILE = new File("web/scene.mp4");
    // scene settings: 320 x 240, pixel metrics
    static final byte[] INFO = Settings.toBytes(8, 6, false, true, 320, 240);
    static final Settings S = new Settings(INFO);
    // the media data, at file offset base
    static ByteArrayOutputStream mdat;
    static int base;

    // a box: its size, type and parts (Integer and int[] 4 bytes each, String its letters, byte[])
    static byte[] box(String type, Object... parts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A size placeholder, filled in once the whole box is built.
        out.writeInt(0);
        out.writeBytes(type);
        for (int i = 0; i < parts.length; i++) {
            Object p = parts[i];
            if (p instanceof Integer) {
                out.writeInt(((Integer) p).intValue());
            } else if (p instanceof String) {
                out.writeBytes((String) p);
            } else if (p instanceof int[]) {
                for (int k = 0; k < ((int[]) p).length; k++) {
                    out.writeInt(((int[]) p)[k]);
                }
            } else {
                out.write((byte[]) p);
            }
        }
        byte[] b = bytes.toByteArray();
        ByteBuffer.wrap(b).putInt(0, b.length);
        return b;
    }

    // an OD or scene stream's track (stream type kind, object type 1): stts entries (1, sample's ms), a chunk a sample
    static byte[] trak(int id, String handler, int kind, byte[] info, byte[][] samples, int[] stts) throws IOException {
        Descriptor d = new Descriptor();
        d.kind = kind;
        d.type = 1;
        d.info = info;
        int n = samples.length;
        int[] sizes = new int[n], offsets = new int[n];
        for (int i = 0; i < n; i++) {
            sizes[i] = samples[i].length;
            // Offsets are absolute in the file, so base must already count everything before the
            // mdat payload.
            offsets[i] = base + mdat.size();
            mdat.write(samples[i]);
        }
        BitReader es = new BitReader();
        new Attribute(id, d).write(es);
        // tkhd flags 7 mark the track as enabled, in the movie and in the preview.
        return box("trak", box("tkhd", 7, 0, 0, id, 0, DURATION, 0, 0, 0, 0, MATRIX, 0, 0),
                box("mdia", box("mdhd", 0, 0, 0, 1000, DURATION, 0x55C40000), box("hdlr", 0, 0, handler, 0, 0, 0, new byte[1]),
                        box("minf", box("nmhd", 0), box("dinf", box("dref", 0, 1, box("url ", 1))),
                                box("stbl", box("stsd", 0, 1, box("mp4s", 0, 1, box("esds", 0, es.toByteArray()))),
                                        box("stts", 0, n, stts), box("stsc", 0, 1, 1, 1, 1), box("stsz", 0, 0, n, sizes),
                                        box("stco", 0, n, offsets)))));
    }

    // the scene's field replace at fractionAt ms; with remove, an OD remove of the video object at 1500 ms
    static byte[] generate(int fractionAt, boolean remove) throws Exception {
        byte[] clip = Files.readAllBytes(new File("web/clip.mp4").toPath());
        TrackBox video = Path.getPath(new IsoFile(new ByteBufferByteChannel(clip)), "moov/trak");
        SampleTableBox table = video.getSampleTableBox();
        byte[] ftyp = box("ftyp", "isom", 512, "isommp41");
        // The mdat's 8-byte header follows ftyp directly, so its payload starts at ftyp.length +
        // 8; the file is written in that order below.
        base = ftyp.length + 8;
        mdat = new ByteArrayOutputStream();
        // the video's chunks, moved
        long[] chunks = table.getChunkOffsetBox().getChunkOffsets();
        // Expands the sample-to-chunk runs into one sample count for each chunk.
        long[] counts = table.getSampleToChunkBox().blowup(chunks.length);
        // n runs across chunks, so each sample's size is read once in file order.
        for (int c = 0, n = 0; c < chunks.length; c++) {
            int start = (int) chunks[c], size = 0;
            for (int k = 0; k < counts[c]; k++) {
                size += table.getSampleSizeBox().getSampleSizeAtIndex(n++);
            }
            chunks[c] = base + mdat.size();
            mdat.write(clip, start, size);
        }
        // The offsets must be updated before the track box is serialized below.
        table.getChunkOffsetBox().setChunkOffsets(chunks);
        ByteArrayOutputStream videoTrak = new ByteArrayOutputStream();
        video.getBox(Channels.newChannel(videoTrak));

        // the video's ES descriptor, from its esds, in an OD update naming object 1
        BitReader bits = new BitReader(((ESDescriptorBox) Path.getPath(table, "stsd/mp4v/esds")).getEsDescriptor().serialize().array());
        // Skips the tag byte that the ES descriptor serialization starts with.
        bits.readBits(8);
        Descriptor vd = new Attribute(bits, Block.open(bits, 0)).descriptor;
        BitReader od = new BitReader();
        new BlockList(new Command[] {new Command(1, new Attribute[] {new Attribute(1, vd)})}).write(od);
        // OD remove (tag 2, 2 bytes) of object 1 (10 bits)
        byte[] odRemove = {2, 2, 0, 0x40};

        Hashtable registry = new Hashtable();
        Node menu = SceneStreamTest.scene(registry);
        menu.values[1] = SceneStreamTest.node(ElementCount.TOOLBAR, 3, registry);
        SceneReplace scene = new SceneReplace();
        scene.root = menu;
        RouteInsert route = new RouteInsert();
        route.routeId = 1;
        route.fromId = 2;
        route.outField = 2;
        route.toId = 3;
        FieldReplace fraction = new FieldReplace();
        fraction.nodeId = 2;
        fraction.value = new DoubleRef(0.5);
        Decoder writer = new Decoder(S, registry);
        byte[][] units = {writer.write(new Input[] {scene, route}), writer.write(new Input[] {fraction})};

        byte[][] odUnits = remove ? new byte[][] {od.toByteArray(), odRemove} : new byte[][] {od.toByteArray()};
        // The stts pairs are (count, delta): with remove, unit 0 lasts 1500 ms so unit 1 is at
        // 1500, and the last delta fills up to DURATION.
        int[] odTimes = remove ? new int[] {1, 1500, 1, DURATION - 1500} : new int[] {1, DURATION};
        byte[] odTrak = trak(2, "odsm", 1, null, odUnits, odTimes);
        byte[] sceneTrak = trak(3, "sdsm", 3, INFO, units, new int[] {1, fractionAt, 1, DURATION - fractionAt});
        // the initial object descriptor: id 1, no URL, profiles none, ES ids 2 and 3
        BitReader iod = new BitReader();
        // 19 bytes: 2 for the id and flags, 5 profile levels, and two 6-byte ES_ID_Inc
        // descriptors.
        Block.writeHeader(iod, 0x10, 19);
        // Id 1 in the top 10 bits, URL and inline-profile flags 0, and 4 reserved bits set: 0x4F.
        iod.writeBits(1 << 6 | 15, 16);
        iod.writeBytes(new byte[] {-1, -1, -1, -1, -1});
        for (int id = 2; id <= 3; id++) {
            // Tag 0x0E, size 4, followed by the track id in 32 bits.
            Block.writeHeader(iod, 0x0E, 4);
            iod.writeBits(id, 32);
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(ftyp);
        file.write(box("mdat", mdat.toByteArray()));
        // mvhd sets timescale 1000, rate 1.0, volume 1.0, and 4 as the next track id.
        file.write(box("moov", box("mvhd", 0, 0, 0, 1000, DURATION, 0x10000, 0x1000000, 0, 0, MATRIX, new int[6], 4),
                box("iods", 0, iod.toByteArray()), videoTrak.toByteArray(), odTrak, sceneTrak));
        return file.toByteArray();
    }

    // opens a file: the scene replace at 0 applies while the clock stands at 0; gives the scene's toolbar
    static ToolbarWidget open(Player player, File file) throws Exception {
        player.open("file://" + file.getAbsolutePath());
        Styling compositor = ((PlayerCanvas) player).compositor;
        // Waits up to 5 s for the scene replace at time 0 to build the root.
        for (int i = 0; i < 500 && compositor.root == null; i++) {
            Thread.sleep(10);
        }
        MenuPanel menu = (MenuPanel) compositor.root.getContainer();
        return (ToolbarWidget) ((Base) menu.buttonItem.getItems().elementAt(0)).getContainer();
    }

    @Test
    public void generatedFilePlaysItsSceneOverItsVideo() throws Exception {
        byte[] file = generate(1000, false);
        // The committed file is written only when absent or asked for, and must then match the
        // generated bytes exactly.
        if (!FILE.exists() || Boolean.getBoolean("regenerate")) {
            Files.write(FILE.toPath(), file);
        }
        assertArrayEquals(file, Files.readAllBytes(FILE.toPath()));

        Player player = CanvasFactory.create();
        ToolbarWidget toolbar = open(player, FILE);
        assertEquals(new Dimension(320, 240), player.getPreferredSceneSize());
        assertTrue(player.isPixelMetric());
        assertEquals(0, toolbar.colors.getColors().length);
        Styling compositor = ((PlayerCanvas) player).compositor;
        player.start();
        // Waits until the colour has arrived and a picture from 900 ms or later is shown.
        for (int i = 0; i < 500 && (toolbar.colors.getColors().length == 0 || compositor.picture == null
                || compositor.picture.timestamp < 900); i++) {
            Thread.sleep(10);
        }
        assertTrue(player.getTime() >= 1000);
        // set_fraction 0.5 between red and blue: green, along the route
        assertArrayEquals(new float[] {0, 1, 0}, toolbar.colors.getColors()[0].getRgb(), 0.01f);
        assertTrue(compositor.picture.timestamp >= 900);
        player.closeQuietly();
    }

    // an OD remove at 1500 ms stops the video, and leaves the scene's unit at 2000 ms on time
    @Test
    public void removedStreamLeavesAnotherStreamOnTime() throws Exception {
        File file = File.createTempFile("remove", ".mp4");
        file.deleteOnExit();
        Files.write(file.toPath(), generate(2000, true));
        Player player = CanvasFactory.create();
        ToolbarWidget toolbar = open(player, file);
        player.start();
        for (int i = 0; i < 500 && toolbar.colors.getColors().length == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue("applied at " + player.getTime(), player.getTime() >= 2000);
        // Accepts a last picture between 1400 and 1500 ms, since the video object goes at 1500.
        assertEquals(1450, ((PlayerCanvas) player).compositor.picture.timestamp, 50);
        player.closeQuietly();
    }
}
