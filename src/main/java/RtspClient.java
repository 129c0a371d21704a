import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * RTSP client: DESCRIBE, SETUP, PLAY, TEARDOWN. RTP of MPEG-4 video (RFC 3016) and
 * AAC (RFC 3640, AAC-hbr) becomes access units in one PacketSource per track. Transport:
 * 0 auto (UDP, else TCP), 1 udp, 2 tcpinterleave, 3 httptunnel, 4 tcpinterleaveudp.
 */
public class RtspClient implements Runnable {

    public Vector tracks = new Vector(); // Attributes, ES id = track index + 1
    public long duration = -1;
    public volatile int received; // RTP packets received

    private String url, host, session;
    private int transport, cseq, ssrc = (int) System.nanoTime(), audioLoss, videoLoss;
    private volatile long start;
    private Vector list = new Vector();
    private java.net.Socket[] links = new java.net.Socket[2];
    private DataInputStream in;
    private OutputStream out;
    private Hashtable reply;
    private boolean playing;

    public RtspClient(String url, int transport) {
        this.url = url;
        this.transport = transport;
    }

    public void open() throws IOException {
        try {
            connect();
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    private void connect() throws IOException {
        URI u = URI.create(url);
        host = u.getHost();
        links[0] = new java.net.Socket(host, u.getPort() < 0 ? 554 : u.getPort());
        in = new DataInputStream(new BufferedInputStream(links[0].getInputStream()));
        out = links[0].getOutputStream();
        if (transport == 3) {
            // RTSP over HTTP: replies come on a GET, requests go base64 on a POST, one cookie joins them
            String h = u.getRawPath() + " HTTP/1.0\r\nx-sessioncookie: " + ssrc + "\r\nCache-Control: no-cache\r\n";
            out.write(("GET " + h + "Accept: application/x-rtsp-tunnelled\r\n\r\n").getBytes());
            if (line().indexOf(" 200 ") < 0) {
                throw new IOException("no HTTP tunnel");
            }
            while (line().length() > 0) {
            }
            links[1] = new java.net.Socket(host, links[0].getPort());
            out = links[1].getOutputStream();
            out.write(("POST " + h + "Content-Type: application/x-rtsp-tunnelled\r\nContent-Length: 32767\r\n\r\n").getBytes());
        }
        new Thread(this).start();
        Hashtable r = request("DESCRIBE", url, "Accept: application/sdp\r\n", true);
        String base = (String) r.get("content-base");
        base = base == null ? url + "/" : base.endsWith("/") ? base : base + "/";
        Track t = null;
        StringTokenizer st = new StringTokenizer((String) r.get("body"), "\r\n");
        while (st.hasMoreTokens()) {
            String l = st.nextToken(), v = l.substring(l.indexOf(' ') + 1);
            if (l.startsWith("m=")) {
                t = new Track(l.startsWith("m=video") ? 4 : 5);
                list.addElement(t);
            } else if (l.startsWith("a=range:npt=") && t == null && !l.endsWith("-")) {
                duration = (long) (Double.parseDouble(l.substring(l.indexOf('-') + 1)) * 1000);
            } else if (l.startsWith("a=rtpmap:") && t != null) {
                StringTokenizer p = new StringTokenizer(v, "/");
                t.d.type = p.nextToken().equalsIgnoreCase("MP4V-ES") && t.d.kind == 4 ? 0x20 : 0;
                t.clock = Integer.parseInt(p.nextToken());
            } else if (l.startsWith("a=framerate:") && t != null) {
                t.step = (long) (1000 / Double.parseDouble(l.substring(12)));
            } else if (l.startsWith("a=fmtp:") && t != null) {
                if (l.indexOf("mode=AAC-hbr") > 0 && t.d.kind == 5) {
                    t.d.type = 0x40; // AU headers of 13 + 3 bits
                }
                String c = new StringTokenizer(v.substring(v.indexOf("config=") + 7), ";").nextToken();
                t.d.info = new byte[c.length() / 2];
                for (int i = 0; i < t.d.info.length; i++) {
                    t.d.info[i] = (byte) Integer.parseInt(c.substring(2 * i, 2 * i + 2), 16);
                }
            } else if (l.startsWith("a=control:") && t != null) {
                t.control = l.startsWith("a=control:rtsp:") ? l.substring(10) : base + l.substring(10);
            }
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (((Track) list.elementAt(i)).d.type == 0) {
                list.removeElementAt(i);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            tracks.addElement(new Attribute(i + 1, ((Track) list.elementAt(i)).d));
        }
        setup(transport);
    }

    private void setup(int mode) throws IOException {
        for (int i = 0; i < list.size(); i++) {
            Track t = (Track) list.elementAt(i);
            t.source = new PacketSource(i + 1);
            t.base = -1;
            t.seq = -1;
            String tcp = "RTP/AVP/TCP;unicast;interleaved=" + 2 * i + "-" + (2 * i + 1), udp = null;
            Socket[] s = null;
            if (mode < 2 || mode == 4) {
                s = new Socket[] {new Socket(), new Socket()};
                udp = "RTP/AVP;unicast;client_port=" + s[0].socket.getLocalPort() + "-" + s[1].socket.getLocalPort();
            }
            // tcpinterleaveudp offers both: the server takes the first it can
            Hashtable r = request("SETUP", t.control, "Transport: " + (mode < 2 ? udp : mode == 4 ? tcp + "," + udp : tcp) + "\r\n", true);
            session = new StringTokenizer((String) r.get("session"), ";").nextToken();
            String tr = (String) r.get("transport");
            if (tr.indexOf("interleaved=") < 0) {
                StringTokenizer p = new StringTokenizer(tr.substring(tr.indexOf("server_port=") + 12), "-;");
                InetAddress a = InetAddress.getByName(host);
                t.open(s[0], a, Integer.parseInt(p.nextToken()));
                t.start();
                t.rtcp = new UdpReceiver(0, host) {
                    public void onPacket(byte[] data, int size) {
                        // sender reports: not used
                    }
                };
                t.rtcp.open(s[1], a, Integer.parseInt(p.nextToken()));
                t.rtcp.start();
            } else if (s != null) {
                s[0].close();
                s[1].close();
            }
        }
    }

    // after a first PLAY, a new session with new sources: what the old one sent goes to the old; returns the start the server gives
    public long play(long fromMs) throws IOException {
        if (playing) {
            request("TEARDOWN", url, "", true);
            stop();
            session = null;
            setup(transport);
        }
        playing = true;
        // timestamps count from the range start and each track's first packet (GStreamer's RTP-Info is off after a seek)
        start = fromMs;
        request("PLAY", url, "Range: npt=" + fromMs / 1000.0 + "-\r\n", true);
        if (transport == 0) {
            // auto: UDP, else TCP interleaved when no UDP arrives in time
            for (int i = 0; i < 40 && received == 0; i++) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }
            transport = received == 0 ? 2 : 1;
            if (received == 0) {
                return play(fromMs);
            }
        }
        return start;
    }

    public void close() {
        try {
            request("TEARDOWN", url, "", false);
        } catch (Exception e) {
        }
        stop();
        for (int i = 0; i < 2; i++) {
            try {
                links[i].close();
            } catch (Exception e) {
            }
        }
    }

    // ends the sources, stops the UDP receivers
    private void stop() {
        for (int i = 0; i < list.size(); i++) {
            Track t = (Track) list.elementAt(i);
            if (t.source != null) {
                t.source.end();
            }
            if (t.rtcp != null) {
                t.stop();
                t.rtcp.stop();
                t.rtcp = null;
            }
        }
    }

    public PacketSource getSource(int esId) {
        return ((Track) list.elementAt(esId - 1)).source;
    }

    public void setPacketLoss(boolean audio, boolean video, int percent) {
        audioLoss = audio ? percent : 0;
        videoLoss = video ? percent : 0;
    }

    private synchronized Hashtable request(String method, String target, String extra, boolean answer) throws IOException {
        String s = method + " " + target + " RTSP/1.0\r\nCSeq: " + ++cseq + "\r\n"
            + (session == null ? "" : "Session: " + session + "\r\n") + extra + "\r\n";
        out.write(links[1] != null ? Base64.getEncoder().encode(s.getBytes()) : s.getBytes());
        out.flush();
        long end = System.currentTimeMillis() + 5000;
        while (answer && (reply == null || !String.valueOf(cseq).equals(reply.get("cseq")))) {
            if (System.currentTimeMillis() >= end) {
                throw new IOException(method + ": no reply");
            }
            try {
                wait(100);
            } catch (InterruptedException e) {
            }
        }
        if (answer && ((String) reply.get("")).indexOf(" 200 ") < 0) {
            throw new IOException(method + ": " + reply.get(""));
        }
        return reply;
    }

    private String line() throws IOException {
        StringBuffer s = new StringBuffer();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                s.append((char) c);
            }
        }
        return s.toString();
    }

    /** Reads the RTSP connection: replies, and RTP interleaved as '$', channel, length. */
    public void run() {
        try {
            for (int c; (c = in.read()) >= 0; ) {
                if (c == '$') {
                    int ch = in.read();
                    byte[] b = new byte[in.readUnsignedShort()];
                    in.readFully(b);
                    if (ch % 2 == 0 && ch / 2 < list.size()) {
                        ((Track) list.elementAt(ch / 2)).onPacket(b, b.length);
                    }
                    continue;
                }
                Hashtable h = new Hashtable();
                h.put("", (char) c + line());
                for (String l; (l = line()).length() > 0; ) {
                    h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(), l.substring(l.indexOf(':') + 1).trim());
                }
                if (h.get("content-length") != null) {
                    byte[] b = new byte[Integer.parseInt((String) h.get("content-length"))];
                    in.readFully(b);
                    h.put("body", new String(b));
                }
                String range = (String) h.get("range");
                if (range != null && range.startsWith("npt=") && !range.startsWith("npt=now")) {
                    start = (long) (Double.parseDouble(range.substring(4, range.indexOf('-'))) * 1000);
                }
                synchronized (this) {
                    reply = h;
                    notifyAll();
                }
            }
        } catch (IOException e) {
        }
    }

    /** One track: its RTP over UDP, or handed on by the reader. */
    class Track extends UdpReceiver {

        Descriptor d = new Descriptor();
        PacketSource source;
        UdpReceiver rtcp;
        String control;
        int clock, seq = -1, lost, share;
        long base, time, last, step;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();

        Track(int kind) {
            super(0, host);
            d.kind = kind;
        }

        public void onPacket(byte[] b, int n) {
            received++;
            int s = (b[2] & 255) << 8 | b[3] & 255, off = 12 + 4 * (b[0] & 15);
            long ts = word(b, 4);
            if (base < 0) {
                base = ts;
            }
            share += d.kind == 4 ? videoLoss : audioLoss;
            if (share >= 100) {
                share -= 100;
                return;
            }
            if ((b[0] & 0x10) != 0) {
                off += 4 + 4 * ((b[off + 2] & 255) << 8 | b[off + 3] & 255);
            }
            if ((b[0] & 0x20) != 0) {
                n -= b[n - 1] & 255;
            }
            boolean gap = seq >= 0 && s != (seq + 1 & 0xffff);
            if (gap) {
                lost += s - seq - 1 & 0xffff;
            }
            seq = s;
            long ms = start + (long) (int) (ts - base) * 1000 / clock;
            if (d.kind == 4) {
                // a frame may span packets; the marker bit ends it; a gap spoils it
                if (gap || ms != time) {
                    frame.reset();
                }
                time = ms;
                frame.write(b, off, n - off);
                if (b[1] < 0) {
                    // access units from a GOV or VOP start code on (the config before is the descriptor's);
                    // the server may put several VOPs in one frame: a=framerate times them
                    byte[] f = frame.toByteArray();
                    frame.reset();
                    boolean vop = false;
                    for (int i = 0, from = -1, k = 0; i <= f.length; i++) {
                        int code = i == f.length ? 0xb3 : i + 3 < f.length && f[i] == 0 && f[i + 1] == 0 && f[i + 2] == 1 ? f[i + 3] & 255 : 0;
                        if (code == 0xb3 || code == 0xb6 && vop) {
                            if (vop) {
                                source.add(new Packet(Arrays.copyOfRange(f, from, i), ms + k++ * step, 4));
                            }
                            from = i;
                            vop = false;
                        }
                        if (code == 0xb6) {
                            from = from < 0 ? i : from;
                            vop = true;
                        }
                    }
                }
            } else {
                int h = off + 2, p = h + ((b[off] & 255) << 8 | b[off + 1] & 255) / 8;
                for (int i = 0, e = p; h < e; h += 2, i++) {
                    int size = ((b[h] & 255) << 8 | b[h + 1] & 255) >> 3;
                    source.add(new Packet(Arrays.copyOfRange(b, p, p + size), ms + i * 1024000L / clock, 5));
                    p += size;
                }
            }
            if (rtcp != null && System.currentTimeMillis() - last > 1000) {
                last = System.currentTimeMillis();
                rtcp.send(new Message(ssrc, (int) word(b, 8), lost, s));
            }
        }
    }

    static long word(byte[] b, int i) {
        return ((b[i] & 255L) << 24) | (b[i + 1] & 255) << 16 | (b[i + 2] & 255) << 8 | b[i + 3] & 255;
    }
}
