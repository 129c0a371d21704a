/** The media clock: tasks wait on it for their times and hand it what they decode. */
public class PacketSink implements Clock, Timebase {

    public long now() {
        throw new UnsupportedOperationException("issue 3");
    }

    public void reset() {
        throw new UnsupportedOperationException("issue 3");
    }

    public void submit(long time, int waiter) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void receive(long time, int waiter) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void flush(int waiter) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void release(int waiter) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void accept(OutputUnit unit, int size) {
        throw new UnsupportedOperationException("issue 6");
    }
}
