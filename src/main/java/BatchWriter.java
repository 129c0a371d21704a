/*
 * Holds batches of blocks on a background thread, started by the constructor, until each batch's
 * timestamp, then hands it back to the owning PacketDispatcher through dispatchAll. enqueue tags a
 * batch with its timestamp and queues it; run takes the oldest batch, strips the tag, waits on the
 * sink and dispatches. Both flush and stop end the run loop at its next check.
 */
import java.util.Vector;

public class BatchWriter implements Runnable {

    private PacketDispatcher owner;
    private PacketSink sink;
    private int bufferSize;

    private volatile boolean stopped;

    private Vector whenQueue;
    private Thread thread;

    private volatile boolean requestFlush;

    public BatchWriter(PacketDispatcher owner, PacketSink sink, int bufferSize) {

        this.owner = owner;
        this.sink = sink;
        this.bufferSize = bufferSize;

        whenQueue = new Vector();

        thread = new Thread(this);

        thread.start();
    }

    /**
     * The caller's vector is modified and queued by reference, so the caller must not reuse it
     * after this call.
     */
    public void enqueue(Vector blocks, long timestamp) {

        // The timestamp travels as the last element of the batch
        blocks.addElement(new Long(timestamp));

        whenQueue.addElement(blocks);
    }

    public void run() {

        try {
            Vector blocks;
            long timestamp;

            for (;;) {
                if (stopped) {
                    return;
                }
                // Polls every 50 ms instead of blocking, so a stop or flush is seen within one
                // sleep even when the queue is empty.
                while (whenQueue.isEmpty() && !stopped && !requestFlush) {
                    Thread.sleep(50);
                }
                if (stopped || requestFlush) {
                    return;
                }

                blocks = (Vector) whenQueue.firstElement();

                whenQueue.removeElementAt(0);

                // The last element is the Long added by enqueue; it is removed before dispatch so
                // the owner receives only blocks.
                timestamp = ((Long) blocks.elementAt(blocks.size() - 1)).longValue();

                blocks.removeElementAt(blocks.size() - 1);

                sink.waitUntil(timestamp, bufferSize);

                if (stopped) {
                    return;
                }

                owner.dispatchAll(blocks);
            }
        } catch (Exception e) {
        } finally {
            thread = null;
        }
    }

    public void flush() {
        this.requestFlush = true;
    }

    /**
     * Unlike flush, stop waits for the thread: it flushes the sink and joins for 50 ms, repeating
     * until the thread has ended.
     */
    public void stop() {

        Thread t = thread;

        stopped = true;

        if (t != null) {
            while (t.isAlive()) {
                sink.flush(bufferSize);
                try {
                    t.join(50);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
