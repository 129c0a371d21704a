/*
 * Media player host whose mute flag and volume are static, so every instance reports the same
 * values through VolumeSource. Players join a shared, synchronized Vector through register and
 * leave through unregister. setMutedGlobal and setVolumeGlobal change the shared value and then
 * refresh every registered player's view, and dispatchCommand walks the same list to destroy, stop
 * or start each player. Most instance methods delegate to the View given by setView, so setView
 * must run before them.
 */
import java.util.Vector;

public final class GlobalMediaPlayer extends Host implements VolumeSource {
    /**
     * Registered players; every read or change below locks on this Vector itself.
     */
    private static final Vector instances = new Vector();
    private Content content;
    private View view;
    /**
     * Static, so one mute flag and one volume apply to all instances; players start unmuted at
     * volume 1.0.
     */
    private static boolean muted = false;
    private static float volume = 1.0f;

    public void updateView() {
        this.view.update();
    }

    public static boolean isSupported() {
        return SessionFactory.isAvailable();
    }

    public void onHidden() {
    }

    private static void refreshAll() {
        synchronized (instances) {
            int count = instances.size();
            for (int i = 0; i < count; i++) {
                try {
                    ((GlobalMediaPlayer) instances.elementAt(i)).view.refresh();
                } catch (IndexOutOfBoundsException e) {
                }
            }
        }
    }

    public void onResume() {
    }

    public boolean isMuted() {
        return muted;
    }

    public float getVolume() {
        return volume;
    }

    public static boolean isGloballyMuted() {
        return muted;
    }

    public static float getGlobalVolume() {
        return volume;
    }

    public void setActive(boolean active) {
        this.view.setActive(active);
    }

    public void startPlayback() {
        this.view.start();
    }

    public void stopPlayback() {
        this.view.stop();
    }

    public final void setContent(Content content) {
        this.content = content;
        this.view.setContent(content);
    }

    public final void onContentChanged(Object source, Object content) {
        setContent((Content) content);
    }

    /**
     * Stores the shared flag first and only then refreshes each registered view.
     */
    public static void setMutedGlobal(boolean isMuted) {
        muted = isMuted;
        refreshAll();
    }

    public static void setVolumeGlobal(float level) {
        volume = level;
        refreshAll();
    }

    public final void setView(View view) {
        this.view = view;
        view.attach(this);
    }

    /**
     * Code 1 unregisters and destroys each player, 2 stops each, 3 starts each; any other code
     * does nothing. unregister locks the same Vector again, which Java monitors allow for the
     * thread already holding it.
     */
    public static void dispatchCommand(int command) {
        synchronized (instances) {
            int count = instances.size();
            for (int pos = 0; pos < count; pos++) {
                try {
                    GlobalMediaPlayer player = (GlobalMediaPlayer) instances.elementAt(pos);
                    switch (command) {
                        case 1:
                            // Removing the current player shifts the next one into this index, so
                            // pos and count step back. With three players, removal at pos 0 sets
                            // pos to -1 and count to 2; the loop increment returns pos to 0, now
                            // holding the former second player.
                            pos--;
                            count--;
                            unregister(player);
                            player.onDestroy();
                            break;
                        case 2:
                            player.stopPlayback();
                            break;
                        case 3:
                            player.startPlayback();
                            break;
                    }
                } catch (IndexOutOfBoundsException e) {
                }
            }
        }
    }

    public static void register(GlobalMediaPlayer player) {
        synchronized (instances) {
            instances.addElement(player);
        }
    }

    static void unregister(GlobalMediaPlayer player) {
        synchronized (instances) {
            instances.removeElement(player);
        }
    }

    public void onDestroy() {
        this.view.destroy();
    }
}
