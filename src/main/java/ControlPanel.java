/*
 * Builds a row of image buttons from ImageSetLoader, with an optional clock and progress bar, and
 * maps each click to a player call chosen by the player's state. The callback keeps the clock and
 * bar in step with state changes and time updates, but only between activate, which registers it,
 * and release, which removes it. Errors from the player on a click are dropped.
 */
import java.awt.Canvas;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The buttons under the picture: start/resume, pause, stop; with a clock and a progress bar. */
public class ControlPanel extends java.awt.Panel {
    private final Player player;
    private ClockDisplay clock;
    private ProgressBar bar;
    private boolean autoStart;

    /**
     * Either part may be absent, so each update is checked for null first.
     */
    private final Callback callback = new PlayerEventAdapter() {
        public void onStateChanged(int state) {
            if (clock != null) {
                if (state == 0) {
                    clock.setDashes(true);
                } else {
                    clock.setTime(player.getTime());
                }
            }
            if (bar != null) {
                // The bar's maximum is -1 in state 0 or when the duration is not positive, else
                // the duration.
                bar.setMaxValue(state == 0 || player.getDuration() <= 0 ? -1 : player.getDuration());
                bar.setValue(player.getTime());
            }
        }

        public void onTime(long time) {
            if (clock != null) {
                clock.setTime(time);
            }
            if (bar != null) {
                bar.setValue(time);
            }
        }
    };

    public ControlPanel(Player player, boolean withClock, boolean withBar) {
        this.player = player;
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
        Image[] faces = ImageSetLoader.loadImages(false);
        for (int i = 0; i < faces.length; ++i) {
            final Image face = faces[i];
            // The image's position decides the action: the first image is button 0 (start or
            // resume), the second 1, the third 2.
            final int button = i;
            Canvas canvas = new Canvas() {
                public void paint(Graphics g) {
                    g.drawImage(face, 0, 0, this);
                }
            };
            canvas.setSize(face.getWidth(null), face.getHeight(null));
            canvas.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    press(button);
                }
            });
            add(canvas);
        }
        if (withClock) {
            clock = new ClockDisplay();
            add(clock);
        }
        if (withBar) {
            bar = new ProgressBar();
            add(bar);
        }
    }

    /** Button 0 starts or resumes, 1 pauses, 2 stops. */
    void press(int button) {
        // Any exception from the player is caught and dropped, so a failed call leaves the state
        // and display as they were.
        try {
            int state = player.getState();
            // Button 0 starts from state 1, or from 0 when autoStart is set, and resumes from 3;
            // button 1 pauses only in 2; button 2 stops in any state above 1. Other pairs do
            // nothing.
            if (button == 0 && (state == 1 || state == 0 && autoStart)) {
                player.start();
            } else if (button == 0 && state == 3) {
                player.resume();
            } else if (button == 1 && state == 2) {
                player.pause();
            } else if (button == 2 && state > 1) {
                player.stop();
            }
        } catch (Exception e) {
        }
    }

    public void activate() {
        player.addCallback(callback);
        // Called at once so the clock and bar show the current state before the first event
        // arrives.
        callback.onStateChanged(player.getState());
    }

    public void release() {
        // After this, clock and bar stop updating until activate is called again.
        player.removeCallback(callback);
    }

    /** Start asks a closed player to start, so the applet opens the media. */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
