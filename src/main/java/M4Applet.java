/*
 * Embeds a media player component in an applet and lets page scripts drive it through the public
 * applet_* and player_* methods. init reads applet parameters into fields, resolves up to ten
 * media locations against the document or code base, and registers a callback that passes player
 * state, time and control changes on to a script bridge. start launches a background thread that
 * shows a logo and a text banner, opens the first location that works and then sets ready, which
 * releases callers blocked in waitForReady. Most public methods synchronize on the applet and wait
 * for ready before acting. stop clears ready, wakes those waiters, joins the thread and closes the
 * media, and commands report failure as exception text, with an empty string meaning success.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Vector;

public final class M4Applet extends Applet implements Runnable {
    /**
     * Player component that sits in the BorderLayout center while canvasAdded is true; every
     * player_* call forwards to it.
     */
    private Player videoCanvas;
    private ControlPanel controlPanel;
    private Callback listener;
    /**
     * Candidate media locations: slot 0 comes from the url parameter or from
     * player_setURL/player_openplay, slots 1 to 9 from alt1..alt9; run tries them in index order
     * and stops at the first one that opens.
     */
    private String[] urls = new String[10];
    /**
     * True only when slot 0 is non-null after resolveAltUrls; it gates the panel auto-start flag
     * in syncAutoStart and the interim repaint in run.
     */
    private boolean hasUrl;
    private String imageUrl;
    /**
     * Set when the img parameter is the keyword _icon or _text, so paint draws the logo or the
     * text banner in place of a loaded image.
     */
    private boolean imageIsIcon;
    private boolean imageIsText;
    private String imageBGColorName;
    private Color imageBGColor;
    private boolean urlBaseIsCodebase;
    private String panelName;
    private String panelBGColorName;
    private Color panelBGColor;
    private String[] panelParams = new String[9];
    /**
     * Whether the player component should be in the layout; canvasAdded records whether it
     * currently is, and every add/remove pair below updates canvasAdded and calls validate
     * together.
     */
    private boolean showCanvas = true;
    private boolean canvasAdded;
    private boolean autoOpen = true;
    private boolean autoStart = true;
    /**
     * Set by the onPlay callback so that run opens media even when autoOpen is false and openMedia
     * starts it even when autoStart is false; openMedia clears it in its finally block.
     */
    private boolean startRequested;
    private boolean scaling;
    private boolean speedScaling;
    /**
     * End-of-media action from the atDuration parameter: continue 0, stop 1, repeat 2; passed
     * unchanged to the player's setEndAction.
     */
    private int atDurationMode = 0;
    private boolean autoSize = false;
    /**
     * Transport choice from the rtspMode parameter, mapped auto 0, udp 1, tcpinterleave 2,
     * httptunnel 3, tcpinterleaveudp 4; any other word keeps the current value.
     */
    private int rtspMode = 0;
    private URL endUrl;
    private String endTarget;
    private String endPlayApplet;
    /**
     * Splash progress read by paint: 0 shows the logo, 1 the text banner, and any other value the
     * image, error or background. run sets it to 20 once the splash ends and only resetState puts
     * it back to 0, so a second start() skips the splash.
     */
    private int phase;
    /**
     * Thread executing run(); read without the lock by the onPlay callback, hence volatile.
     */
    private volatile Thread playerThread;
    /**
     * Set by stop() and cleared by start(); run's sleep loops and open loop, waitForReady and
     * startThread all check it to finish early.
     */
    private volatile boolean stopRequested;
    private String errorMessage;
    private final Image logo = LogoLoader.load(true);
    private int logoWidth;
    private int logoHeight;
    private Image image;
    private String imageDrawMode;
    /**
     * Numeric draw mode derived from imageDrawMode by setImageDrawMode: 0 clip, 1 fit, 2 scale, 3
     * fill.
     */
    private int imageDrawIndex = 0;
    private static final Color accentColor = new Color(48, 189, 239);
    /**
     * Becomes true at the end of run unless a stop was requested; waitForReady blocks on it, and
     * the waiting script calls do nothing until it is set.
     */
    private volatile boolean ready;
    /**
     * True while a caller that is about to open or replace media waits in waitForReady(true); run
     * then skips its interim repaint.
     */
    private volatile boolean waiting;
    private ScriptBridge scriptBridge;
    /**
     * Insertion-ordered list of timer events, also used as the lock guarding sortedTimerEvents,
     * nextTimerIndex and currentTime.
     */
    private final Vector timerEvents = new Vector();
    /**
     * Time-sorted copy of timerEvents, rebuilt on every add; null when no events are registered.
     */
    private TimerEventEntry[] sortedTimerEvents;
    /**
     * Index in sortedTimerEvents of the first event that has not fired yet.
     */
    private volatile int nextTimerIndex;
    /**
     * Last time handed to fireTimerEvents, used to decide which newly added events are already in
     * the past.
     */
    private volatile long currentTime;
    /**
     * Pads each field of formatTime to at least two digits, as in 02:05:02.
     */
    private static final DecimalFormat timeFormat = new DecimalFormat("00");

    public M4Applet() {
        // Clears every setting before the layout and player exist; resetState also empties the
        // timer lists, which works because field initialisers have already created timerEvents.
        this.resetState();
        this.setLayout(new BorderLayout());
        this.videoCanvas = CanvasFactory.create();
        ((Component)this.videoCanvas).setBackground(Color.black);
        // The script bridge is optional: if creating or attaching it throws anything, scriptBridge
        // stays null and every script hook below becomes a no-op or returns false.
        try {
            this.scriptBridge = new ScriptBridgeImpl();
            this.scriptBridge.attach(this);
        } catch (Throwable throwable) {}
    }

    /**
     * Adds the player to the center only while the player reports state 2, the canvas is wanted
     * and it is not already added; the state callback runs this on its own thread.
     */
    private synchronized void addCanvas() {
        if (this.videoCanvas.getState() == 2 && this.showCanvas && !this.canvasAdded) {
            this.add("Center", (Component)this.videoCanvas);
            this.canvasAdded = true;
            this.validate();
        }
    }

    /**
     * Registers a named event at a time given as decimal text; text that Long.parseLong rejects is
     * dropped without notice. The sorted array is rebuilt and re-sorted from the whole list on
     * every call.
     */
    public synchronized void applet_addTimerEvent(String name, String timeText) {
        synchronized (this.timerEvents) {
            try {
                long time = Long.parseLong(timeText);
                this.timerEvents.addElement(new TimerEventEntry(name, time));
                this.sortedTimerEvents = new TimerEventEntry[this.timerEvents.size()];
                for (int i = 0; i < this.sortedTimerEvents.length; ++i) {
                    this.sortedTimerEvents[i] = (TimerEventEntry)this.timerEvents.elementAt(i);
                }
                TimerEventSorter.sort(this.sortedTimerEvents, this.sortedTimerEvents.length);
                // If some events have already fired, the cursor is recomputed from zero so every
                // event at or before currentTime counts as passed: with currentTime 5000, an event
                // added at 3000 never fires. While the cursor is still 0 no skip happens, so an
                // earlier-timed event fires on the next time update.
                if (this.nextTimerIndex != 0) {
                    this.nextTimerIndex = 0;
                    if (this.sortedTimerEvents != null) {
                        while (this.nextTimerIndex < this.sortedTimerEvents.length && this.sortedTimerEvents[this.nextTimerIndex].time <= this.currentTime) {
                            ++this.nextTimerIndex;
                        }
                    }
                }
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
    }

    /**
     * Reports "none" when no panel name is set, the same word setControlPanelName accepts to clear
     * it.
     */
    public synchronized String applet_getControlPanel() {
        return this.panelName == null ? "none" : this.panelName;
    }

    public synchronized String applet_getImage() {
        return this.imageUrl;
    }

    public synchronized String applet_getImageBGColor() {
        return this.imageBGColorName;
    }

    public synchronized String applet_getImageDraw() {
        return this.imageDrawMode;
    }

    public synchronized String applet_getPanelBGColor() {
        return this.panelBGColorName;
    }

    public synchronized boolean applet_getShowCanvas() {
        return this.showCanvas;
    }

    /**
     * Not synchronized, so it answers at once even while another thread holds the applet lock, for
     * example during openMedia; ready is volatile.
     */
    public boolean applet_isReady() {
        return this.ready;
    }

    /**
     * Drops all timer events and rewinds the cursor and the recorded time to zero.
     */
    public synchronized void applet_resetTimerEvents() {
        synchronized (this.timerEvents) {
            this.timerEvents.removeAllElements();
            this.sortedTimerEvents = null;
            this.resetTimerState();
        }
    }

    /**
     * Returns false when no script bridge exists; otherwise the bridge's own answer.
     */
    public synchronized boolean applet_setControlEventFunction(String string) {
        if (this.scriptBridge != null) {
            return this.scriptBridge.setControlEventFunction(string);
        }
        return false;
    }

    /**
     * Waits for startup to finish, then swaps the panel; if a stop comes first, nothing changes.
     */
    public synchronized void applet_setControlPanel(String string) {
        if (this.waitForReady(false)) {
            this.setControlPanelName(string);
            this.updateControlPanel();
        }
    }

    public synchronized boolean applet_setEventObjectByName(String string) {
        if (this.scriptBridge != null) {
            return this.scriptBridge.setEventObjectByName(string);
        }
        return false;
    }

    public synchronized void applet_setImage(String string) {
        if (this.waitForReady(false)) {
            this.setImageUrl(string);
            this.repaintNow();
        }
    }

    public synchronized void applet_setImageBGColor(String string) {
        if (this.waitForReady(false)) {
            this.setImageBGColor(string);
            this.repaintNow();
        }
    }

    public synchronized void applet_setImageDraw(String string) {
        if (this.waitForReady(false)) {
            this.setImageDrawMode(string);
            this.repaintNow();
        }
    }

    /**
     * Updates the stored color and recolors the current panel, if any, once startup has finished.
     */
    public synchronized void applet_setPanelGColor(String string) {
        if (this.waitForReady(false)) {
            this.setPanelBGColor(string);
        }
    }

    /**
     * Adding happens only once the player state is above 1; removing repaints at once so the image
     * or background shows where the player was.
     */
    public synchronized void applet_setShowCanvas(boolean bl) {
        if (bl != this.showCanvas) {
            this.showCanvas = bl;
            if (this.showCanvas) {
                if (!this.canvasAdded && this.videoCanvas.getState() > 1) {
                    this.add("Center", (Component)this.videoCanvas);
                    this.canvasAdded = true;
                    this.validate();
                }
            } else if (this.canvasAdded) {
                this.remove((Component)this.videoCanvas);
                this.canvasAdded = false;
                this.validate();
                this.repaintNow();
            }
        }
    }

    public synchronized boolean applet_setStateEventFunction(String string) {
        if (this.scriptBridge != null) {
            return this.scriptBridge.setStateEventFunction(string);
        }
        return false;
    }

    public synchronized boolean applet_setTimerEventFunction(String string) {
        if (this.scriptBridge != null) {
            return this.scriptBridge.setTimerEventFunction(string);
        }
        return false;
    }

    /**
     * Returns true once ready, or false if a stop ended the wait.
     */
    public synchronized boolean applet_waitUntilIsReady() {
        return this.waitForReady(false);
    }

    /**
     * Rebuilds the panel from panelName: the old one is removed from the layout and released
     * first, then the factory result, if not null, is colored, added to the south region and
     * activated. The repaint runs only when the layout actually changed.
     */
    private final void updateControlPanel() {
        boolean bl = false;
        if (this.controlPanel != null) {
            this.remove(this.controlPanel);
            this.controlPanel.release();
            this.controlPanel = null;
            this.validate();
            bl = true;
        }
        if (this.panelName != null) {
            this.controlPanel = ControlPanelFactory.create(this.panelName, this.videoCanvas);
            if (this.controlPanel != null) {
                if (this.panelBGColor != null) {
                    this.controlPanel.setBackground(this.panelBGColor);
                }
                this.add("South", this.controlPanel);
                this.validate();
                bl = true;
                this.controlPanel.activate();
                // When media is not opened automatically but startup has already finished, the new
                // panel is told to auto-start.
                if (!this.autoOpen && this.ready) {
                    this.controlPanel.setAutoStart(true);
                }
            }
        }
        if (bl) {
            this.repaintNow();
        }
    }

    /**
     * Fires, in time order, every event whose time is at or before l, starting at the cursor. The
     * cursor only moves forward here, so seeking backwards does not re-fire events; only
     * resetTimerState and applet_addTimerEvent rewind it. Example: events at 1000 and 2000, cursor
     * 0 and l 1500 fire the first and leave the cursor at 1.
     */
    private void fireTimerEvents(long l) {
        if (this.scriptBridge != null) {
            synchronized (this.timerEvents) {
                // Recorded even when nothing fires, so applet_addTimerEvent knows which events are
                // already in the past.
                this.currentTime = l;
                if (this.sortedTimerEvents != null && this.nextTimerIndex < this.sortedTimerEvents.length) {
                    while (this.nextTimerIndex < this.sortedTimerEvents.length && this.sortedTimerEvents[this.nextTimerIndex].time <= l) {
                        this.scriptBridge.fireTimerEvent(this.sortedTimerEvents[this.nextTimerIndex].name);
                        ++this.nextTimerIndex;
                    }
                }
            }
        }
    }

    /**
     * Rewrites imageUrl by the same rules resolveAltUrls uses: anything containing :// is kept, a
     * leading slash or backslash is resolved against the chosen base, a drive-letter path is kept,
     * and a relative path gets the base directory prefix.
     */
    private synchronized void resolveImageUrl() {
        String string = this.getBaseUrlPrefix();
        if (this.imageUrl != null && this.imageUrl.indexOf("://") == -1) {
            if (this.isAbsoluteUrl(this.imageUrl)) {
                if (this.imageUrl.startsWith("/") || this.imageUrl.startsWith("\\")) {
                    try {
                        // If resolution throws, imageUrl keeps its unresolved value and
                        // setImageUrl then tries to load it as written.
                        this.imageUrl = new URL(this.urlBaseIsCodebase ? this.getCodeBase() : this.getDocumentBase(), this.imageUrl).toExternalForm();
                    } catch (Exception exception) {
                        // empty catch block
                    }
                }
            } else {
                this.imageUrl = new StringBuffer(String.valueOf(string)).append(this.imageUrl).toString();
            }
        }
    }

    /**
     * Resolves every slot in place against the code base when urlBase was codebase, otherwise
     * against the document base, then recomputes hasUrl.
     */
    private synchronized void resolveAltUrls() {
        this.hasUrl = false;
        String base = this.getBaseUrlPrefix();
        for (int i = 0; i < this.urls.length; ++i) {
            String url = this.urls[i];
            // Null slots and strings that already contain :// are left untouched.
            if (url == null || url.indexOf("://") != -1) continue;
            if (this.isAbsoluteUrl(url)) {
                // Drive-letter paths such as C:\clip.mp4 count as absolute but are kept as
                // written; only slash- or backslash-leading ones are resolved.
                if (!(url.startsWith("/") || url.startsWith("\\"))) continue;
                try {
                    // A leading slash resolves from the root of the base location, not from its
                    // directory.
                    URL resolved = new URL(this.urlBaseIsCodebase ? this.getCodeBase() : this.getDocumentBase(), url);
                    this.urls[i] = resolved.toExternalForm();
                } catch (Exception exception) {
                    // empty catch block
                }
                continue;
            }
            // A relative name gets the base directory prepended: clip.mp4 under a base ending in
            // /media/page.html becomes .../media/clip.mp4.
            this.urls[i] = new StringBuffer(String.valueOf(base)).append(url).toString();
        }
        // hasUrl follows slot 0 alone, even when alternates are present.
        this.hasUrl = this.urls[0] != null;
    }

    /**
     * Detaches the callback registered in init and returns the settings to their defaults.
     */
    public void destroy() {
        this.videoCanvas.removeCallback(this.listener);
        this.resetState();
    }

    /**
     * Runs when the player drops to state 1 from state 2 or 3. If endtoPlay names another applet
     * on the page whose player is in state 1, that player is started and a non-empty error from it
     * is logged; then, if endtoURL parsed, the browser is sent there, into the endtoTarget frame
     * when one was given.
     */
    private void showEndDocument() {
        if (this.endPlayApplet != null) {
            M4Applet m4Applet = (M4Applet)this.getAppletContext().getApplet(this.endPlayApplet);
            if (m4Applet != null && m4Applet.player_getState() == 1) {
                String string = m4Applet.player_start();
                if (string.length() > 0) {
                    System.out.println(new StringBuffer("M4Applet(").append(this.getName()).append(") failed to start applet \"").append(this.endPlayApplet).append("\" due to ").append(string).toString());
                }
            }
        }
        if (this.endUrl != null) {
            if (this.endTarget == null) {
                this.getAppletContext().showDocument(this.endUrl);
            } else {
                this.getAppletContext().showDocument(this.endUrl, this.endTarget);
            }
        }
    }

    /**
     * Splits a time in milliseconds into minutes, seconds and 40 ms units (25 per second).
     * Example: 125080 gives 2 minutes, 5080 left gives 5 seconds, 80 left gives 2 units, so
     * "02:05:02".
     */
    private static final String formatTime(long time) {
        // time / 60000L is long division, so it already truncates for non-negative times before
        // floor and round are applied.
        long minutes = Math.round(Math.floor(time / 60000L));
        long seconds = Math.round(Math.floor((time - minutes * 1000L * 60L) / 1000L));
        long frames = Math.round(Math.floor((time - minutes * 1000L * 60L - seconds * 1000L) / 40L));
        return new StringBuffer(String.valueOf(timeFormat.format(minutes))).append(":").append(timeFormat.format(seconds)).append(":").append(timeFormat.format(frames)).toString();
    }

    public String getAppletInfo() {
        return "Acme Toolkit for MPEG-4 Multimedia Applet Player\nVersion 1.2.1 Build 200404072124\n© Copyright Acme Inc. 1998, 2004\nLicensed Materials - Property of Acme ® - All Rights Reserved.";
    }

    /**
     * Returns the chosen base up to and including its last slash, or an empty string when no base
     * is available; a form without any slash is returned whole.
     */
    private final String getBaseUrlPrefix() {
        String prefix = null;
        URL base = this.urlBaseIsCodebase ? this.getCodeBase() : this.getDocumentBase();
        if (base != null) {
            prefix = base.toExternalForm();
        }
        if (prefix == null) {
            prefix = "";
        }
        int slash = prefix.lastIndexOf("/");
        if (slash != -1) {
            prefix = prefix.substring(0, slash + 1);
        }
        return prefix;
    }

    /**
     * Reads every applet parameter. The boolean switches change their default only on a
     * case-insensitive match of the non-default word, so any other value keeps the default.
     */
    public synchronized void init() {
        this.logoWidth = this.logo.getWidth(null);
        this.logoHeight = this.logo.getHeight(null);
        this.urls[0] = this.getParameter("url");
        String string = this.getParameter("urlBase");
        if (string != null && string.equalsIgnoreCase("codebase")) {
            this.urlBaseIsCodebase = true;
        }
        // Alternates come from alt1 through alt9, filling slots 1 to 9.
        for (int i = 1; i < this.urls.length; ++i) {
            this.urls[i] = this.getParameter(new StringBuffer("alt").append(i).toString());
        }
        // Resolution runs only after the urlBase choice and all ten slots are known.
        this.resolveAltUrls();
        this.setImageUrl(this.getParameter("img"));
        this.setImageDrawMode(this.getParameter("imgDraw"));
        this.setImageBGColor(this.getParameter("imgBGColor"));
        this.setControlPanelName(this.getParameter("panel"));
        this.setPanelBGColor(this.getParameter("panelBGColor"));
        for (int i = 0; i < this.panelParams.length; ++i) {
            this.panelParams[i] = this.getParameter(new StringBuffer("panelParm").append(i).toString());
        }
        String showCanvasParam = this.getParameter("showCanvas");
        if (showCanvasParam != null && showCanvasParam.equalsIgnoreCase("false")) {
            this.showCanvas = false;
        }
        String autoOpenParam = this.getParameter("autoOpen");
        if (autoOpenParam != null && autoOpenParam.equalsIgnoreCase("false")) {
            this.autoOpen = false;
        }
        String autoStartParam = this.getParameter("autoStart");
        if (autoStartParam != null && autoStartParam.equalsIgnoreCase("false")) {
            this.autoStart = false;
        }
        String autoSizeParam = this.getParameter("autoSize");
        if (autoSizeParam != null && autoSizeParam.equalsIgnoreCase("true")) {
            this.autoSize = true;
        }
        String scalingParam = this.getParameter("scaling");
        if (scalingParam != null && scalingParam.equalsIgnoreCase("true")) {
            this.scaling = true;
        }
        String speedScalingParam = this.getParameter("speedScaling");
        if (speedScalingParam != null && speedScalingParam.equalsIgnoreCase("true")) {
            this.speedScaling = true;
        }
        String atDuration = this.getParameter("atDuration");
        if (atDuration != null) {
            if (atDuration.equalsIgnoreCase("continue")) {
                this.atDurationMode = 0;
            } else if (atDuration.equalsIgnoreCase("stop")) {
                this.atDurationMode = 1;
            } else if (atDuration.equalsIgnoreCase("repeat")) {
                this.atDurationMode = 2;
            }
        }
        String rtspModeParam = this.getParameter("rtspMode");
        if (rtspModeParam != null) {
            if (rtspModeParam.equalsIgnoreCase("auto")) {
                this.rtspMode = 0;
            } else if (rtspModeParam.equalsIgnoreCase("udp")) {
                this.rtspMode = 1;
            } else if (rtspModeParam.equalsIgnoreCase("tcpinterleave")) {
                this.rtspMode = 2;
            } else if (rtspModeParam.equalsIgnoreCase("httptunnel")) {
                this.rtspMode = 3;
            } else if (rtspModeParam.equalsIgnoreCase("tcpinterleaveudp")) {
                this.rtspMode = 4;
            }
        }
        String endtoURL = this.getParameter("endtoURL");
        try {
            if (endtoURL != null) {
                // endtoURL is resolved against the document base whatever urlBase says; a
                // malformed value is only logged and leaves endUrl null.
                this.endUrl = new URL(this.getDocumentBase(), endtoURL);
            }
        } catch (MalformedURLException malformedURLException) {
            System.out.println(new StringBuffer("Bad endtoURL: ").append(endtoURL).toString());
        }
        this.endTarget = this.getParameter("endtoTarget");
        this.endPlayApplet = this.getParameter("endtoPlay");
        // timeEvent1, timeEvent2, ... are read until the first missing index, at most 998 of them.
        // Each has the form time;name, so 1500;intro adds an event named intro at 1500; an entry
        // with no semicolon, a trailing semicolon or an empty side after trimming is skipped
        // without ending the scan.
        for (int i = 1; i < 999; ++i) {
            String timeEvent = this.getParameter(new StringBuffer("timeEvent").append(i).toString());
            if (timeEvent == null) break;
            int semicolon = timeEvent.indexOf(';');
            if (semicolon == -1 || semicolon == timeEvent.length() - 1) continue;
            String time = timeEvent.substring(0, semicolon).trim();
            String name = timeEvent.substring(semicolon + 1).trim();
            if (time.length() == 0 || name.length() == 0) continue;
            this.applet_addTimerEvent(name, time);
        }
        // Callback that turns player notifications into layout changes, end-of-media actions,
        // timer events and script messages.
        this.listener = new PlayerEventAdapter(){
            private final M4Applet applet;
            // Previous state seen, used to detect the end transition and to hold back timer events
            // in states 0 and 1.
            private int lastState;
            {
                this.applet = M4Applet.this;
                this.lastState = 0;
            }

            @Override
            public void onStateChanged(int state) {
                // addCanvas is synchronized on the applet, so it is handed to a fresh thread and
                // the callback returns without waiting for the applet lock.
                if (state == 2 && this.applet.showCanvas && !this.applet.canvasAdded) {
                    new Thread(){

                        @Override
                        public void run() {
                            applet.addCanvas();
                        }
                    }.start();
                }
                // A change to state 1 from state 2 or 3 triggers the end-of-media actions.
                if (state == 1 && (this.lastState == 3 || this.lastState == 2)) {
                    this.applet.showEndDocument();
                }
                this.lastState = state;
                // Wakes callers blocked in waitForReady so they recheck ready and stopRequested.
                if (state == 1 || state == 0) {
                    this.applet.notifyStateChange();
                }
                if (this.applet.scriptBridge != null) {
                    this.applet.scriptBridge.fireStateEvent(this.applet.videoCanvas.getStateName());
                }
            }

            @Override
            public void onMute(boolean bl) {
                if (this.applet.scriptBridge != null) {
                    this.applet.scriptBridge.fireControlEvent(new StringBuffer("MUTE ").append(bl).toString());
                }
            }

            @Override
            public void onPlay() {
                // The volatile field is read once so the null and liveness checks refer to the
                // same thread.
                Thread thread = this.applet.playerThread;
                // A play request with no live player thread starts a new run pass; startRequested
                // lets run's open loop proceed even when autoOpen is false and makes openMedia
                // call start even when autoStart is false.
                if (!this.applet.stopRequested && (thread == null || thread != null && !thread.isAlive())) {
                    this.applet.startRequested = true;
                    new Thread(){

                        @Override
                        public void run() {
                            applet.startThread();
                        }
                    }.start();
                }
            }

            @Override
            public void onTime(long l) {
                // No timer events fire while the last reported state is 0 or 1.
                if (this.lastState != 1 && this.lastState != 0) {
                    this.applet.fireTimerEvents(l);
                }
            }

            @Override
            public void onSizeChanged(int width, int height) {
                // With autoSize on, the applet grows by the panel height: a 320x240 picture with a
                // 30-pixel-high panel resizes the applet to 320x270. The PREFERSIZE message goes
                // to scripts either way.
                if (this.applet.autoSize && width > 0 && height > 0) {
                    this.applet.videoCanvas.setSize(width, height);
                    if (this.applet.controlPanel != null) {
                        height += this.applet.controlPanel.getSize().height;
                    }
                    this.applet.resize(width, height);
                    this.applet.validate();
                }
                if (this.applet.scriptBridge != null) {
                    this.applet.scriptBridge.fireControlEvent(new StringBuffer("PREFERSIZE ").append(width).append(" ").append(height).toString());
                }
            }

            @Override
            public void onScaling(boolean bl) {
                if (this.applet.scriptBridge != null) {
                    this.applet.scriptBridge.fireControlEvent(new StringBuffer("SCALING ").append(bl).toString());
                }
            }

            @Override
            public void onSpeed(double d) {
                if (this.applet.scriptBridge != null) {
                    this.applet.scriptBridge.fireControlEvent(new StringBuffer("SPEED ").append(d).toString());
                }
            }

            @Override
            public void onUrl(String string) {
                if (this.applet.scriptBridge != null) {
                    this.applet.scriptBridge.fireControlEvent(new StringBuffer("URL ").append(string).toString());
                }
            }

            @Override
            public void onMetrics(boolean bl) {
                if (this.applet.scriptBridge != null) {
                    // Metrics are reported as the word pixel for true and meter for false.
                    this.applet.scriptBridge.fireControlEvent(new StringBuffer("METRICS ").append(bl ? "pixel" : "meter").toString());
                }
            }

            @Override
            public void onVolume(double d) {
                if (this.applet.scriptBridge != null) {
                    this.applet.scriptBridge.fireControlEvent(new StringBuffer("VOLUME ").append(d).toString());
                }
            }
        };
        // The callback is registered before these setters run, so any event they raise reaches it.
        this.videoCanvas.addCallback(this.listener);
        this.videoCanvas.setMute(false);
        this.videoCanvas.setScaling(this.scaling);
        this.videoCanvas.setSpeedScaling(this.speedScaling);
        this.videoCanvas.setEndAction(this.atDurationMode);
        this.videoCanvas.setRTSPMode(this.rtspMode);
        // Builds the panel from the parsed panel and panelBGColor parameters.
        this.updateControlPanel();
        // Script function names from parameters are applied only when the bridge exists.
        if (this.scriptBridge != null) {
            String stateFunction = this.getParameter("jsStateEventFn");
            String controlFunction = this.getParameter("jsControlEventFn");
            String timerFunction = this.getParameter("jsTimerEventFn");
            if (stateFunction != null) {
                this.scriptBridge.setStateEventFunction(stateFunction);
            }
            if (controlFunction != null) {
                this.scriptBridge.setControlEventFunction(controlFunction);
            }
            if (timerFunction != null) {
                this.scriptBridge.setTimerEventFunction(timerFunction);
            }
        }
    }

    /**
     * Returns settings to their defaults; phase 0 makes the next run show the splash again, and
     * ready false makes script calls wait again.
     */
    private final void resetState() {
        for (int i = 0; i < this.urls.length; ++i) {
            this.urls[i] = null;
        }
        this.hasUrl = false;
        this.showCanvas = true;
        this.canvasAdded = false;
        this.autoOpen = true;
        this.autoStart = true;
        this.scaling = false;
        this.atDurationMode = 0;
        this.autoSize = false;
        this.phase = 0;
        this.endUrl = null;
        this.endTarget = null;
        this.endPlayApplet = null;
        this.image = null;
        this.imageDrawIndex = 0;
        this.ready = false;
        this.startRequested = false;
        this.applet_resetTimerEvents();
    }

    /**
     * Counts a string as absolute when it starts with a slash or backslash, or when its second
     * character is a colon after a letter, as in C:. Callers pass only non-null strings.
     */
    private boolean isAbsoluteUrl(String string) {
        boolean bl = false;
        if (string.startsWith("/") || string.startsWith("\\")) {
            bl = true;
        } else if (string.length() > 1 && string.charAt(1) == ':' && Character.isLetter(string.charAt(0))) {
            bl = true;
        }
        return bl;
    }

    /**
     * Closes any current media, opens the given location and, when wanted, places the player in
     * the layout and starts it. On any exception it undoes the layout change, closes the player,
     * records and paints the error text, then throws an unchecked exception so run's loop moves on
     * to the next slot. startRequested is cleared either way.
     */
    private synchronized void openMedia(String string) {
        this.videoCanvas.closeQuietly();
        try {
            this.errorMessage = null;
            this.showStatus(new StringBuffer("Opening media ").append(string).toString());
            this.videoCanvas.open(string);
            if (this.showCanvas && !this.canvasAdded) {
                this.add("Center", (Component)this.videoCanvas);
                this.canvasAdded = true;
                this.validate();
            }
            // Starts automatically, or because the onPlay callback asked for it.
            if (this.autoStart || this.startRequested) {
                this.videoCanvas.start();
            }
        } catch (Exception exception) {
            if (this.canvasAdded) {
                this.remove((Component)this.videoCanvas);
                this.canvasAdded = false;
                this.validate();
            }
            this.videoCanvas.closeQuietly();
            this.errorMessage = exception.toString();
            this.repaintNow();
            String message = new StringBuffer("Problem opening media ").append(exception).toString();
            this.showStatus(message);
            System.err.println(message);
            throw new ArrayIndexOutOfBoundsException();
        } finally {
            this.startRequested = false;
        }
    }

    public void paint(Graphics graphics) {
        Rectangle rectangle = this.getBounds();
        int width = rectangle.width;
        int height = rectangle.height;
        // Fields are copied into locals once so a concurrent change cannot swap them between the
        // checks and the drawing below.
        Color background = Color.black;
        Image image = this.image;
        Color imageBackground = this.imageBGColor;
        String error = this.errorMessage;
        if (this.phase == 0) {
            this.paintLogo(graphics, width, height, background);
        } else if (this.phase == 1) {
            this.paintTextBanner(graphics, width, height, background);
        } else if (!this.canvasAdded) {
            if (error != null) {
                graphics.setColor(background);
                graphics.fillRect(0, 0, width, height);
                graphics.setFont(new Font("Helvetica", Font.PLAIN, 9));
                FontMetrics fontMetrics = graphics.getFontMetrics();
                graphics.setColor(Color.red);
                // Only the text before the first colon is shown, so java.io.IOException: not found
                // appears as java.io.IOException; the primary URL follows on the next line.
                int colon = error.indexOf(":");
                if (colon != -1) {
                    error = error.substring(0, colon);
                }
                graphics.drawString(error, (width - fontMetrics.stringWidth(error)) / 2, fontMetrics.getHeight());
                graphics.setColor(Color.white);
                if (this.urls[0] != null) {
                    graphics.drawString(this.urls[0], (width - fontMetrics.stringWidth(this.urls[0])) / 2, fontMetrics.getHeight() * 2);
                }
            } else if (image != null) {
                float factor;
                graphics.setColor(imageBackground != null ? imageBackground : background);
                graphics.fillRect(0, 0, width, height);
                int imageWidth = image.getWidth(this);
                int imageHeight = image.getHeight(this);
                // Width or height is negative while the image is still loading; passing this as
                // the image observer lets AWT repaint the applet as more data arrives.
                if (imageWidth > 0 && imageHeight > 0) {
                    // The panel's height is taken out so the image centers in the area above it.
                    if (this.controlPanel != null) {
                        height -= this.controlPanel.getSize().height;
                    }
                    switch (this.imageDrawIndex) {
                        case 1: 
                        case 3: {
                            // Fit uses the smaller ratio so the whole image shows, fill the larger
                            // so the area is covered. Example: a 400x300 area and a 200x100 image
                            // give ratios 2 and 3; fit draws 400x200 at y 50, fill draws 600x300
                            // at x -100.
                            factor = this.imageDrawIndex == 1 ? Math.min((float)width / imageWidth, (float)height / imageHeight) : Math.max((float)width / imageWidth, (float)height / imageHeight);
                            graphics.drawImage(image, (int)((width - factor * imageWidth) / 2.0f), (int)((height - factor * imageHeight) / 2.0f), (int)(factor * imageWidth), (int)(factor * imageHeight), this);
                            break;
                        }
                        case 2: {
                            // Scale stretches the image to the whole area, ignoring its aspect
                            // ratio.
                            graphics.drawImage(image, 0, 0, width, height, this);
                            break;
                        }
                        default: {
                            // Clip, and any unrecognised mode, draws the image at natural size
                            // centered, cutting off whatever falls outside.
                            graphics.drawImage(image, (width - imageWidth) / 2, (height - imageHeight) / 2, this);
                        }
                    }
                }
            } else if (this.imageIsIcon) {
                this.paintLogo(graphics, width, height, background);
            } else if (this.imageIsText) {
                this.paintTextBanner(graphics, width, height, background);
            } else {
                graphics.setColor(imageBackground != null ? imageBackground : background);
                graphics.fillRect(0, 0, width, height);
            }
        }
    }

    /**
     * Fills the area and centers the logo using the size read from it in init.
     */
    private final void paintLogo(Graphics graphics, int width, int height, Color background) {
        graphics.setColor(background);
        graphics.fillRect(0, 0, width, height);
        int x = (width - this.logoWidth) / 2;
        int y = (height - this.logoHeight) / 2;
        graphics.drawImage(this.logo, x, y, this);
    }

    /**
     * Paints synchronously on the caller's thread when the applet can supply a Graphics, and
     * otherwise falls back to an asynchronous repaint request.
     */
    private final void repaintNow() {
        Graphics graphics = this.getGraphics();
        if (graphics != null) {
            this.paint(graphics);
            graphics.dispose();
        } else {
            this.repaint();
        }
    }

    /**
     * Draws a fixed text splash centered on the background: a two-color title line in 16-point
     * type, three 10-point lines and a 9-point yellow line, each placed one ascent below the
     * previous.
     */
    private final void paintTextBanner(Graphics graphics, int width, int height, Color background) {
        graphics.setColor(background);
        graphics.fillRect(0, 0, width, height);
        graphics.setFont(new Font("Helvetica", Font.BOLD | Font.ITALIC, 16));
        FontMetrics fontMetrics = graphics.getFontMetrics();
        String firm = "Acme";
        String product = "MPEG-4 Player";
        int firmWidth = fontMetrics.stringWidth(firm) + 4;
        // The title's two parts are centered as one run, with a 4-pixel gap after the first.
        int x = (width - (firmWidth + fontMetrics.stringWidth(product))) / 2;
        int y = (height - fontMetrics.getAscent() * 2) / 2;
        graphics.setColor(accentColor);
        graphics.drawString(firm, x, y);
        graphics.setColor(Color.white);
        graphics.drawString(product, x + firmWidth, y);
        y += fontMetrics.getAscent();
        graphics.setFont(new Font("Helvetica", Font.PLAIN, 10));
        FontMetrics smallMetrics = graphics.getFontMetrics();
        String center = "Acme Research Center";
        String team = "Multimedia Team";
        String place = "Anytown, Example State";
        graphics.drawString(center, (width - smallMetrics.stringWidth(center)) / 2, y);
        y += smallMetrics.getAscent();
        graphics.drawString(team, (width - smallMetrics.stringWidth(team)) / 2, y);
        y += smallMetrics.getAscent();
        graphics.drawString(place, (width - smallMetrics.stringWidth(place)) / 2, y);
        y += smallMetrics.getAscent();
        graphics.setFont(new Font("Helvetica", Font.PLAIN, 9));
        FontMetrics tinyMetrics = graphics.getFontMetrics();
        graphics.setColor(Color.yellow);
        String version = "Version 1.2.1 Build 200404072124";
        graphics.drawString(version, (width - tinyMetrics.stringWidth(version)) / 2, y);
    }

    public boolean player_canPause() {
        return this.videoCanvas.canPause();
    }

    public boolean player_canSeek() {
        return this.videoCanvas.canSeek();
    }

    public boolean player_canSetVolume() {
        return this.videoCanvas.canSetVolume();
    }

    /**
     * Clears any previous error, waits for readiness, then closes the player and takes it out of
     * the layout whether or not closing succeeded. Returns the error text, or an empty string; if
     * a stop ends the wait, nothing is done and the empty string is returned.
     */
    public synchronized String player_close() {
        String string = this.recordError(null);
        if (this.waitForReady(false)) {
            try {
                this.videoCanvas.close();
            } catch (Exception exception) {
                this.videoCanvas.closeQuietly();
                string = this.recordError(exception);
            } finally {
                if (this.canvasAdded) {
                    this.remove((Component)this.videoCanvas);
                    this.canvasAdded = false;
                    this.validate();
                    this.repaintNow();
                }
            }
        }
        return string;
    }

    public float player_getActualFPS() {
        return this.videoCanvas.getActualFPS();
    }

    public long player_getDuration() {
        return this.videoCanvas.getDuration();
    }

    /**
     * Empty while the player is in state 0; otherwise mm:ss:ff as built by formatTime.
     */
    public String player_getDurationFormatted() {
        String string = "";
        if (this.videoCanvas.getState() != 0) {
            string = M4Applet.formatTime(this.videoCanvas.getDuration());
        }
        return string;
    }

    public int player_getEndAction() {
        return this.videoCanvas.getEndAction();
    }

    public float player_getFPS() {
        return this.videoCanvas.getFPS();
    }

    public boolean player_getMetrics() {
        return this.videoCanvas.isPixelMetric();
    }

    public boolean player_getMute() {
        return this.videoCanvas.isMuted();
    }

    public int player_getPreferredSceneSize() {
        Dimension dimension = this.videoCanvas.getPreferredSceneSize();
        // Packs width into the low 16 bits and height above them: 320x240 gives 240 << 16 | 320 =
        // 15728960.
        return dimension.width & 0xFFFF | dimension.height << 16;
    }

    public int player_getRTSPMode() {
        return this.videoCanvas.getRTSPMode();
    }

    public boolean player_getScaling() {
        return this.videoCanvas.isScaling();
    }

    public int player_getSize() {
        Dimension dimension = this.videoCanvas.getSize();
        return dimension.width & 0xFFFF | dimension.height << 16;
    }

    public double player_getSpeed() {
        return this.videoCanvas.getSpeed();
    }

    public boolean player_getSpeedScaling() {
        return this.videoCanvas.isSpeedScaling();
    }

    public int player_getState() {
        return this.videoCanvas.getState();
    }

    public String player_getStateName() {
        return this.videoCanvas.getStateName();
    }

    public long player_getTime() {
        return this.videoCanvas.getTime();
    }

    public String player_getTimeFormatted() {
        // Empty while the player is in state 0; otherwise the current time as mm:ss:ff.
        String string = "";
        if (this.videoCanvas.getState() != 0) {
            string = M4Applet.formatTime(this.videoCanvas.getTime());
        }
        return string;
    }

    public double player_getVolume() {
        return this.videoCanvas.getVolume();
    }

    public boolean player_hasDuration() {
        return this.videoCanvas.hasDuration();
    }

    public boolean player_hasPreferredSceneSize() {
        return this.videoCanvas.hasPreferredSceneSize();
    }

    /**
     * Reopens the primary URL without starting it; waiting with true suppresses run's interim
     * repaint. A missing URL is reported as a NullPointerException's text.
     */
    public synchronized String player_open() {
        String string = this.recordError(null);
        if (this.waitForReady(true)) {
            if (this.urls[0] != null) {
                try {
                    this.videoCanvas.closeQuietly();
                    this.videoCanvas.open(this.urls[0]);
                } catch (Exception exception) {
                    string = this.recordError(exception);
                }
            } else {
                string = this.recordError(new NullPointerException());
            }
            this.repaintNow();
        }
        return string;
    }

    /**
     * Replaces the primary URL, resolves it like a parameter, then opens and starts it at once; on
     * failure the player is taken out of the layout and closed. The alternates are resolved again
     * but not tried here.
     */
    public synchronized String player_openplay(String url) {
        String error = this.recordError(null);
        if (this.waitForReady(true)) {
            try {
                this.videoCanvas.closeQuietly();
                this.urls[0] = url;
                this.resolveAltUrls();
                this.syncAutoStart();
                this.videoCanvas.open(this.urls[0]);
                if (this.showCanvas && !this.canvasAdded) {
                    this.add("Center", (Component)this.videoCanvas);
                    this.canvasAdded = true;
                    this.validate();
                }
                this.videoCanvas.start();
            } catch (Exception exception) {
                if (this.canvasAdded) {
                    this.remove((Component)this.videoCanvas);
                    this.canvasAdded = false;
                    this.validate();
                }
                this.videoCanvas.closeQuietly();
                error = this.recordError(exception);
            }
        }
        return error;
    }

    /**
     * Pauses only in state 2; in other states nothing happens. An IllegalStateException from the
     * player leaves the result empty, the same as success.
     */
    public synchronized String player_pause() {
        String string = this.recordError(null);
        if (this.waitForReady(false)) {
            try {
                if (this.videoCanvas.getState() == 2) {
                    this.videoCanvas.pause();
                }
            } catch (IllegalStateException illegalStateException) {
            } catch (Exception exception) {
                string = this.recordError(exception);
            }
        }
        return string;
    }

    /**
     * Resumes only in state 3; other states are left alone and return an empty string.
     */
    public synchronized String player_resume() {
        String string = this.recordError(null);
        if (this.waitForReady(false)) {
            try {
                if (this.videoCanvas.getState() == 3) {
                    this.videoCanvas.resume();
                }
            } catch (IllegalStateException illegalStateException) {
            } catch (Exception exception) {
                string = this.recordError(exception);
            }
        }
        return string;
    }

    /**
     * Seeks in any state except 0; an IllegalStateException leaves the result empty.
     */
    public synchronized String player_seek(long l) {
        String string = this.recordError(null);
        if (this.waitForReady(false)) {
            try {
                if (this.videoCanvas.getState() != 0) {
                    this.videoCanvas.seekTo(l);
                }
            } catch (IllegalStateException illegalStateException) {
            } catch (Exception exception) {
                string = this.recordError(exception);
            }
        }
        return string;
    }

    public synchronized void player_setEndAction(int n) {
        this.videoCanvas.setEndAction(n);
    }

    public synchronized void player_setFPS(float f) {
        this.videoCanvas.setFPS(f);
    }

    public synchronized void player_setMute(boolean bl) {
        this.videoCanvas.setMute(bl);
    }

    /**
     * If the player does not implement PacketLossCapable, the failed cast is caught with every
     * other exception and the call does nothing.
     */
    public synchronized void player_setPacketLoss(boolean audio, boolean video, int percent) {
        try {
            ((PacketLossCapable)this.videoCanvas).setPacketLoss(audio, video, percent);
        } catch (Exception exception) {
            // empty catch block
        }
    }

    public synchronized boolean player_setRTSPMode(int n) {
        return this.videoCanvas.setRTSPMode(n);
    }

    public synchronized void player_setScaling(boolean bl) {
        this.videoCanvas.setScaling(bl);
    }

    public synchronized void player_setSize(int width, int height) {
        this.videoCanvas.setSize(width, height);
    }

    public synchronized void player_setSpeed(double d) {
        this.videoCanvas.setSpeed(d);
    }

    public synchronized void player_setSpeedScaling(boolean bl) {
        this.videoCanvas.setSpeedScaling(bl);
    }

    /**
     * Stores and resolves a new primary URL without opening it; it takes effect on the next
     * player_open or run pass.
     */
    public synchronized String player_setURL(String url) {
        String error = this.recordError(null);
        if (this.waitForReady(true)) {
            try {
                this.urls[0] = url;
                this.resolveAltUrls();
                this.syncAutoStart();
            } catch (Exception exception) {
                error = this.recordError(exception);
            }
        }
        return error;
    }

    public synchronized void player_setVolume(double d) {
        this.videoCanvas.setVolume(d);
    }

    /**
     * State 1 puts the player in the layout if wanted and starts it; state 3 resumes; other states
     * are left alone.
     */
    public synchronized String player_start() {
        String string = this.recordError(null);
        if (this.waitForReady(false)) {
            try {
                switch (this.videoCanvas.getState()) {
                    case 1: {
                        if (this.showCanvas && !this.canvasAdded) {
                            this.add("Center", (Component)this.videoCanvas);
                            this.canvasAdded = true;
                            this.validate();
                        }
                        this.videoCanvas.start();
                        break;
                    }
                    case 3: {
                        this.videoCanvas.resume();
                    }
                }
            } catch (IllegalStateException illegalStateException) {
            } catch (Exception exception) {
                string = this.recordError(exception);
            }
        }
        return string;
    }

    /**
     * Steps by frames through seekFrame in any state; an IllegalStateException leaves the result
     * empty.
     */
    public synchronized String player_step(long l) {
        String string = this.recordError(null);
        if (this.waitForReady(false)) {
            try {
                this.videoCanvas.seekFrame(l);
            } catch (IllegalStateException illegalStateException) {
            } catch (Exception exception) {
                string = this.recordError(exception);
            }
        }
        return string;
    }

    public synchronized String player_stop() {
        String string = this.recordError(null);
        if (this.waitForReady(false)) {
            try {
                if (this.videoCanvas.getState() != 0) {
                    this.videoCanvas.stop();
                }
            } catch (IllegalStateException illegalStateException) {
            } catch (Exception exception) {
                string = this.recordError(exception);
            }
        }
        return string;
    }

    /**
     * Toggles playback: state 1 starts, state 2 pauses, state 3 resumes; other states do nothing.
     */
    public synchronized String player_triggerpause() {
        String string = this.recordError(null);
        if (this.waitForReady(false)) {
            try {
                switch (this.videoCanvas.getState()) {
                    case 1: {
                        if (this.showCanvas && !this.canvasAdded) {
                            this.add("Center", (Component)this.videoCanvas);
                            this.canvasAdded = true;
                            this.validate();
                        }
                        this.videoCanvas.start();
                        break;
                    }
                    case 2: {
                        this.videoCanvas.pause();
                        break;
                    }
                    case 3: {
                        this.videoCanvas.resume();
                    }
                }
            } catch (IllegalStateException illegalStateException) {
            } catch (Exception exception) {
                string = this.recordError(exception);
            }
        }
        return string;
    }

    /**
     * Rewinds the timer cursor and recorded time under the timer lock so fireTimerEvents never
     * sees one reset without the other.
     */
    private void resetTimerState() {
        synchronized (this.timerEvents) {
            this.nextTimerIndex = 0;
            this.currentTime = 0L;
        }
    }

    @Override
    public void run() {
        // Only the first pass after resetState shows the splash: about 1.5 s of logo (30 x 50 ms)
        // then about 2.5 s of banner (50 x 50 ms), each cut short by a stop.
        if (this.phase == 0) {
            this.repaintNow();
            int n = 0;
            while (n < 30 && !this.stopRequested) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException interruptedException) {
                    // empty catch block
                }
                ++n;
            }
            this.phase = 1;
            this.repaintNow();
            n = 0;
            while (n < 50 && !this.stopRequested) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException interruptedException) {
                    // empty catch block
                }
                ++n;
            }
        }
        // Phase 20 moves paint past both splash screens.
        this.phase = 20;
        // The placeholder is painted now when media will not be opened and started straight away,
        // unless a caller waiting to open media is about to change it.
        if ((!this.autoOpen || !this.autoStart || !this.hasUrl) && !this.waiting) {
            this.repaintNow();
        }
        // Tries each non-null slot in order until openMedia returns normally; the loop runs only
        // when autoOpen is set or onPlay asked for a start, and ends early on a stop.
        for (int i = 0; i < this.urls.length && !this.stopRequested && (this.autoOpen || this.startRequested); ++i) {
            if (this.urls[i] == null) continue;
            try {
                this.openMedia(this.urls[i]);
                break;
            } catch (Throwable throwable) {
                continue;
            }
        }
        // Ready is set only when no stop came in, so callers released by a stop get false from
        // waitForReady.
        if (!this.stopRequested) {
            this.ready = true;
            this.syncAutoStart();
        }
        // Waiters are woken whether or not startup succeeded.
        this.notifyStateChange();
        if (this.errorMessage != null) {
            this.repaintNow();
        }
    }

    /**
     * Replaces the background image: the old one is flushed, the keywords _icon and _text select
     * the logo or the banner, an empty string leaves no image, and anything else is resolved and
     * loaded. A malformed URL leaves image null.
     */
    private final void setImageUrl(String string) {
        this.imageIsIcon = false;
        this.imageIsText = false;
        this.imageUrl = string;
        if (this.image != null) {
            this.image.flush();
            this.image = null;
        }
        if (this.imageUrl != null) {
            if (this.imageUrl.equalsIgnoreCase("_icon")) {
                this.imageIsIcon = true;
            } else if (this.imageUrl.equalsIgnoreCase("_text")) {
                this.imageIsText = true;
            } else if (this.imageUrl.length() > 0) {
                this.resolveImageUrl();
                try {
                    this.image = this.getImage(new URL(this.imageUrl));
                } catch (MalformedURLException malformedURLException) {
                    // empty catch block
                }
            }
        }
    }

    /**
     * Replaces the stored error with the exception's text, or clears it for null. It prints and
     * repaints when an error is set, and also when an old one is cleared so the message leaves the
     * screen. Returns the text or an empty string; each player_* command first calls it with null.
     */
    private final String recordError(Exception exception) {
        boolean bl = this.errorMessage != null;
        this.errorMessage = exception != null ? exception.toString() : null;
        if (bl || this.errorMessage != null) {
            if (this.errorMessage != null) {
                System.err.println(this.errorMessage);
            }
            this.repaintNow();
        }
        return this.errorMessage != null ? this.errorMessage : "";
    }

    /**
     * Stores the color text as given; a value parseColor cannot read leaves imageBGColor null, and
     * paint then uses black.
     */
    private final void setImageBGColor(String string) {
        this.imageBGColorName = string;
        this.imageBGColor = M4Applet.parseColor(string);
    }

    /**
     * Unrecognised and null mode words both select 0, the clip mode.
     */
    private final void setImageDrawMode(String string) {
        this.imageDrawMode = string;
        this.imageDrawIndex = 0;
        if (string != null) {
            if (string.equalsIgnoreCase("clip")) {
                this.imageDrawIndex = 0;
            } else if (string.equalsIgnoreCase("fit")) {
                this.imageDrawIndex = 1;
            } else if (string.equalsIgnoreCase("scale")) {
                this.imageDrawIndex = 2;
            } else if (string.equalsIgnoreCase("fill")) {
                this.imageDrawIndex = 3;
            }
        }
    }

    /**
     * Null leaves the current name; none clears it; mini, basic and default are normalised to a
     * capitalised form; any other text is passed to ControlPanelFactory as written.
     */
    private final void setControlPanelName(String string) {
        if (string != null) {
            if (string.equalsIgnoreCase("mini")) {
                this.panelName = "Mini";
            } else if (string.equalsIgnoreCase("basic")) {
                this.panelName = "Basic";
            } else if (string.equalsIgnoreCase("default")) {
                this.panelName = "Default";
            } else if (string.equalsIgnoreCase("none")) {
                this.panelName = null;
            } else {
                this.panelName = string;
            }
        }
    }

    /**
     * Stores the color text and recolors the current panel when the text parses.
     */
    private final void setPanelBGColor(String string) {
        this.panelBGColorName = string;
        this.panelBGColor = M4Applet.parseColor(string);
        if (this.controlPanel != null && this.panelBGColor != null) {
            this.controlPanel.setBackground(this.panelBGColor);
        }
    }

    /**
     * Restarts the script bridge, clears ready and the stop flag, forgets the old thread and
     * launches a fresh run pass.
     */
    @Override
    public synchronized void start() {
        if (this.scriptBridge != null) {
            this.scriptBridge.start();
        }
        this.ready = false;
        this.stopRequested = false;
        this.playerThread = null;
        this.startThread();
    }

    private synchronized void startThread() {
        // Starts a run thread unless a stop is pending or a thread is still alive; a finished
        // thread is replaced.
        if (!(this.stopRequested || this.playerThread != null && (this.playerThread == null || this.playerThread.isAlive()))) {
            this.playerThread = new Thread(this);
            this.playerThread.start();
        }
    }

    /**
     * Clears ready and sets the stop flag under the lock and wakes waiters, then joins the player
     * thread in 50 ms slices outside the lock, because run calls synchronized methods such as
     * openMedia and could not finish while stop held the lock. The media is closed last.
     */
    @Override
    public void stop() {
        synchronized (this) {
            this.ready = false;
            this.stopRequested = true;
            this.notifyStateChange();
        }
        if (this.scriptBridge != null) {
            this.scriptBridge.stop();
        }
        if (this.playerThread != null) {
            while (this.playerThread.isAlive()) {
                try {
                    this.playerThread.join(50L);
                } catch (InterruptedException interruptedException) {
                    // empty catch block
                }
            }
        }
        this.playerThread = null;
        this.ready = false;
        this.videoCanvas.closeQuietly();
    }

    /**
     * Reads the text as a hexadecimal RGB value, with an optional leading #: #ff0000 becomes
     * 0xff0000, pure red. Text Integer.parseInt rejects, and null, give null.
     */
    private static final Color parseColor(String string) {
        Color color = null;
        if (string != null) {
            if (string.startsWith("#") && string.length() > 1) {
                string = string.substring(1);
                string = string.trim();
            }
            try {
                color = new Color(Integer.parseInt(string, 16));
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
        return color;
    }

    /**
     * Skips the default clear-then-paint, since paint itself fills every area it draws.
     */
    @Override
    public void update(Graphics graphics) {
        this.paint(graphics);
    }

    /**
     * Tells the panel to auto-start only when media is not opened automatically, a primary URL
     * exists and startup has finished; otherwise the flag is cleared.
     */
    private void syncAutoStart() {
        boolean bl = !this.autoOpen && this.hasUrl && this.ready;
        if (this.controlPanel != null) {
            this.controlPanel.setAutoStart(bl);
        }
    }

    /**
     * Blocks until ready or a stop; the flag passed in is published in waiting for run to read
     * during the wait.
     */
    private synchronized boolean waitForReady(boolean bl) {
        this.waiting = bl;
        while (!this.ready && !this.stopRequested) {
            try {
                // Timed waits of 500 ms recheck the flags even if a notify is missed; wait
                // releases the applet lock so run and stop can proceed meanwhile.
                this.wait(500L);
                continue;
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        this.waiting = false;
        return this.ready;
    }

    /**
     * Wakes every thread waiting on the applet's monitor, which is where waitForReady waits.
     */
    private synchronized void notifyStateChange() {
        this.notifyAll();
    }

    /**
     * Timer event pairing a name with its time, in the same units as the time passed to
     * fireTimerEvents.
     */
    private static final class TimerEventEntry
    extends TimerEvent {
        public final long time;
        public final String name;

        TimerEventEntry(String name, long time) {
            this.name = name;
            this.time = time;
        }

        @Override
        public boolean isBefore(TimerEvent timerEvent) {
            return this.time < ((TimerEventEntry)timerEvent).time;
        }
    }

}
