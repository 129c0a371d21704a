/*
 * Tests the player engine through one shared applet's player_* methods on a local clip, plus one
 * PacketSink case on its own. The numbers asserted by getState are 0 closed, 1 stopped, 2 playing
 * and 3 paused, going by the state names and the calls made. Playback runs on its own threads, so
 * await and output poll state, time or the static list of audio outputs, View.lines, against a
 * limit. Each test that opens the shared applet closes it again, so the next test starts with no
 * clip loaded.
 */
import java.io.File;
import org.junit.BeforeClass;
import org.junit.Test;
import static org.junit.Assert.*;

/** The player engine through M4Applet's player_* methods, on the committed clip (2.5 s, video and AAC). */
public class PlayerTest {

    static M4Applet applet;
    static String clip = "file://" + new File("web/clip.mp4").getAbsolutePath();

    @BeforeClass
    public static void startApplet() throws Exception {
        applet = applet();
    }

    // an applet of a page (the page stand-in), started and ready
    static M4Applet applet() throws Exception {
        M4Applet applet = (M4Applet) new Page().addApplet(new String[0]);
        applet.init();
        applet.start();
        // This wait has no time limit.
        while (!applet.applet_isReady()) {
            Thread.sleep(50);
        }
        return applet;
    }

    // waits until the player is in a state with its time at least t
    static void await(int state, long t) throws Exception {
        // Both the state and a time of at least t must hold; after 300 checks 10 ms apart (about 3
        // s) it fails and reports the state and time it last saw.
        for (int i = 0; applet.player_getState() != state || applet.player_getTime() < t; i++) {
            assertTrue("state " + applet.player_getState() + " time " + applet.player_getTime(), i < 300);
            Thread.sleep(10);
        }
    }

    @Test
    public void opensPlaysPausesSeeksStopsAndCloses() throws Exception {
        assertEquals("", applet.player_openplay(clip));
        assertEquals(2500, applet.player_getDuration());
        // Width sits in the low 16 bits and height above them: 160 | 120 << 16 = 7864480.
        assertEquals(160 | 120 << 16, applet.player_getPreferredSceneSize());
        assertTrue(applet.player_canSetVolume());
        await(2, 400);
        assertEquals("", applet.player_pause());
        assertEquals("PAUSED", applet.player_getStateName());
        long t = applet.player_getTime();
        Thread.sleep(200);
        // While paused, the time does not move over 200 ms.
        assertEquals(t, applet.player_getTime());
        assertEquals("", applet.player_seek(1500));
        assertEquals(1500, applet.player_getTime());
        assertEquals(3, applet.player_getState());
        assertEquals("", applet.player_step(2));
        // Stepping 2 from 1500 lands on 1700, 100 ms per step.
        assertEquals(1700, applet.player_getTime());
        assertEquals("", applet.player_resume());
        await(2, 1900);
        assertEquals("", applet.player_stop());
        assertEquals(1, applet.player_getState());
        assertEquals(0, applet.player_getTime());
        assertEquals("", applet.player_close());
        assertEquals(0, applet.player_getState());
    }

    @Test
    public void endActionsStopRepeatOrContinue() throws Exception {
        applet.player_setEndAction(1);
        applet.player_openplay(clip);
        applet.player_seek(2300);
        await(1, 0);
        // End action 1: playing on from 2300 reaches the end, and the player stops at time 0 in
        // state 1.
        assertEquals(0, applet.player_getTime());
        applet.player_setEndAction(2);
        applet.player_start();
        applet.player_seek(2300);
        // End action 2: the time drops back below 2300 while the player keeps playing, so the clip
        // has started again.
        for (int i = 0; applet.player_getTime() >= 2300; i++) {
            assertTrue(i < 500);
            Thread.sleep(10);
        }
        assertEquals(2, applet.player_getState());
        applet.player_setEndAction(0);
        applet.player_seek(2300);
        await(2, 2500);
        Thread.sleep(100);
        assertEquals(2, applet.player_getState());
        // End action 0: after the end the player stays in state 2, holding at 2500 ms.
        assertEquals(2500, applet.player_getTime());
        applet.player_close();
    }

    // waits until the audio device has n outputs, the last having played; gives that one
    static View output(int n) throws Exception {
        // Polls until there are at least n outputs and the newest one has played a unit, up to
        // about 3 s.
        for (int i = 0; View.lines.size() < n || ((View) View.lines.lastElement()).played == 0; i++) {
            assertTrue(i < 300);
            Thread.sleep(10);
        }
        return (View) View.lines.lastElement();
    }

    @Test
    public void volumeMuteAndPauseReachTheAudioDeviceAndLoseNoUnit() throws Exception {
        applet.player_setEndAction(0);
        applet.player_openplay(clip);
        View line = output(1);
        applet.player_setVolume(0.25);
        applet.player_setMute(true);
        // Volume and mute reach the output right after the calls, with no wait.
        assertEquals(0.25f, line.volume, 0);
        assertTrue(line.muted);
        assertEquals(0.25, applet.player_getVolume(), 1e-6);
        assertTrue(applet.player_getMute());
        applet.player_pause();
        assertTrue(line.paused);
        // a seek while paused gives a silent output, which plays from the resume on
        applet.player_seek(0);
        // A seek replaces the output, so this waits until the first output is a new View.
        for (int i = 0; View.lines.isEmpty() || View.lines.elementAt(0) == line; i++) {
            assertTrue(i < 300);
            Thread.sleep(10);
        }
        line = (View) View.lines.elementAt(0);
        assertTrue(line.paused);
        // The new output stays paused for 200 ms, until the resume.
        Thread.sleep(200);
        applet.player_resume();
        assertFalse(line.paused);
        applet.player_setMute(false);
        applet.player_setVolume(1);
        assertFalse(line.muted);
        // each of the clip's 55 AAC units plays once, the last at 2507 ms
        await(2, 2500);
        for (int i = 0; i < 300 && line.played < 55; i++) {
            Thread.sleep(10);
        }
        // 55 counts every unit exactly once: none lost across the pause and the seek, none played
        // twice.
        assertEquals(55, line.played);
        applet.player_close();
        // Closing removes every output from the device list.
        assertTrue(View.lines.isEmpty());
    }

    // one player's pause and stop leave another's sound playing
    @Test
    public void onePlayerLeavesAnothersSoundAlone() throws Exception {
        M4Applet other = applet();
        other.player_openplay(clip);
        View line = output(1);
        applet.player_openplay(clip);
        output(2);
        applet.player_pause();
        // Pausing one applet leaves the other applet's output running.
        assertFalse(line.paused);
        applet.player_stop();
        int played = line.played;
        // The other output's played count keeps rising after this applet stops.
        for (int i = 0; line.played == played; i++) {
            assertTrue(i < 300);
            Thread.sleep(10);
        }
        assertTrue(View.lines.contains(line));
        applet.player_close();
        other.player_close();
    }

    // an output closed while the clock pauses: the clock pauses every other output
    @Test
    public void pauseReachesEveryOutputWhileOneCloses() throws Exception {
        final PacketSink clock = new PacketSink();
        final GlobalMediaPlayer closing = new GlobalMediaPlayer();
        GlobalMediaPlayer other = new GlobalMediaPlayer();
        closing.setView(new View() {
            public void stop() {
                // On stop, this output removes itself from the clock on a separate thread while
                // the pause is still under way; join waits at most 200 ms, so the test cannot
                // hang.
                Thread close = new Thread() {
                    public void run() {
                        clock.removeOutput(closing);
                    }
                };
                close.start();
                try {
                    close.join(200);
                } catch (InterruptedException e) {
                }
            }
        });
        View line = new View();
        other.setView(line);
        clock.setPaused(false);
        clock.addOutput(closing);
        clock.addOutput(other);
        clock.setPaused(true);
        closing.onDestroy();
        other.onDestroy();
        // Even though one output removed itself during the pause, the other output was still
        // paused.
        assertTrue(line.paused);
    }

    @Test
    public void badUrlGivesTheError() {
        String error = applet.player_openplay("file:///no/such/clip.mp4");
        // The error is given back as a string that starts with the exception's class name, and the
        // player stays in state 0.
        assertTrue(error, error.startsWith("java.io.FileNotFoundException"));
        assertEquals(0, applet.player_getState());
        assertTrue(applet.player_openplay("bad://clip").startsWith("java.net.MalformedURLException"));
    }
}
