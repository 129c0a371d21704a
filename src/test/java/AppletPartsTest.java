import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import netscape.javascript.JSObject;
import org.junit.Test;
import static org.junit.Assert.*;

public class AppletPartsTest {

    /** The page's window (recording calls) and the host's AppletContext; member "ev" is another window. */
    static class Page extends JSObject implements AppletContext {
        Vector calls = new Vector();
        Page ev;
        public Object call(String fn, Object[] args) { calls.addElement(fn + " " + args[0]); return null; }
        public Object eval(String s) { return null; }
        public Object getMember(String name) { return "ev".equals(name) ? ev : null; }
        public void setMember(String name, Object o) {}
        public void removeMember(String name) {}
        public Object getSlot(int i) { return null; }
        public void setSlot(int i, Object o) {}
        public AudioClip getAudioClip(URL u) { return null; }
        public Image getImage(URL u) { return null; }
        public Applet getApplet(String name) { return null; }
        public Enumeration getApplets() { return null; }
        public void showDocument(URL u) {}
        public void showDocument(URL u, String target) {}
        public void showStatus(String s) {}
        public void setStream(String k, InputStream s) {}
        public InputStream getStream(String k) { return null; }
        public Iterator getStreamKeys() { return null; }
    }

    static class Stub implements AppletStub {
        Hashtable params = new Hashtable();
        AppletContext context;
        Stub(AppletContext context, String params) {
            this.context = context;
            String[] p = params.split(" ");
            for (int i = 0; i < p.length; ++i) {
                int n = p[i].indexOf('=');
                if (n > 0) this.params.put(p[i].substring(0, n), p[i].substring(n + 1));
            }
        }
        public boolean isActive() { return true; }
        public URL getDocumentBase() {
            try { return new File("web/page.html").toURI().toURL(); } catch (Exception e) { return null; }
        }
        public URL getCodeBase() { return getDocumentBase(); }
        public String getParameter(String name) { return (String)params.get(name); }
        public AppletContext getAppletContext() { return context; }
        public void appletResize(int w, int h) {}
    }

    static void waitFor(Vector v, String s) throws Exception {
        for (int i = 0; i < 300 && !v.contains(s); ++i) Thread.sleep(50);
        assertTrue(s + " in " + v, v.contains(s));
    }

    static void waitState(Player p, int state) throws Exception {
        for (int i = 0; i < 100 && p.getState() != state; ++i) Thread.sleep(50);
        assertEquals(state, p.getState());
    }

    static void press(ControlPanel panel, int button) {
        Component c = panel.getComponent(button);
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
    }

    static Vector starting(Vector calls, String prefix) {
        Vector v = new Vector();
        for (int i = 0; i < calls.size(); ++i) {
            if (((String)calls.elementAt(i)).startsWith(prefix)) v.addElement(calls.elementAt(i));
        }
        return v;
    }

    @Test
    public void defaultPanelStartsPausesResumesStopsAndShowsTime() throws Exception {
        Player p = CanvasFactory.create();
        assertNull(ControlPanelFactory.create("Fancy", p));
        p.open(new File("web/clip.mp4").toURI().toString());
        ControlPanel panel = ControlPanelFactory.create("Default", p);
        panel.activate();
        ClockDisplay clock = (ClockDisplay)panel.getComponent(3);
        press(panel, 0);
        waitState(p, 2);
        for (int i = 0; i < 100 && clock.digits[5] == 0; ++i) Thread.sleep(50);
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
        assertEquals(0, clock.digits[5]);
        panel.release();
        p.prepare();
    }

    @Test
    public void startOnClosedPlayerAsksToOpenOnlyWithAutoStart() throws Exception {
        Player p = CanvasFactory.create();
        final Vector played = new Vector();
        p.setCallback(new PlayerEventAdapter() {
            public void onPlay() { played.addElement("play"); }
        });
        ControlPanel panel = ControlPanelFactory.create("Mini", p);
        panel.activate();
        press(panel, 0);
        panel.setAutoStart(true);
        press(panel, 0);
        waitFor(played, "play");
        assertEquals(1, played.size());
        assertEquals(0, p.getState());
    }

    @Test
    public void clockShowsDigitsAndDashes() {
        ClockDisplay c = new ClockDisplay();
        c.setTime(45296999L);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, c.digits);
        c.setTime(3723000L);
        assertArrayEquals(new int[] {0, 1, 0, 2, 0, 3}, c.digits);
        c.setDashes(true);
        assertArrayEquals(new int[] {12, 12, 12, 12, 12, 12}, c.digits);
        ClockDisplay b = new ClockDisplay(true, false);
        b.setTime(65000L);
        assertArrayEquals(new int[] {10, 10, 10, 1, 0, 5}, b.digits);
        for (int i = 0; i < 13; ++i) {
            assertEquals(6, c.digitImages[i].getWidth(null));
            assertEquals(12, c.digitImages[i].getHeight(null));
        }
        byte[][] g = {ClockDisplay.blankGlyph, ClockDisplay.digit1Glyph, ClockDisplay.digit2Glyph,
            ClockDisplay.digit3Glyph, ClockDisplay.digit4Glyph, ClockDisplay.digit5Glyph, ClockDisplay.digit6Glyph,
            ClockDisplay.digit7Glyph, ClockDisplay.digit8Glyph, ClockDisplay.digit9Glyph};
        for (int i = 0; i < 10; ++i) {
            assertEquals(8, g[i].length);
            for (int j = 0; j < i; ++j) assertFalse(java.util.Arrays.equals(g[i], g[j]));
        }
    }

    @Test
    public void appletFiresTimerAndScriptEventsInOrder() throws Exception {
        Page page = new Page();
        page.ev = new Page();
        M4Applet applet = new M4Applet();
        applet.setStub(new Stub(page,
            "url=clip.mp4 panel=Default timeEvent1=300;c timeEvent2=100;a jsTimerEventFn=t jsStateEventFn=s"));
        applet.init();
        applet.applet_addTimerEvent("b", "200");
        applet.start();
        waitFor(page.calls, "t c");
        assertEquals("[t a, t b, t c]", starting(page.calls, "t ").toString());
        assertTrue(starting(page.calls, "s ").size() > 0);
        assertFalse(applet.applet_setEventObjectByName("nothing"));
        assertTrue(applet.applet_setEventObjectByName("ev"));
        applet.applet_resetTimerEvents();
        applet.applet_addTimerEvent("d", "0");
        waitFor(page.ev.calls, "t d");
        assertEquals("[t d]", starting(page.ev.calls, "t ").toString());
        applet.stop();
        applet.destroy();
    }

    @Test
    public void bridgeWithoutWindowStaysSilent() {
        Stub stub = new Stub(null, "");
        M4Applet applet = new M4Applet();
        applet.setStub(stub);
        ScriptBridgeImpl bridge = new ScriptBridgeImpl();
        bridge.attach(applet);
        bridge.start();
        assertTrue(bridge.setStateEventFunction("s"));
        assertFalse(bridge.setEventObjectByName("ev"));
        bridge.fireStateEvent("playing");
        Page page = new Page();
        stub.context = page;
        bridge.start();
        bridge.stop();
        bridge.fireStateEvent("playing");
        assertEquals(0, page.calls.size());
    }
}
