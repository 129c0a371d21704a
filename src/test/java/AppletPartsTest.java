/*
 * Tests the applet's parts: the control panels a factory builds for a player, the clock display's
 * digits and glyphs, and an applet's timer and script events. Playback runs on other threads, so
 * tests poll a player state or a Vector of recorded calls against a time limit. The Recorder page
 * turns each script call into one string, so the order of calls can be compared as text.
 */
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;
import org.junit.Test;
import static org.junit.Assert.*;

public class AppletPartsTest {

    /** The page stand-in, recording each call as "function arg". */
    static class Recorder extends Page {
        Vector calls = new Vector();

        public Object call(String function, Object... args) {
            // Only the first argument is kept, so a call with no arguments would throw here.
            calls.addElement(function + " " + args[0]);
            return null;
        }
    }

    static void waitFor(Vector calls, String call) throws Exception {
        // Checks every 50 ms, up to 300 times, giving about 15 s before the assertion fails.
        for (int i = 0; i < 300 && !calls.contains(call); ++i) {
            Thread.sleep(50);
        }
        assertTrue(call + " in " + calls, calls.contains(call));
    }

    static void waitState(Player p, int state) throws Exception {
        // Gives up after 100 checks 50 ms apart, about 5 s, and the assertion then reports the
        // state it last saw.
        for (int i = 0; i < 100 && p.getState() != state; ++i) {
            Thread.sleep(50);
        }
        assertEquals(state, p.getState());
    }

    static void press(ControlPanel panel, int button) {
        Component c = panel.getComponent(button);
        // The press event is dispatched straight to the panel's child at that index, so the button
        // is chosen by its position in the panel.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
    }

    static Vector starting(Vector calls, String prefix) {
        // Keeps the matching calls in the order they were recorded, so the result's toString can
        // be compared with a literal list.
        Vector v = new Vector();
        for (int i = 0; i < calls.size(); ++i) {
            if (((String) calls.elementAt(i)).startsWith(prefix)) {
                v.addElement(calls.elementAt(i));
            }
        }
        return v;
    }

    @Test
    public void defaultPanelStartsPausesResumesStopsAndShowsTime() throws Exception {
        Player p = CanvasFactory.create();
        // Only the names "Default" and "Mini" are used elsewhere; "Fancy" gives no panel.
        assertNull(ControlPanelFactory.create("Fancy", p));
        p.open(new File("web/clip.mp4").toURI().toString());
        ControlPanel panel = ControlPanelFactory.create("Default", p);
        panel.activate();
        // The fourth child is the clock; digits[5] is the last digit, the units of seconds, as
        // clockShowsDigitsAndDashes shows.
        ClockDisplay clock = (ClockDisplay) panel.getComponent(3);
        press(panel, 0);
        waitState(p, 2);
        // Waits until at least one second has played, up to 5 s.
        for (int i = 0; i < 100 && clock.digits[5] == 0; ++i) {
            Thread.sleep(50);
        }
        assertTrue(clock.digits[5] >= 1);
        press(panel, 1);
        waitState(p, 3);
        // a paused seek moves the clock
        p.seekTo(2000);
        assertEquals(2, clock.digits[5]);
        press(panel, 0);
        waitState(p, 2);
        press(panel, 2);
        waitState(p, 1);
        // After stop the seconds digit is back to 0.
        assertEquals(0, clock.digits[5]);
        panel.release();
        p.close();
    }

    @Test
    public void startOnClosedPlayerAsksToOpenOnlyWithAutoStart() throws Exception {
        Player p = CanvasFactory.create();
        final Vector played = new Vector();
        p.addCallback(new PlayerEventAdapter() {
            public void onPlay() {
                played.addElement("play");
            }
        });
        ControlPanel panel = ControlPanelFactory.create("Mini", p);
        panel.activate();
        // Without auto-start this press gives no onPlay call.
        press(panel, 0);
        panel.setAutoStart(true);
        press(panel, 0);
        waitFor(played, "play");
        assertEquals(1, played.size());
        // onPlay came exactly once, yet the player is still in state 0, with no clip opened.
        assertEquals(0, p.getState());
    }

    @Test
    public void clockShowsDigitsAndDashes() {
        ClockDisplay c = new ClockDisplay();
        // 45296999 ms is 12 h 34 min 56.999 s; the 999 ms are dropped, giving the digits 1 2 3 4 5
        // 6.
        c.setTime(45296999L);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, c.digits);
        c.setTime(3723000L);
        assertArrayEquals(new int[] {0, 1, 0, 2, 0, 3}, c.digits);
        c.setDashes(true);
        // Dashes replace all six digits with the value 12.
        assertArrayEquals(new int[] {12, 12, 12, 12, 12, 12}, c.digits);
        ClockDisplay b = new ClockDisplay(true, false);
        b.setTime(65000L);
        // With this constructor, 65000 ms (1 min 5 s) gives 1 0 5 in the last three places and 10
        // in the first three.
        assertArrayEquals(new int[] {10, 10, 10, 1, 0, 5}, b.digits);
        byte[][] g = {ClockDisplay.digit0Glyph, ClockDisplay.digit1Glyph, ClockDisplay.digit2Glyph,
            ClockDisplay.digit3Glyph, ClockDisplay.digit4Glyph, ClockDisplay.digit5Glyph, ClockDisplay.digit6Glyph,
            ClockDisplay.digit7Glyph, ClockDisplay.digit8Glyph, ClockDisplay.digit9Glyph};
        for (int i = 0; i < 10; ++i) {
            assertEquals(8, g[i].length);
            // Each glyph is compared only with the ones before it, so every pair is checked once.
            for (int j = 0; j < i; ++j) {
                assertFalse(java.util.Arrays.equals(g[i], g[j]));
            }
        }
    }

    @Test
    public void appletFiresTimerAndScriptEventsInOrder() throws Exception {
        Recorder page = new Recorder();
        Recorder ev = new Recorder();
        page.setMember("ev", ev);
        // The timer events are declared out of time order: c at 300, a at 100; b is added at 200
        // after init.
        M4Applet applet = (M4Applet) page.addApplet(new String[] {"url=web/clip.mp4", "panel=Default",
            "timeEvent1=300;c", "timeEvent2=100;a", "jsTimerEventFn=t", "jsStateEventFn=s"});
        applet.init();
        applet.applet_addTimerEvent("b", "200");
        applet.start();
        waitFor(page.calls, "t c");
        // The events fire by time, a, b, c, and not in the order they were declared.
        assertEquals("[t a, t b, t c]", starting(page.calls, "t ").toString());
        assertTrue(starting(page.calls, "s ").size() > 0);
        assertFalse(applet.applet_setEventObjectByName("nothing"));
        assertTrue(applet.applet_setEventObjectByName("ev"));
        applet.applet_resetTimerEvents();
        // After the reset only d, at time 0, is left, and it now goes to the ev object instead of
        // the page.
        applet.applet_addTimerEvent("d", "0");
        waitFor(ev.calls, "t d");
        assertEquals("[t d]", starting(ev.calls, "t ").toString());
        // stopped, the bridge has no window
        applet.stop();
        assertFalse(applet.applet_setEventObjectByName("ev"));
        applet.destroy();
    }
}
