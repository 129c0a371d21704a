import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

/**
 *         A class which makes connections to a Socket server. Provides
 *         connect, close and send functions. Received messages are dispatched
 *         via the onPacket handler.
 */
public abstract class UdpReceiver implements Runnable {

    // destination server info

    private final int port;
    private final String server;

    private volatile boolean stopped;
    private Thread thread;

    /**
     * Set only by open(). While it is null, run() returns at once.
     */
    private Socket socket;

    public UdpReceiver(int port, String server) {
        this.port = port;
        this.server = server;
    }

    /**
     * Clearing the field makes a second call a no-op.
     */
    private void closeSocket() {

        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
        }
    }

    public abstract void onPacket(byte[] data, int size);

    /**
     * the run function: just blocks on socket.receive, handles these buffers
     */

    public void run() {

        try {
            // The loop ends on stop, on a cleared socket, or on any exception. In every case the
            // socket is closed in finally.
            while (!stopped && socket != null) {
                byte[] data;

                data = socket.receive();

                if (stopped) {
                    return;
                }

                // The whole received array is passed, so size always equals data.length.
                onPacket(data, data.length);
            }
        } catch (Exception e) {
        } finally {
            closeSocket();

            thread = null;
        }
    }

    /**
     * Returns false only on an IOException. It also returns true when no open socket exists and
     * nothing was sent.
     */
    public synchronized boolean send(Message message) {

        try {
            if (socket != null && socket.isOpen()) {

                byte dataToSend[] = message.getBytes();
                socket.send(dataToSend, 0, dataToSend.length);
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Must be called before start(), or the receive loop exits at once.
     */
    public void open(Socket socket, InetAddress address, int port) throws SocketException {

        this.socket = socket;

        socket.connect(address, port);
    }

    /**
     * the start function starts the socket's thread listening for messages
     *
     */

    public void start() {

        stopped = false;

        thread = new Thread(this);

        thread.start();
    }

    /**
     * The flag and the socket close both come before the join. The join repeats in 50 ms steps
     * until the receive thread has exited.
     */
    public void stop() {

        stopped = true;

        closeSocket();

        Thread t = thread;

        if (t != null) {
            while (t.isAlive()) {
                try {
                    t.join(50);
                } catch (InterruptedException e) {
                }
            }

            t = null;
        }
    }
}
