/*
 * Runs an RTSP session over one control socket, or over a GET/POST pair for HTTP tunnelling, with
 * a reader thread (run) that parses every reply into a header table and hands interleaved RTP to
 * the matching Track. request writes one request and waits on the object's monitor until run
 * publishes the reply with the same CSeq. connect parses the DESCRIBE SDP into Tracks, drops those
 * of unsupported formats, publishes one Attribute per remaining track and runs setup. play sends
 * PLAY and, in auto mode, falls back to interleaved TCP. Each Track turns RTP packets into timed
 * access units in its PacketSource.
 */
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

    /**
     * Element i describes rtpTracks element i and carries ES id i + 1; getSource maps an ES id
     * back with esId - 1.
     */
    public Vector tracks = new Vector(); // Attributes, ES id = track index + 1
    /**
     * Milliseconds from a session-level a=range with an end; stays -1 otherwise.
     */
    public long duration = -1;
    /**
     * Counted by every Track, including packets dropped by simulated loss; play polls it in auto
     * mode.
     */
    public volatile int received; // RTP packets received

    private String url;
    private String host;
    private String session;
    private int transport;
    private int cseq;
    /**
     * Truncated clock value, used as the tunnel's x-sessioncookie and as our id in receiver
     * reports.
     */
    private int ssrc = (int) System.nanoTime();
    private int audioLoss;
    private int videoLoss;
    /**
     * Range start in ms: play sets it, and run overwrites it from a reply's Range header, hence
     * volatile.
     */
    private volatile long start;
    /**
     * Only tracks with a supported format remain here after connect.
     */
    private Vector rtpTracks = new Vector();
    /**
     * Slot 0 carries replies (and requests when not tunnelled); slot 1 is set only for the
     * tunnel's POST, and request base64-encodes exactly when it is set.
     */
    private java.net.Socket[] links = new java.net.Socket[2];
    private DataInputStream in;
    private OutputStream out;
    /**
     * Latest reply, guarded by the monitor: key "" holds the status line, "body" the body, other
     * keys are lowercased header names.
     */
    private Hashtable reply;
    private boolean playing;

    /**
     * Only stores the settings; nothing connects until open.
     */
    public RtspClient(String url, int transport) {
        this.url = url;
        this.transport = transport;
    }

    /**
     * On any failure close sends a best-effort TEARDOWN and releases the sockets before the error
     * is rethrown.
     */
    public void open() throws IOException {
        try {
            connect();
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    private void connect() throws IOException {
        URI uri = URI.create(url);
        host = uri.getHost();
        // Port 554 when the URL gives none.
        links[0] = new java.net.Socket(host, uri.getPort() < 0 ? 554 : uri.getPort());
        in = new DataInputStream(new BufferedInputStream(links[0].getInputStream()));
        out = links[0].getOutputStream();
        if (transport == 3) {
            // RTSP over HTTP: replies come on a GET, requests go base64 on a POST, one cookie joins them
            String head = uri.getRawPath() + " HTTP/1.0\r\nx-sessioncookie: " + ssrc + "\r\nCache-Control: no-cache\r\n";
            out.write(("GET " + head + "Accept: application/x-rtsp-tunnelled\r\n\r\n").getBytes());
            // The GET's status line must contain " 200 ".
            if (line().indexOf(" 200 ") < 0) {
                throw new IOException("no HTTP tunnel");
            }
            // Skips the remaining HTTP headers up to the empty line.
            while (line().length() > 0) {
            }
            // The POST goes on a second connection to the same host and port; every later request
            // is written there.
            links[1] = new java.net.Socket(host, links[0].getPort());
            out = links[1].getOutputStream();
            out.write(("POST " + head + "Content-Type: application/x-rtsp-tunnelled\r\nContent-Length: 32767\r\n\r\n").getBytes());
        }
        // The reader must run before the first request, since request only returns once run
        // delivers the reply.
        new Thread(this).start();
        Hashtable response = request("DESCRIBE", url, "Accept: application/sdp\r\n", true);
        String base = (String) response.get("content-base");
        if (base == null) {
            base = url + "/";
        } else if (!base.endsWith("/")) {
            base = base + "/";
        }
        Track track = null;
        StringTokenizer lines = new StringTokenizer((String) response.get("body"), "\r\n");
        while (lines.hasMoreTokens()) {
            String line = lines.nextToken();
            // Text after the first space: for "a=rtpmap:96 MP4V-ES/90000" it is "MP4V-ES/90000".
            String value = line.substring(line.indexOf(' ') + 1);
            if (line.startsWith("m=")) {
                // Kind 4 for video, 5 for any other media line.
                track = new Track(line.startsWith("m=video") ? 4 : 5);
                rtpTracks.addElement(track);
            } else if (line.startsWith("a=range:npt=") && track == null && !line.endsWith("-")) {
                duration = (long) (Double.parseDouble(line.substring(line.indexOf('-') + 1)) * 1000);
            } else if (line.startsWith("a=rtpmap:") && track != null) {
                StringTokenizer parts = new StringTokenizer(value, "/");
                // 0x20 only for MP4V-ES on a video track; 0 marks the track unsupported unless a
                // later fmtp line sets AAC-hbr.
                track.descriptor.type = parts.nextToken().equalsIgnoreCase("MP4V-ES") && track.descriptor.kind == 4 ? 0x20 : 0;
                track.clock = Integer.parseInt(parts.nextToken());
            } else if (line.startsWith("a=framerate:") && track != null) {
                // Milliseconds between frames, truncated: 25 fps gives 40, 30 fps gives 33.
                track.step = (long) (1000 / Double.parseDouble(line.substring(12)));
            } else if (line.startsWith("a=fmtp:") && track != null) {
                if (line.indexOf("mode=AAC-hbr") > 0 && track.descriptor.kind == 5) {
                    track.descriptor.type = 0x40; // AU headers of 13 + 3 bits
                }
                // Hex pairs become bytes: "config=1210;" gives 0x12, 0x10.
                String config = new StringTokenizer(value.substring(value.indexOf("config=") + 7), ";").nextToken();
                track.descriptor.info = new byte[config.length() / 2];
                for (int i = 0; i < track.descriptor.info.length; i++) {
                    track.descriptor.info[i] = (byte) Integer.parseInt(config.substring(2 * i, 2 * i + 2), 16);
                }
            } else if (line.startsWith("a=control:") && track != null) {
                // An absolute rtsp: control is used as is; anything else is resolved against base.
                track.control = line.startsWith("a=control:rtsp:") ? line.substring(10) : base + line.substring(10);
            }
        }
        // Removes type-0 tracks going backwards so the remaining indices stay valid.
        for (int i = rtpTracks.size() - 1; i >= 0; i--) {
            if (((Track) rtpTracks.elementAt(i)).descriptor.type == 0) {
                rtpTracks.removeElementAt(i);
            }
        }
        // ES ids are 1-based in SDP order of the surviving tracks.
        for (int i = 0; i < rtpTracks.size(); i++) {
            tracks.addElement(new Attribute(i + 1, ((Track) rtpTracks.elementAt(i)).descriptor));
        }
        setup(transport);
    }

    /**
     * Run again by play after a TEARDOWN, so each Track gets a fresh source and resets base and
     * seq for new timestamps.
     */
    private void setup(int mode) throws IOException {
        for (int i = 0; i < rtpTracks.size(); i++) {
            Track track = (Track) rtpTracks.elementAt(i);
            track.source = new PacketSource(i + 1);
            track.base = -1;
            track.seq = -1;
            // Track i uses channels 2i for RTP and 2i + 1 for RTCP; run finds the track as channel
            // / 2.
            String tcp = "RTP/AVP/TCP;unicast;interleaved=" + 2 * i + "-" + (2 * i + 1);
            String udp = null;
            Socket[] sockets = null;
            // Modes 0, 1 and 4 open two local sockets whose ports are offered as client_port.
            if (mode < 2 || mode == 4) {
                sockets = new Socket[] {new Socket(), new Socket()};
                udp = "RTP/AVP;unicast;client_port=" + sockets[0].socket.getLocalPort() + "-" + sockets[1].socket.getLocalPort();
            }
            // tcpinterleaveudp offers both: the server takes the first it can
            String offer = tcp;
            if (mode < 2) {
                offer = udp;
            } else if (mode == 4) {
                offer = tcp + "," + udp;
            }
            Hashtable response = request("SETUP", track.control, "Transport: " + offer + "\r\n", true);
            // Keeps the id before any ";": "12345;timeout=60" gives "12345"; later requests send
            // it.
            session = new StringTokenizer((String) response.get("session"), ";").nextToken();
            String chosen = (String) response.get("transport");
            // Without interleaved= the server chose UDP; its ports are read as in
            // "server_port=6970-6971".
            if (chosen.indexOf("interleaved=") < 0) {
                StringTokenizer ports = new StringTokenizer(chosen.substring(chosen.indexOf("server_port=") + 12), "-;");
                InetAddress address = InetAddress.getByName(host);
                track.open(sockets[0], address, Integer.parseInt(ports.nextToken()));
                track.start();
                // Incoming RTCP is ignored; this receiver exists to send receiver reports from
                // onPacket.
                track.rtcp = new UdpReceiver(0, host) {
                    public void onPacket(byte[] data, int size) {
                        // sender reports: not used
                    }
                };
                track.rtcp.open(sockets[1], address, Integer.parseInt(ports.nextToken()));
                track.rtcp.start();
            } else if (sockets != null) {
                sockets[0].close();
                sockets[1].close();
            }
        }
    }

    // after a first PLAY, a new session with new sources: what the old one sent goes to the old; returns the start the server gives
    public long play(long fromMs) throws IOException {
        // A repeated play ends the old sources and makes new ones, so callers must fetch them
        // again with getSource.
        if (playing) {
            request("TEARDOWN", url, "", true);
            stop();
            session = null;
            setup(transport);
        }
        playing = true;
        // timestamps count from the range start and each track's first packet (GStreamer's RTP-Info is off after a seek)
        start = fromMs;
        // fromMs 2500 gives "npt=2.5-".
        request("PLAY", url, "Range: npt=" + fromMs / 1000.0 + "-\r\n", true);
        if (transport == 0) {
            // auto: UDP, else TCP interleaved when no UDP arrives in time
            for (int i = 0; i < 40 && received == 0; i++) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }
            // The choice is kept for later plays: 2 is interleaved TCP, 1 UDP.
            transport = received == 0 ? 2 : 1;
            if (received == 0) {
                // playing is true, so this call tears down and sets up interleaved; transport is
                // now 2, so it recurses only once.
                return play(fromMs);
            }
        }
        return start;
    }

    public void close() {
        try {
            // No wait for a reply; errors are ignored, as the session may never have been set up.
            request("TEARDOWN", url, "", false);
        } catch (Exception e) {
        }
        stop();
        for (int i = 0; i < 2; i++) {
            try {
                // An unset slot throws here and is skipped by the catch.
                links[i].close();
            } catch (Exception e) {
            }
        }
    }

    // ends the sources, stops the UDP receivers
    private void stop() {
        // Ending the sources lets their consumers see the end of the stream.
        for (int i = 0; i < rtpTracks.size(); i++) {
            Track track = (Track) rtpTracks.elementAt(i);
            if (track.source != null) {
                track.source.end();
            }
            // rtcp is set only for UDP tracks; the Track's own receiver is stopped with it.
            if (track.rtcp != null) {
                track.stop();
                track.rtcp.stop();
                track.rtcp = null;
            }
        }
    }

    public PacketSource getSource(int esId) {
        // esId is 1-based, as published in tracks.
        return ((Track) rtpTracks.elementAt(esId - 1)).source;
    }

    /**
     * The percentage applies only to the chosen kinds; the other gets 0.
     */
    public void setPacketLoss(boolean audio, boolean video, int percent) {
        audioLoss = audio ? percent : 0;
        videoLoss = video ? percent : 0;
    }

    /**
     * synchronized so wait releases the monitor and run can publish reply inside its own
     * synchronized block.
     */
    private synchronized Hashtable request(String method, String target, String extra, boolean answer) throws IOException {
        // CSeq is incremented first, so the first request carries 1.
        String message = method + " " + target + " RTSP/1.0\r\nCSeq: " + ++cseq + "\r\n"
            + (session == null ? "" : "Session: " + session + "\r\n") + extra + "\r\n";
        out.write(links[1] != null ? Base64.getEncoder().encode(message.getBytes()) : message.getBytes());
        out.flush();
        long end = System.currentTimeMillis() + 5000;
        // Stale replies with another CSeq are skipped; without answer the current reply, possibly
        // old or null, is returned.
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

    /**
     * Reads up to LF, drops CR, and throws at end of stream.
     */
    private String line() throws IOException {
        StringBuffer text = new StringBuffer();
        int next = in.read();
        while (next != '\n') {
            if (next < 0) {
                throw new IOException("closed");
            }
            if (next != '\r') {
                text.append((char) next);
            }
            next = in.read();
        }
        return text.toString();
    }

    /** Reads the RTSP connection: replies, and RTP interleaved as '$', channel, length. */
    public void run() {
        try {
            // A first byte of '$' starts an interleaved frame; anything else starts a reply's
            // status line.
            int first = in.read();
            while (first >= 0) {
                if (first == '$') {
                    int channel = in.read();
                    // Length is a 2-byte big-endian count.
                    byte[] packet = new byte[in.readUnsignedShort()];
                    in.readFully(packet);
                    // Only even (RTP) channels of known tracks are used; RTCP on odd channels is
                    // dropped.
                    if (channel % 2 == 0 && channel / 2 < rtpTracks.size()) {
                        ((Track) rtpTracks.elementAt(channel / 2)).onPacket(packet, packet.length);
                    }
                } else {
                    Hashtable headers = new Hashtable();
                    // The byte already consumed as first is put back in front of the status line.
                    headers.put("", (char) first + line());
                    String header = line();
                    while (header.length() > 0) {
                        int colon = header.indexOf(':');
                        headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
                        header = line();
                    }
                    if (headers.get("content-length") != null) {
                        // The body is read by Content-Length and stored under "body".
                        byte[] body = new byte[Integer.parseInt((String) headers.get("content-length"))];
                        in.readFully(body);
                        headers.put("body", new String(body));
                    }
                    String range = (String) headers.get("range");
                    // "npt=10.2-" sets start to 10200; "npt=now-" is ignored.
                    if (range != null && range.startsWith("npt=") && !range.startsWith("npt=now")) {
                        start = (long) (Double.parseDouble(range.substring(4, range.indexOf('-'))) * 1000);
                    }
                    synchronized (this) {
                        // Publishes the whole table at once and wakes the waiting request.
                        reply = headers;
                        notifyAll();
                    }
                }
                // Ends at end of stream; an IOException ends the thread quietly.
                first = in.read();
            }
        } catch (IOException e) {
        }
    }

    /** One track: its RTP over UDP, or handed on by the reader. */
    class Track extends UdpReceiver {

        Descriptor descriptor = new Descriptor();
        PacketSource source;
        UdpReceiver rtcp;
        String control;
        int clock;
        /**
         * -1 until the first packet after setup.
         */
        int seq = -1;
        /**
         * Cumulative count of skipped sequence numbers, sent in receiver reports.
         */
        int lost;
        /**
         * Loss accumulator: each packet adds the percent, and a packet is dropped when it reaches
         * 100, so 30 drops about 3 in 10.
         */
        int share;
        /**
         * RTP timestamp of the first packet after setup; -1 until then.
         */
        long base;
        /**
         * Time in ms of the video frame being assembled.
         */
        long time;
        /**
         * Wall-clock time of the last receiver report.
         */
        long last;
        long step;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();

        Track(int kind) {
            super(0, host);
            descriptor.kind = kind;
        }

        public void onPacket(byte[] packet, int length) {
            received++;
            int number = (packet[2] & 255) << 8 | packet[3] & 255;
            // 12-byte fixed header plus 4 bytes per CSRC counted in byte 0's low 4 bits: a count
            // of 2 gives 20.
            int offset = 12 + 4 * (packet[0] & 15);
            long stamp = word(packet, 4);
            // Taken before the loss check, so a dropped first packet still sets the time base.
            if (base < 0) {
                base = stamp;
            }
            // Dropped packets leave seq unchanged, so they show up later as a gap and count as
            // lost.
            share += descriptor.kind == 4 ? videoLoss : audioLoss;
            if (share >= 100) {
                share -= 100;
                return;
            }
            if ((packet[0] & 0x10) != 0) {
                // Extension bit: skips the 4-byte extension header plus its length in 32-bit
                // words.
                offset += 4 + 4 * ((packet[offset + 2] & 255) << 8 | packet[offset + 3] & 255);
            }
            if ((packet[0] & 0x20) != 0) {
                // Padding bit: the last byte holds the padding count.
                length -= packet[length - 1] & 255;
            }
            // Compared modulo 65536: 65535 then 0 is no gap.
            boolean gap = seq >= 0 && number != (seq + 1 & 0xffff);
            if (gap) {
                // Seq 10 then 13 adds 2.
                lost += number - seq - 1 & 0xffff;
            }
            seq = number;
            // The int cast keeps a wrapped 32-bit timestamp difference right; with clock 90000 a
            // difference of 180000 gives start + 2000.
            long ms = start + (long) (int) (stamp - base) * 1000 / clock;
            if (descriptor.kind == 4) {
                // a frame may span packets; the marker bit ends it; a gap spoils it
                if (gap || ms != time) {
                    frame.reset();
                }
                time = ms;
                frame.write(packet, offset, length - offset);
                // Negative means the marker bit, the top bit of byte 1, is set.
                if (packet[1] < 0) {
                    // access units from a GOV or VOP start code on (the config before is the descriptor's);
                    // the server may put several VOPs in one frame: a=framerate times them
                    byte[] bytes = frame.toByteArray();
                    frame.reset();
                    boolean vop = false;
                    int from = -1;
                    int units = 0;
                    // i == length acts as a closing code so the last VOP is emitted.
                    for (int i = 0; i <= bytes.length; i++) {
                        int code = 0;
                        if (i == bytes.length) {
                            code = 0xb3;
                        } else if (i + 3 < bytes.length && bytes[i] == 0 && bytes[i + 1] == 0 && bytes[i + 2] == 1) {
                            code = bytes[i + 3] & 255;
                        }
                        // A GOV code or a second VOP closes the open unit; bytes before the first
                        // GOV or VOP are never emitted, so [config][GOV][VOP1][VOP2] gives
                        // GOV+VOP1 at ms and VOP2 at ms + step.
                        if (code == 0xb3 || code == 0xb6 && vop) {
                            if (vop) {
                                source.add(new Packet(Arrays.copyOfRange(bytes, from, i), ms + units++ * step, 4));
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
                // Starts after the 2-byte AU-headers-length, which counts bits: 32 means two
                // 16-bit headers and the payload 4 bytes later.
                int header = offset + 2;
                int payload = header + ((packet[offset] & 255) << 8 | packet[offset + 1] & 255) / 8;
                int end = payload;
                int i = 0;
                while (header < end) {
                    // Top 13 bits of each header are the unit's size in bytes; the low 3 are
                    // dropped.
                    int size = ((packet[header] & 255) << 8 | packet[header + 1] & 255) >> 3;
                    // Each unit spans 1024 samples: at clock 44100 unit 1 is 23 ms after ms.
                    source.add(new Packet(Arrays.copyOfRange(packet, payload, payload + size), ms + i * 1024000L / clock, 5));
                    payload += size;
                    header += 2;
                    i++;
                }
            }
            // At most one report per second and only for UDP tracks, built from our ssrc, the
            // sender's ssrc in bytes 8-11, lost and the last sequence number.
            if (rtcp != null && System.currentTimeMillis() - last > 1000) {
                last = System.currentTimeMillis();
                rtcp.send(new Message(ssrc, (int) word(packet, 8), lost, number));
            }
        }
    }

    /**
     * Big-endian unsigned 32-bit read; masking the first byte with 255L shifts it as a long, so FF
     * 00 00 01 gives 4278190081 instead of a negative value.
     */
    static long word(byte[] bytes, int at) {
        return ((bytes[at] & 255L) << 24) | (bytes[at + 1] & 255) << 16 | (bytes[at + 2] & 255) << 8 | bytes[at + 3] & 255;
    }
}
