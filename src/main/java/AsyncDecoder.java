/**
 * Runs a packet decode loop on its own thread. run polls the source, sleeping sleepMillis while
 * poll returns 0 and leaving when it returns -1 or stopped is set, then hands each packet to the
 * subclass's decode and, if isReady, waits on the sink until the packet timestamp between
 * monitor.begin and monitor.end. A RecoverableException skips only that packet; any other
 * exception ends the loop, after which the source is closed and the thread reference cleared.
 * start must run for stop to have a thread to wait on; stop closes the source, sets stopped,
 * flushes the sink and joins in 50 ms steps until the thread ends, then releases the sink buffer.
 */
public abstract class AsyncDecoder extends StreamHandler implements Runnable {

    // Max time to sleep when waiting for a packet (msec)

    public long sleepMillis = 50;

    // True if this is the first packet delivered to the handler

    private boolean firstRun = true;

    private final PacketSource source;
    private final PacketSink sink;
    private final Monitor monitor;
    private final int bufferSize;

    // True if the decoder should end prematurely

    public volatile boolean stopped;

    // The decode thread

    private Thread thread;

    // Counters measuring timeliness of decoding (AU dropouts)

    private int onTime;
    private int late;

    public AsyncDecoder(PacketSource source, PacketSink sink, Monitor monitor) {
        super(source, sink, monitor);

        this.source = source;
        this.sink = sink;
        this.monitor = monitor;
        this.bufferSize = source.bufferSize;
    }

    public abstract void decode(Packet packet) throws RecoverableException;

    public boolean isReady() {
        return true;
    }

    public void run() {

        int patienceCount = 1;

        try {
            long waitTime = 0;

            while (true) {
                int result;

                // Wait for the next packet, or for the end of the source
                if (((result = source.poll()) == 0) && !stopped) {
                    Thread.sleep(sleepMillis);
                    continue;
                }
                if (stopped || result == -1) {
                    break;
                }

                Packet packet = source.next();

                if (stopped) {
                    break;
                }

                try {
                    decode(packet);
                    if (isReady()) {
                        monitor.begin();

                        sink.waitUntil(packet.timestamp, bufferSize);

                        if (stopped) {
                            break;
                        }

                        monitor.end();
                    }

                    if (firstRun) {
                        firstRun = false;
                    }
                } catch (RecoverableException e) {
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                source.close();
            } catch (Exception e) {
            }
            thread = null;
        }

        if (late > 0) {
        }
        patienceCount = 0;
        if (patienceCount != 0) {
            System.out.println(hashCode() + " AUStreamDecoder: Late AUs now " + late + ", AUs on time " + onTime
                    + " (" + (onTime * 100 / (late + onTime)) + "%)");
        }
    }

    public final void start(String threadName) {

        stopped = false;

        thread = new Thread(this);

        thread.start();
    }

    public void stop() {

        try {
            source.close();
        } catch (Exception e) {
        }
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
            sink.release(bufferSize);
        }
    }
}
