import java.util.Hashtable;
import java.util.Vector;

/** The media clock: tasks wait on it for their times and hand it what they decode. */
public class PacketSink implements Clock, Timebase {

    /**
     * While running, now() is base plus the elapsed ms times rate. For example, base 1000, 500 ms
     * elapsed and rate 2 give 2000. While paused it stays at base.
     */
    private long base;
    private long started;
    private boolean running;
    private double rate = 1.0;
    private Hashtable flushed = new Hashtable();
    // the audio outputs of this clock's streams: they pause and resume with it
    private Vector outputs = new Vector();

    // where decoded units go
    public Styling compositor;

    public synchronized long now() {
        if (!running) {
            return base;
        }
        return base + (long) ((System.currentTimeMillis() - started) * rate);
    }

    public synchronized void setTime(long time) {
        base = time;
        started = System.currentTimeMillis();
        notifyAll();
    }

    public synchronized void setPaused(boolean paused) {
        // The elapsed time is folded into base before running changes. The time then neither jumps
        // nor repeats at a pause.
        base = now();
        started = System.currentTimeMillis();
        running = !paused;
        for (int i = 0; i < outputs.size(); i++) {
            GlobalMediaPlayer output = (GlobalMediaPlayer) outputs.elementAt(i);
            if (paused) {
                output.stopPlayback();
            } else {
                output.startPlayback();
            }
        }
        notifyAll();
    }

    public synchronized void addOutput(GlobalMediaPlayer output) {
        outputs.addElement(output);
        // An output added while paused is stopped at once, like the others.
        if (!running) {
            output.stopPlayback();
        }
    }

    public synchronized void removeOutput(GlobalMediaPlayer output) {
        outputs.removeElement(output);
    }

    public synchronized void setRate(double rate) {
        // The time so far is folded in at the old rate before the new rate applies.
        base = now();
        started = System.currentTimeMillis();
        this.rate = rate;
        notifyAll();
    }

    public void reset() {
        setTime(0);
    }

    // wait until the clock reaches a time, or until flush wakes the waiter
    public void waitUntil(long time, int waiter) {
        waitFor(time, waiter, false);
    }

    // the same while the clock runs: audio plays only then
    public void waitUntilPlaying(long time, int waiter) {
        waitFor(time, waiter, true);
    }

    private synchronized void waitFor(long time, int waiter, boolean run) {
        Integer key = new Integer(waiter);
        while (!flushed.containsKey(key) && (now() < time || run && !running)) {
            try {
                // This is a timed wait because now() advances without any notify. The loop
                // rechecks every 20 ms.
                wait(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early. The caller cannot tell this from reaching the
                // time.
                return;
            }
        }
    }

    public synchronized void flush(int waiter) {
        // The flag stays until release, so every later wait of this waiter returns at once.
        flushed.put(new Integer(waiter), Boolean.TRUE);
        notifyAll();
    }

    // forget a waiter flushed before
    public synchronized void release(int waiter) {
        flushed.remove(new Integer(waiter));
    }

    /**
     * The size is ignored. Without a compositor the unit is dropped.
     */
    public void accept(OutputUnit unit, int size) {
        if (compositor != null) {
            compositor.accept(unit);
        }
    }
}
