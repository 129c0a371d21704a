import java.util.Vector;

/** One stream's access units, in decoding order. */
public class PacketSource {

    public int bufferSize;

    private Vector packets = new Vector();
    private boolean ended;

    public PacketSource(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public synchronized void add(Packet packet) {
        if (!ended) {
            packets.addElement(packet);
            notifyAll();
        }
    }

    // no more packets will come
    public synchronized void end() {
        ended = true;
        notifyAll();
    }

    // packets ready, 0 if none yet, -1 at the end
    public synchronized int poll() {
        if (packets.isEmpty()) {
            return ended ? -1 : 0;
        }
        return packets.size();
    }

    // blocks until a packet comes; null at the end
    public synchronized Packet next() {
        while (packets.isEmpty() && !ended) {
            try {
                wait();
            } catch (InterruptedException e) {
                return null;
            }
        }
        if (packets.isEmpty()) {
            return null;
        }
        Packet packet = (Packet) packets.firstElement();
        packets.removeElementAt(0);
        return packet;
    }

    // ends it now, dropping what is left
    public synchronized void close() {
        ended = true;
        packets.removeAllElements();
        notifyAll();
    }
}
