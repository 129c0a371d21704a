import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

/** A UDP socket for RTP and RTCP. */
public class Socket {

    public void close() throws IOException {
        throw new UnsupportedOperationException("issue 9");
    }

    public byte[] receive() throws IOException {
        throw new UnsupportedOperationException("issue 9");
    }

    public boolean isOpen() {
        throw new UnsupportedOperationException("issue 9");
    }

    public void send(byte[] data, int offset, int length) throws IOException {
        throw new UnsupportedOperationException("issue 9");
    }

    public void connect(InetAddress address, int port) throws SocketException {
        throw new UnsupportedOperationException("issue 9");
    }
}
