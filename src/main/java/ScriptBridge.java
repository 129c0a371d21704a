/** Events to the page's JavaScript. */
public interface ScriptBridge {

    void attach(M4Applet applet);

    /**
     * Setters return whether the name took effect; ScriptBridgeImpl returns false only when the
     * page has no object of that name.
     */
    boolean setControlEventFunction(String name);

    boolean setEventObjectByName(String name);

    boolean setStateEventFunction(String name);

    boolean setTimerEventFunction(String name);

    void fireTimerEvent(String name);

    void fireStateEvent(String state);

    void fireControlEvent(String event);

    void start();

    void stop();
}
