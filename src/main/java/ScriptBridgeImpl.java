public class ScriptBridgeImpl implements ScriptBridge {

    public void attach(M4Applet applet) {
        throw new UnsupportedOperationException("issue 7");
    }

    public boolean setControlEventFunction(String name) {
        throw new UnsupportedOperationException("issue 7");
    }

    public boolean setEventObjectByName(String name) {
        throw new UnsupportedOperationException("issue 7");
    }

    public boolean setStateEventFunction(String name) {
        throw new UnsupportedOperationException("issue 7");
    }

    public boolean setTimerEventFunction(String name) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void fireTimerEvent(String name) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void fireStateEvent(String state) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void fireControlEvent(String event) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void start() {
        throw new UnsupportedOperationException("issue 7");
    }

    public void stop() {
        throw new UnsupportedOperationException("issue 7");
    }
}
