/*
 * Wraps a DatagramSocket on an ephemeral port. receive blocks for one datagram and returns a copy
 * trimmed to its length, send transmits a slice of an array, and connect fixes the peer.
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/** A UDP socket for RTP and RTCP, on a free local port. */
public class Socket {

    public DatagramSocket socket;
    /**
     * One 64 KiB buffer holds any UDP payload; it is reused, so receive must not run on two
     * threads at once.
     */
    private byte[] buffer = new byte[65536];

    public Socket() throws SocketException {
        socket = new DatagramSocket();
    }

    public void close() throws IOException {
        socket.close();
    }

    public byte[] receive() throws IOException {
        DatagramPacket p = new DatagramPacket(buffer, buffer.length);
        socket.receive(p);
        byte[] data = new byte[p.getLength()];
        System.arraycopy(buffer, 0, data, 0, data.length);
        return data;
    }

    public boolean isOpen() {
        return !socket.isClosed();
    }

    public void send(byte[] data, int offset, int length) throws IOException {
        // The packet carries no address, so connect must come first.
        socket.send(new DatagramPacket(data, offset, length));
    }

    public void connect(InetAddress address, int port) throws SocketException {
        socket.connect(address, port);
    }
}
