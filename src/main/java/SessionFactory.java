/**
 * Audio streams: the factory and the task. The task hands each access unit, at its time,
 * to a GlobalMediaPlayer registered for it, whose View is the audio output.
 */
public class SessionFactory extends AsyncDecoder implements Task {

    private PacketSink sink;
    private int bufferSize;
    private GlobalMediaPlayer player = new GlobalMediaPlayer();

    public SessionFactory(PacketSource source, PacketSink sink) {
        super(source, sink, null);
        this.sink = sink;
        this.bufferSize = source.bufferSize;
        player.setView(new View());
        // stop() unregisters it. Every constructed task must be stopped.
        GlobalMediaPlayer.register(player);
        sink.addOutput(player);
    }

    public static boolean isAvailable() {
        return true;
    }

    // AAC (0x40) only
    public static Task create(int type, Command command, ChannelContext context, PacketSink sink, EntryTable table) {
        // Other types return null.
        if (type != 0x40) {
            return null;
        }
        SessionFactory task = new SessionFactory(context.getSource(command.param(0).id), sink);
        task.start("audio");
        return task;
    }

    // the constructor does the work
    public void init(Command command, ChannelContext context, PacketSink sink, Buffer entry) {
    }

    // decode() waits on the clock itself: no monitor
    public boolean isReady() {
        // Always false.
        return false;
    }

    // a unit is handed on only while the clock runs: a pause delays it
    public void decode(Packet packet) {
        synchronized (sink) {
            // Waits while holding the sink's monitor. stopped is checked after the wait, so a stop
            // during the wait sends nothing.
            sink.waitUntilPlaying(packet.timestamp, bufferSize);
            if (!stopped) {
                player.setContent(new Content(packet.data));
            }
        }
    }

    // the stream's output closes with it
    public void stop() {
        // The decoder stops before the player's output is removed and destroyed.
        super.stop();
        sink.removeOutput(player);
        GlobalMediaPlayer.unregister(player);
        player.onDestroy();
    }
}
