/** One stream's access units, in decoding order. */
public class PacketSource {

    public int bufferSize;

    public PacketSource(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public synchronized void add(Packet packet) {
        throw new UnsupportedOperationException("issue 3");
    }

    public synchronized void end() {
        throw new UnsupportedOperationException("issue 3");
    }

    public synchronized int poll() {
        throw new UnsupportedOperationException("issue 3");
    }

    public synchronized Packet next() {
        throw new UnsupportedOperationException("issue 3");
    }

    public synchronized void close() {
        throw new UnsupportedOperationException("issue 3");
    }
}
