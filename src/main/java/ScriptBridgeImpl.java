/*
 * Forwards player events to JavaScript functions in the hosting page. start takes the window from
 * the applet context and makes it the receiver, and setEventObjectByName can switch the receiver
 * to a named member object. Each fire method calls its stored function name on the receiver with
 * one string argument, and does nothing until both are set. stop drops the window and the
 * receiver.
 */
import netscape.javascript.JSObject;

/** Calls the page's functions; the page's window is the host's AppletContext when that is a JSObject. */
public class ScriptBridgeImpl implements ScriptBridge {
    private M4Applet applet;
    private JSObject window;
    private JSObject receiver;
    private String stateFunction;
    private String controlFunction;
    private String timerFunction;

    public void attach(M4Applet applet) {
        this.applet = applet;
    }

    public boolean setControlEventFunction(String name) {
        controlFunction = name;
        return true;
    }

    public boolean setEventObjectByName(String name) {
        // Before start, or after stop, there is no window, so every name is refused.
        Object object = window != null ? window.getMember(name) : null;
        if (object instanceof JSObject) {
            receiver = (JSObject)object;
            return true;
        }
        return false;
    }

    public boolean setStateEventFunction(String name) {
        stateFunction = name;
        return true;
    }

    public boolean setTimerEventFunction(String name) {
        timerFunction = name;
        return true;
    }

    public void fireTimerEvent(String name) {
        call(timerFunction, name);
    }

    public void fireStateEvent(String state) {
        call(stateFunction, state);
    }

    public void fireControlEvent(String event) {
        call(controlFunction, event);
    }

    private void call(String function, String arg) {
        JSObject target = receiver;
        if (target != null && function != null) {
            try {
                // An exception from the page call is swallowed, so a failing page function doesn't
                // reach the player.
                target.call(function, new Object[] {arg});
            } catch (Exception e) {
            }
        }
    }

    public void start() {
        Object context = applet.getAppletContext();
        window = context instanceof JSObject ? (JSObject)context : null;
        receiver = window;
    }

    public void stop() {
        window = null;
        receiver = null;
    }
}
