import java.util.Hashtable;

/** The media clock: tasks wait on it for their times and hand it what they decode. */
public class PacketSink implements Clock, Timebase {

    private long base;
    private long started;
    private boolean running;
    private double rate = 1.0;
    private Hashtable flushed = new Hashtable();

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
        base = now();
        started = System.currentTimeMillis();
        running = !paused;
        notifyAll();
    }

    public synchronized void setRate(double rate) {
        base = now();
        started = System.currentTimeMillis();
        this.rate = rate;
        notifyAll();
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public void reset() {
        setTime(0);
    }

    // wait until the clock reaches a time, or until flush wakes the waiter
    public void submit(long time, int waiter) {
        waitFor(time, waiter);
    }

    public void receive(long time, int waiter) {
        waitFor(time, waiter);
    }

    private synchronized void waitFor(long time, int waiter) {
        Integer key = new Integer(waiter);
        while (!flushed.containsKey(key) && now() < time) {
            try {
                wait(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public synchronized void flush(int waiter) {
        flushed.put(new Integer(waiter), Boolean.TRUE);
        notifyAll();
    }

    // forget a waiter flushed before
    public synchronized void release(int waiter) {
        flushed.remove(new Integer(waiter));
    }

    public void accept(OutputUnit unit, int size) {
        if (compositor != null) {
            compositor.accept(unit);
        }
    }
}
