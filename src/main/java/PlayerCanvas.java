/*
 * Plays an MPEG-4 file or RTSP stream on a canvas. open collects each track's ES descriptor and
 * access units (from isoparser boxes for a file, from the RTSP client's tracks otherwise), settles
 * the scene size and starts a session. A session, built by startSession and torn down by
 * stopSession, is a fresh media clock (PacketSink), compositor and TimelineManager, with one
 * PacketSource per track, StreamTasks for the non-media streams the initial object descriptor
 * names and, when no OD stream is among them, a PacketDispatcher playing one generated OD update.
 * The run thread pushes clock time into the timeline, reports time and size to callbacks, applies
 * the end action and repaints. Seeks, stops and speed changes rebuild or retune the session under
 * the object's lock, and callbacks are told outside it from a copied list.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Properties;
import java.util.Vector;
import org.mp4parser.Box;
import org.mp4parser.IsoFile;
import org.mp4parser.PropertyBoxParserImpl;
import org.mp4parser.boxes.UnknownBox;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.DecoderConfigDescriptor;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.SampleSizeBox;
import org.mp4parser.boxes.iso14496.part12.SampleTableBox;
import org.mp4parser.boxes.iso14496.part12.SyncSampleBox;
import org.mp4parser.boxes.iso14496.part12.TimeToSampleBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.tools.ByteBufferByteChannel;

/**
 * The player engine (CanvasFactory.create()): opens an MPEG-4 file, plays it on a media clock
 * and paints the compositor's newest picture. States: 0 closed, 1 stopped, 2 playing, 3 paused.
 */
public class PlayerCanvas extends Canvas implements Player, PacketLossCapable, Sink, Runnable {

    private static final String[] stateNames = {"CLOSED", "STOPPED", "PLAYING", "PAUSED"};

    /**
     * Indexes stateNames; volatile because getTime, getState and the loop's second state test read
     * it without the lock.
     */
    private volatile int state;
    private long duration;
    private int endAction;
    private double speed = 1.0;
    private float fps = 25;
    private float actualFps;
    /**
     * Pictures painted since the current one-second window began: paint adds one per painted
     * picture, run turns the count into actualFps and sets it back to 0.
     */
    private volatile int shown;
    private boolean scaling;
    private boolean speedScaling;
    private boolean pixelMetric;
    private int rtspMode;
    private boolean lossAudio;
    private boolean lossVideo;
    private int lossPercent;
    private RtspClient rtsp;
    private Dimension sceneSize = new Dimension();
    private final Vector callbacks = new Vector();
    /**
     * The thread running run(); the loop exits once this no longer names it, so closeQuietly ends
     * it by setting null.
     */
    private volatile Thread loop;

    // the open media: its tracks, the ES ids its initial object descriptor names
    private Vector tracks = new Vector();
    /**
     * Integer ES ids; always empty for RTSP, so there no non-media stream gets a task.
     */
    private Vector iodIds;
    private Track video;
    private boolean audio;

    // the session, built again on each seek and stop
    private PacketSink clock;
    Styling compositor = new Styling();
    private TimelineManager timeline;
    private PacketDispatcher dispatcher;
    /**
     * This session's StreamTasks; stopSession stops each and empties the list.
     */
    private Vector tasks = new Vector();

    // a track: its ES descriptor, its access units and which of them are sync samples
    private static class Track {
        Attribute stream;
        Packet[] packets;
        boolean[] sync;
    }

    public void open(String url) throws IOException {
        // Whatever was open is closed first, so the state is 0 while the new media loads and stays
        // 0 if anything below throws.
        closeQuietly();
        RtspClient client = url.startsWith("rtsp:") ? new RtspClient(url, rtspMode) : null;
        byte[] file = null;
        MovieBox movie = null;
        if (client != null) {
            // streaming: the client's tracks, which startSession plays
            client.setPacketLoss(lossAudio, lossVideo, lossPercent);
            client.open();
        } else {
            InputStream in = new URL(url).openStream();
            // The whole file is held in memory; readTrack copies each sample out of it by chunk
            // offset, so offsets must fit in an int.
            file = in.readAllBytes();
            in.close();
            // isoparser's box table from its own jar: an applet host's system class loader lacks it
            Properties boxes = new Properties();
            InputStream table = IsoFile.class.getResourceAsStream("/isoparser2-default.properties");
            boxes.load(table);
            table.close();
            // mdat stays in memory: an applet's sandbox allows no temporary file
            boxes.remove("mdat");
            // getMovieBox gives null when the file has no moov box, which the test below turns
            // into an IOException.
            movie = new IsoFile(new ByteBufferByteChannel(file), new PropertyBoxParserImpl(boxes)).getMovieBox();
        }
        if (movie == null && client == null) {
            throw new IOException("no MPEG-4 movie: " + url);
        }
        Vector tracks = new Vector();
        Track video = null;
        boolean audio = false, scene = false, metric = false;
        Dimension size = new Dimension();
        Object[] boxes = client != null ? client.tracks.toArray() : movie.getBoxes(TrackBox.class).toArray();
        for (int i = 0; i < boxes.length; i++) {
            Track track = client != null ? new Track() : readTrack((TrackBox) boxes[i], file);
            // Tracks whose sample entry has no ES descriptor box are skipped.
            if (track == null) {
                continue;
            }
            if (client != null) {
                track.stream = (Attribute) boxes[i];
                // RTSP tracks store no packets; their units arrive through the client's sources
                // that startSession takes.
                track.packets = new Packet[0];
            }
            Descriptor d = track.stream.descriptor;
            tracks.addElement(track);
            // MPEG-4 Systems stream types: 5 audio, 4 visual, 3 scene description (1, object
            // descriptor, is tested in startSession).
            audio |= d.kind == 5;
            // Only the first visual track becomes video, the one seekFrame steps through.
            if (d.kind == 4 && video == null) {
                video = track;
                if (size.width == 0 && client == null) {
                    // The track header's width and height are truncated to int; this size is used
                    // only while no size is set yet.
                    size = new Dimension((int) ((TrackBox) boxes[i]).getTrackHeaderBox().getWidth(),
                            (int) ((TrackBox) boxes[i]).getTrackHeaderBox().getHeight());
                }
            } else if (d.kind == 3 && !scene) {
                // the scene's size comes before the video's
                Settings settings = new Settings(d.info);
                scene = true;
                metric = settings.pixelMetric;
                // A scene size overrides a video size found earlier, and a later video track
                // cannot replace it because size.width is then nonzero; a scene with width 0 keeps
                // the video's.
                if (settings.width > 0) {
                    size = new Dimension(settings.width, settings.height);
                }
            }
        }
        // The fields must all be in place before startSession(0) reads tracks, iodIds and state;
        // with state 1 the new clock starts paused.
        synchronized (this) {
            this.tracks = tracks;
            this.video = video;
            this.audio = audio;
            iodIds = client != null ? new Vector() : iodIds(movie);
            // The movie duration is in timescale units, multiplied by 1000 before dividing: 90000
            // at a timescale of 600 gives 150000 ms.
            duration = client != null ? Math.max(0, client.duration) : movie.getMovieHeaderBox().getDuration() * 1000 / movie.getMovieHeaderBox().getTimescale();
            rtsp = client;
            sceneSize = size;
            pixelMetric = metric;
            state = 1;
            startSession(0);
            loop = new Thread(this);
            loop.start();
        }
        // Listeners hear of the open outside the lock.
        Callback[] c = callbacks();
        for (int i = 0; i < c.length; i++) {
            c[i].onStateChanged(1);
            c[i].onUrl(url);
            if (size.width > 0) {
                c[i].onSizeChanged(size.width, size.height);
            }
            if (scene) {
                c[i].onMetrics(metric);
            }
        }
    }

    private static Track readTrack(TrackBox box, byte[] file) {
        SampleTableBox table = box.getSampleTableBox();
        // Only the first ES descriptor box of the sample entry is used.
        Object[] es = table.getSampleDescriptionBox().getSampleEntry().getBoxes(ESDescriptorBox.class).toArray();
        if (es.length == 0) {
            return null;
        }
        DecoderConfigDescriptor config = ((ESDescriptorBox) es[0]).getEsDescriptor().getDecoderConfigDescriptor();
        Descriptor d = new Descriptor();
        d.kind = config.getStreamType();
        d.type = config.getObjectTypeIndication();
        d.bufferSize = config.getBufferSizeDB();
        // Raw audio specific config bytes win over the generic decoder specific info.
        if (config.getAudioSpecificInfo() != null) {
            d.info = config.getAudioSpecificInfo().getConfigBytes();
        } else if (config.getDecoderSpecificInfo() != null) {
            // the descriptor less its tag and size
            byte[] s = config.getDecoderSpecificInfo().serialize().array();
            // After the one-byte tag come size bytes whose top bit marks another; the loop stops
            // past the last, e.g. tag, 0x81, 0x05 leaves i at 3, the body's start.
            int i = 1;
            while ((s[i++] & 0x80) != 0) {
            }
            d.info = new byte[s.length - i];
            System.arraycopy(s, i, d.info, 0, d.info.length);
        }
        Track track = new Track();
        track.stream = new Attribute((int) box.getTrackHeaderBox().getTrackId(), d);
        long scale = box.getMediaBox().getMediaHeaderBox().getTimescale();
        // Run-length time-to-sample entries expanded to one delta per sample; this array's length
        // fixes the packet count.
        long[] deltas = TimeToSampleBox.blowupTimeToSamples(table.getTimeToSampleBox().getEntries());
        long[] chunks = table.getChunkOffsetBox().getChunkOffsets();
        // Samples per chunk, one entry for each chunk offset.
        long[] counts = table.getSampleToChunkBox().blowup(chunks.length);
        SampleSizeBox sizes = table.getSampleSizeBox();
        track.packets = new Packet[deltas.length];
        long time = 0;
        // c walks the chunks and n counts samples across all of them; a chunk's samples lie back
        // to back from its offset.
        for (int c = 0, n = 0; c < chunks.length; c++) {
            int offset = (int) chunks[c];
            for (int k = 0; k < counts[c]; k++, n++) {
                byte[] data = new byte[(int) sizes.getSampleSizeAtIndex(n)];
                System.arraycopy(file, offset, data, 0, data.length);
                offset += data.length;
                // Timestamps in milliseconds: a time of 3003 at a timescale of 30000 gives 100 ms.
                track.packets[n] = new Packet(data, time * 1000 / scale, d.kind);
                time += deltas[n];
            }
        }
        // With no sync sample box every sample is a sync sample; otherwise only the listed ones
        // are.
        SyncSampleBox syncBox = table.getSyncSampleBox();
        long[] sync = syncBox == null ? null : syncBox.getSampleNumber();
        track.sync = new boolean[deltas.length];
        for (int n = 0; n < deltas.length; n++) {
            track.sync[n] = sync == null;
        }
        for (int i = 0; sync != null && i < sync.length; i++) {
            // Sample numbers in the box count from 1.
            track.sync[(int) sync[i] - 1] = true;
        }
        return track;
    }

    // the ES ids (ES_ID_Inc) of the initial object descriptor in the iods box
    private static Vector iodIds(MovieBox movie) {
        Vector ids = new Vector();
        Object[] boxes = movie.getBoxes().toArray();
        for (int i = 0; i < boxes.length; i++) {
            if (!((Box) boxes[i]).getType().equals("iods")) {
                continue;
            }
            ByteBuffer b = ((UnknownBox) boxes[i]).getData();
            // Skips the full box's version and flags to reach the object descriptor's tag and
            // expandable size.
            b.position(4);
            int tag = b.get();
            size(b);
            // After the size, 10 bits of descriptor id then the URL flag (0x20); a descriptor
            // given by URL holds no ES ids here, so scanning stops.
            if ((b.getShort() & 0x20) != 0) {
                break;
            }
            // The MP4 IOD tag carries five profile-level bytes before its sub-descriptors.
            if (tag == 0x10) {
                b.position(b.position() + 5);
            }
            while (b.hasRemaining()) {
                tag = b.get();
                int n = size(b);
                // An ES_ID_Inc (0x0E) holds a 32-bit track id; any other sub-descriptor is stepped
                // over by its size.
                if (tag == 0x0E) {
                    ids.addElement(new Integer(b.getInt()));
                } else {
                    b.position(b.position() + n);
                }
            }
        }
        return ids;
    }

    /**
     * Expandable size: 7 bits per byte, high bit set while more follow, so 0x81 0x05 gives 1 << 7
     * | 5 = 133.
     */
    private static int size(ByteBuffer b) {
        int n = 0, c;
        do {
            c = b.get();
            n = n << 7 | c & 0x7f;
        } while ((c & 0x80) != 0);
        return n;
    }

    // the clock, scene and tasks at a time: audio and video from the sync sample at or before it, OD and scene streams from 0
    private void startSession(long time) throws IOException {
        if (rtsp != null) {
            // the clock starts where the server does
            time = rtsp.play(time);
        }
        clock = new PacketSink();
        // the last picture shows until the session's first
        OutputUnit picture = compositor.picture;
        compositor = new Styling();
        compositor.picture = picture;
        clock.compositor = compositor;
        clock.setTime(time);
        clock.setRate(speed);
        // The clock runs only when the player is playing; otherwise the session starts paused.
        clock.setPaused(state != 2);
        EntryTable table = new EntryTable();
        timeline = new TimelineManager(this, true, compositor, null);
        timeline.bind(clock, new Context(), table, clock);
        ChannelContext context = new ChannelContext(table, timeline);
        Vector media = new Vector();
        boolean od = false;
        for (int i = 0; i < tracks.size(); i++) {
            Track track = (Track) tracks.elementAt(i);
            Descriptor d = track.stream.descriptor;
            boolean isMedia = d.kind == 4 || d.kind == 5;
            int from = 0;
            // For audio and video, from ends at the last sync sample at or before the start time,
            // e.g. sync samples 0 and 50 with time at sample 70 give 50; other streams start at 0.
            // This assumes packets in timestamp order.
            for (int n = 0; isMedia && n < track.packets.length && track.packets[n].timestamp <= time; n++) {
                if (track.sync[n]) {
                    from = n;
                }
            }
            // The loss share applies only to media kinds whose flag is set.
            int loss = d.kind == 4 && lossVideo || d.kind == 5 && lossAudio ? lossPercent : 0;
            // a stream's tasks wait on the clock under its ES id
            PacketSource source = rtsp != null ? rtsp.getSource(track.stream.id) : new PacketSource(track.stream.id);
            for (int n = from, share = 0; n < track.packets.length; n++) {
                // packet loss drops that share, evenly spread
                share += loss;
                if (share >= 100) {
                    share -= 100;
                } else {
                    source.add(track.packets[n]);
                }
            }
            if (isMedia && rtsp == null) {
                // OD and scene streams stay open: their later timed blocks wait in the BatchWriter
                source.end();
            }
            context.addSource(track.stream.id, source);
            Command command = new Command(track.stream.id, new Attribute[] {track.stream});
            if (isMedia) {
                media.addElement(command);
            } else if (iodIds.contains(new Integer(track.stream.id))) {
                tasks.addElement(new StreamTask(command, context, clock, table.createEntry(command.id)));
                // Any object descriptor stream among them stops the generated update below.
                od |= d.kind == 1;
            }
        }
        if (!od) {
            // no OD stream: one OD update naming the audio and video objects
            Command[] commands = new Command[media.size()];
            media.copyInto(commands);
            BitReader writer = new BitReader();
            // The audio and video commands are serialised by BlockList into the single unit fed
            // below at time 0 with stream kind 1.
            new BlockList(commands).write(writer);
            // waiting under -1, which no 16-bit ES id takes
            PacketSource source = new PacketSource(-1);
            source.add(new Packet(writer.toByteArray(), 0, 1));
            source.end();
            dispatcher = new PacketDispatcher(source, clock, clock, table, context);
        }
    }

    private void stopSession() {
        // The dispatcher exists only when the session generated its own OD update.
        if (dispatcher != null) {
            dispatcher.stop();
            dispatcher = null;
        }
        for (int i = 0; i < tasks.size(); i++) {
            ((Task) tasks.elementAt(i)).stop();
        }
        tasks.removeAllElements();
    }

    // the clock loop: time to the scene and the callbacks, the end action, the paint rate
    public void run() {
        Thread me = Thread.currentThread();
        long told = -1, since = System.currentTimeMillis();
        // The loop ends when closeQuietly clears loop or open replaces the thread.
        while (loop == me) {
            try {
                // Sleeps one paint interval: 1000 / fps ms, or 1000 / (fps * speed) when
                // speedScaling, e.g. 25 fps at speed 2 gives 20 ms.
                Thread.sleep((long) (1000 / (speedScaling ? fps * speed : fps)));
            } catch (InterruptedException e) {
            }
            long time;
            int action = -1;
            boolean resized = false, tell;
            synchronized (this) {
                // Tested again under the lock because a close can happen during the sleep.
                if (loop != me) {
                    return;
                }
                time = getTime();
                timeline.setTime(time);
                timeline.sendTimedEvent(time);
                // The end action fires only while playing with a known duration, on each tick past
                // it until the action changes the state.
                if (state == 2 && duration > 0 && clock.now() >= duration) {
                    action = endAction;
                }
                OutputUnit picture = compositor.picture;
                // The first picture sets the size when neither scene nor video track gave one.
                if (sceneSize.width == 0 && picture != null) {
                    // no scene and no track size (rtsp:): the picture's
                    sceneSize = new Dimension(picture.picture.getWidth(null), picture.picture.getHeight(null));
                    resized = true;
                }
                // Time is reported only while playing and only when it moved since the last tick.
                tell = state == 2 && time != told;
                told = time;
            }
            Callback[] c = callbacks();
            for (int i = 0; i < c.length; i++) {
                if (resized) {
                    c[i].onSizeChanged(sceneSize.width, sceneSize.height);
                }
                // state is read again outside the lock, so a pause since then suppresses the
                // report.
                if (tell && state == 2) {
                    c[i].onTime(time);
                }
            }
            try {
                // The action runs outside the lock, since stop and seekTo take it; repeat (2)
                // seeks to 0 and stays playing because seekTo keeps the state, and I/O errors are
                // dropped.
                if (action == 1) {
                    stop();
                } else if (action == 2) {
                    seekTo(0);
                }
            } catch (IOException e) {
            }
            repaint();
            long now = System.currentTimeMillis();
            // Once a second or more has passed, painted pictures over elapsed time give actualFps,
            // e.g. 24 in 1000 ms gives 24.
            if (now - since >= 1000) {
                actualFps = shown * 1000f / (now - since);
                shown = 0;
                since = now;
            }
        }
    }

    public void update(Graphics g) {
        // Paints without the default clearing of the background first.
        paint(g);
    }

    public void paint(Graphics g) {
        g.setColor(getBackground());
        // shown counts only when the compositor reports it painted a picture.
        if (compositor.paint(g, getSize().width, getSize().height, scaling)) {
            shown++;
        }
    }

    private Callback[] callbacks() {
        // A copy under the list's own lock, so listeners can be added or removed while others are
        // being told.
        synchronized (callbacks) {
            Callback[] c = new Callback[callbacks.size()];
            callbacks.copyInto(c);
            return c;
        }
    }

    private void stateChanged(int state) {
        Callback[] c = callbacks();
        for (int i = 0; i < c.length; i++) {
            c[i].onStateChanged(state);
        }
    }

    // from one of two states to playing (2) or paused (3); the clock's audio outputs follow
    private void go(int to, int from, int from2) {
        synchronized (this) {
            // The change is ignored unless the state is one of the two given; pause passes 2
            // twice.
            if (state != from && state != from2) {
                return;
            }
            clock.setPaused(to != 2);
            timeline.setPaused(to != 2);
            state = to;
        }
        stateChanged(to);
    }

    // starts playing; when closed it asks the applet to open and start
    public void start() {
        if (state != 0) {
            go(2, 1, 3);
            return;
        }
        // When closed, listeners are asked to play instead of changing state here.
        Callback[] c = callbacks();
        for (int i = 0; i < c.length; i++) {
            c[i].onPlay();
        }
    }

    public void pause() {
        go(3, 2, 2);
    }

    public void resume() {
        go(2, 3, 3);
    }

    // state 1, time 0
    public void stop() throws IOException {
        int old;
        synchronized (this) {
            old = state;
            if (old == 0) {
                return;
            }
            // Any open state rebuilds the session at time 0 with state 1, so the new clock is
            // paused; listeners hear only of a real change.
            stopSession();
            state = 1;
            startSession(0);
        }
        if (old != 1) {
            stateChanged(1);
        }
        repaint();
    }

    public void seekTo(long time) throws IOException {
        synchronized (this) {
            if (state == 0) {
                throw new IllegalStateException("closed");
            }
            stopSession();
            // Clamped to 0 and, when the duration is known, to it: a seek to 90000 with a duration
            // of 60000 goes to 60000.
            startSession(Math.max(0, duration > 0 ? Math.min(time, duration) : time));
        }
        // the new time, whatever the state
        time = getTime();
        Callback[] c = callbacks();
        for (int i = 0; i < c.length; i++) {
            c[i].onTime(time);
        }
        repaint();
    }

    // steps n video frames, back when n is negative
    public void seekFrame(long n) throws IOException {
        Track v = video;
        if (v == null || v.packets.length == 0) {
            return;
        }
        long time = getTime();
        int i = 0;
        // i ends at the last video packet at or before now, or 0; the target index is clamped, so
        // 10 frames with i 8 and n 5 give frame 9.
        while (i + 1 < v.packets.length && v.packets[i + 1].timestamp <= time) {
            i++;
        }
        seekTo(v.packets[(int) Math.max(0, Math.min(v.packets.length - 1, i + n))].timestamp);
    }

    // closes what is open, quietly (before each open, on errors); true when something was open
    public boolean closeQuietly() {
        synchronized (this) {
            if (state == 0) {
                return false;
            }
            // Clearing loop ends the run thread at its next test.
            loop = null;
            stopSession();
            if (rtsp != null) {
                rtsp.close();
                rtsp = null;
            }
            state = 0;
            pixelMetric = false;
            duration = 0;
            tracks = new Vector();
            video = null;
            audio = false;
            sceneSize = new Dimension();
            // A fresh compositor drops the last picture, so the canvas shows nothing after the
            // repaint.
            compositor = new Styling();
        }
        stateChanged(0);
        repaint();
        return true;
    }

    public void close() {
        closeQuietly();
    }

    public long getTime() {
        // The clock is copied before the state test since a session rebuild can replace it.
        PacketSink c = clock;
        if (state == 0) {
            return 0;
        }
        long time = c.now();
        // Time past a known duration is reported as the duration.
        return duration > 0 && time > duration ? duration : time;
    }

    public long getDuration() {
        return duration;
    }

    public int getState() {
        return state;
    }

    public String getStateName() {
        return stateNames[state];
    }

    public void addCallback(Callback cb) {
        // A listener already added is not added twice.
        if (!callbacks.contains(cb)) {
            callbacks.addElement(cb);
        }
    }

    public void removeCallback(Callback cb) {
        callbacks.removeElement(cb);
    }

    // the end action: 0 continue, 1 stop, 2 repeat
    public void setEndAction(int action) {
        endAction = action;
    }

    public int getEndAction() {
        return endAction;
    }

    public void setMute(boolean mute) {
        // Listeners hear only of a change of the global mute.
        if (mute != GlobalMediaPlayer.isGloballyMuted()) {
            GlobalMediaPlayer.setMutedGlobal(mute);
            Callback[] c = callbacks();
            for (int i = 0; i < c.length; i++) {
                c[i].onMute(mute);
            }
        }
    }

    public boolean isMuted() {
        return GlobalMediaPlayer.isGloballyMuted();
    }

    public void setVolume(double volume) {
        // Compared as a float, the width the global volume is kept in.
        if ((float) volume != GlobalMediaPlayer.getGlobalVolume()) {
            GlobalMediaPlayer.setVolumeGlobal((float) volume);
            Callback[] c = callbacks();
            for (int i = 0; i < c.length; i++) {
                c[i].onVolume(volume);
            }
        }
    }

    public double getVolume() {
        return GlobalMediaPlayer.getGlobalVolume();
    }

    // the speed is the clock's rate
    public void setSpeed(double rate) {
        // Zero, negative and unchanged rates are ignored; when closed the rate is only stored, for
        // the next session's clock.
        if (rate <= 0 || rate == speed) {
            return;
        }
        synchronized (this) {
            speed = rate;
            if (state != 0) {
                clock.setRate(rate);
                timeline.setRate(rate);
            }
        }
        Callback[] c = callbacks();
        for (int i = 0; i < c.length; i++) {
            c[i].onSpeed(rate);
        }
    }

    public double getSpeed() {
        return speed;
    }

    // the paint rate follows the speed
    public void setSpeedScaling(boolean scale) {
        speedScaling = scale;
    }

    public boolean isSpeedScaling() {
        return speedScaling;
    }

    // the paint rate, frames per second
    public void setFPS(float fps) {
        // Zero or negative rates are ignored.
        if (fps > 0) {
            this.fps = fps;
        }
    }

    public float getFPS() {
        return fps;
    }

    // the pictures shown per second
    public float getActualFPS() {
        return actualFps;
    }

    // scales the picture to the canvas, else shows it at its size centred
    public void setScaling(boolean scale) {
        if (scale != scaling) {
            scaling = scale;
            repaint();
            Callback[] c = callbacks();
            for (int i = 0; i < c.length; i++) {
                c[i].onScaling(scale);
            }
        }
    }

    public boolean isScaling() {
        return scaling;
    }

    // the RTSP transport: 0 auto, 1 udp, 2 tcpinterleave, 3 httptunnel, 4 tcpinterleaveudp
    public boolean setRTSPMode(int mode) {
        if (mode < 0 || mode > 4) {
            return false;
        }
        // Read by the next open that makes an RTSP client.
        rtspMode = mode;
        return true;
    }

    public int getRTSPMode() {
        return rtspMode;
    }

    public boolean isPixelMetric() {
        return pixelMetric;
    }

    // media open
    public boolean canPause() {
        return state != 0;
    }

    public boolean canSeek() {
        return state != 0 && duration > 0;
    }

    // has audio
    public boolean canSetVolume() {
        return audio;
    }

    public boolean hasDuration() {
        return duration > 0;
    }

    public boolean hasPreferredSceneSize() {
        return sceneSize.width > 0;
    }

    // the scene's size, else the video's
    public Dimension getPreferredSceneSize() {
        return new Dimension(sceneSize);
    }

    // Sink: the timeline hands on the pause the player gave it
    public void setPaused(boolean paused) {
    }

    public void setPacketLoss(boolean audio, boolean video, int percent) {
        lossAudio = audio;
        lossVideo = video;
        lossPercent = percent;
        // For files the new loss applies from the next session build (seek or stop), when
        // startSession reads these flags; an RTSP client gets it at once.
        if (rtsp != null) {
            rtsp.setPacketLoss(audio, video, percent);
        }
    }
}
