import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import static org.junit.Assert.*;

/** rtsp: streaming of the clip from the stand-in GStreamer server (stubs/rtsp-server.py). */
public class RtspTest {

    /**
     * Each test works against a local stream server process, started once for the class.
     */
    static Process server;
    static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        // Skips the class when python3 or its GstRtspServer binding is absent.
        Assume.assumeTrue(new File("/usr/bin/python3").exists() && new ProcessBuilder("/usr/bin/python3", "-c",
                "import gi; gi.require_version('GstRtspServer', '1.0')").start().waitFor() == 0);
        // Takes a free port from the OS and then releases it for the server to bind.
        ServerSocket s = new ServerSocket(0);
        url = "rtsp://127.0.0.1:" + s.getLocalPort() + "/clip";
        s.close();
        server = new ProcessBuilder("/usr/bin/python3", "stubs/rtsp-server.py", "web/clip.mp4", url.substring(17, url.length() - 5))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the server prints ready, so no request is sent before it listens.
        assertEquals("ready", new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    // each transport: time advances, a picture comes (its size is the preferred size), audio plays
    @Test
    public void playerPlaysEachTransport() throws Exception {
        M4Applet applet = PlayerTest.applet();
        for (int mode = 0; mode <= 4; mode++) {
            assertTrue(applet.player_setRTSPMode(mode));
            assertEquals("", applet.player_openplay(url));
            assertEquals(2500, applet.player_getDuration());
            // 1000 polls of 10 ms give each transport up to 10 s to reach 500 ms, the 160 x 120
            // picture and 3 played audio units.
            for (int i = 0; applet.player_getTime() < 500 || applet.player_getPreferredSceneSize() != (160 | 120 << 16)
                    || View.lines.isEmpty() || ((View) View.lines.elementAt(0)).played < 3; i++) {
                assertTrue("transport " + mode, i < 1000);
                Thread.sleep(10);
            }
            assertEquals("", applet.player_close());
        }
        // An unknown path fails at DESCRIBE, and the server's 404 status line is carried in the
        // message.
        assertTrue(applet.player_openplay(url + "2").startsWith("java.io.IOException: DESCRIBE: RTSP/1.0 404"));
        // This applet is not the shared one, so it is destroyed here.
        applet.destroy();
    }

    // waits for n access units of a track
    static Packet[] units(RtspClient client, int id, int n) throws Exception {
        PacketSource source = client.getSource(id);
        Packet[] p = new Packet[n];
        for (int i = 0; i < n; i++) {
            // A count of zero or less means no unit is ready yet.
            for (int k = 0; source.poll() <= 0; k++) {
                assertTrue(k < 300);
                Thread.sleep(10);
            }
            p[i] = source.next();
        }
        return p;
    }

    // a seek to 1.5 s starts at the key frame at 1 s; its three packets make one access unit as big as the
    // file's sample; the VOPs the server packs into one packet come apart at the frame rate
    @Test
    public void framesFromPacketsAndSeek() throws Exception {
        RtspClient client = new RtspClient(url, 2);
        client.open();
        client.play(1500);
        Packet[] video = units(client, 1, 15);
        client.close();
        assertEquals(3379, video[0].data.length);
        assertEquals(184, video[1].data.length);
        for (int i = 0; i < 15; i++) {
            // At 10 frames a second the units from the 1 s key frame fall every 100 ms.
            assertEquals(1000 + 100 * i, video[i].timestamp);
        }
    }

    // 50% video loss over UDP: every second video packet goes, audio comes whole (1024 samples at 22050 Hz apart)
    @Test
    public void packetLossDropsVideoPackets() throws Exception {
        RtspClient client = new RtspClient(url, 1);
        client.setPacketLoss(false, true, 50);
        client.open();
        client.play(0);
        Packet[] audio = units(client, 2, 30);
        Packet[] video = units(client, 1, 2);
        client.close();
        for (int i = 0; i < 30; i++) {
            // Integer milliseconds, so unit 1 falls at 46 ms and unit 29 at 1346 ms.
            assertEquals(i * 1024000 / 22050, audio[i].timestamp);
        }
        assertEquals(600, video[0].timestamp);
    }
}
