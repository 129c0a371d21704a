/*
 * Reads packets on its own thread, parses each into blocks through a Queue and splits them:
 * BlockList and EntryTableBlock blocks wait on the sink until the packet timestamp and are
 * dispatched on this thread, while all others go to a BatchWriter that waits and calls dispatchAll
 * later. A BlockList creates one Task per new command id, kept in pendingTable; a ValueListBlock
 * stops and forgets the tasks and table entries for its ids. The constructor starts both threads,
 * and stop shuts them down and releases the sink buffer.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PacketDispatcher extends StreamHandler implements Runnable {

    private PacketSource source;
    private PacketSink sink;
    private PacketSink taskSink;
    private EntryTable table;

    private ChannelContext context;

    private Queue queue;

    private volatile boolean stopped;

    /**
     * Running tasks keyed by boxed command id; reached from both the reader thread and the writer
     * thread through dispatchAll, which Hashtable's synchronized methods allow.
     */
    private Hashtable pendingTable = new Hashtable();
    private Vector readyTasks = new Vector();
    private Vector streamTasks = new Vector();

    private long startTimestamp = Long.MAX_VALUE;

    private int bufferSize;
    private BatchWriter writer;
    private Thread thread;

    public PacketDispatcher(PacketSource source, PacketSink sink, PacketSink taskSink, EntryTable table, ChannelContext context) {

        super(source, sink, null);

        this.source = source;
        this.sink = sink;
        this.taskSink = taskSink;
        this.bufferSize = source.bufferSize;

        this.table = table;

        this.context = context;

        queue = new Queue();
        // The writer is created before the reader thread starts, so run never sees a null writer.
        writer = new BatchWriter(this, this.sink, bufferSize);

        thread = new Thread(this);

        thread.start();
    }

    /**
     * Parses the packet's bytes into blocks added to queue, passing packet.kind along with them.
     */
    public void process(Packet packet) throws DecodeException {

        queue.add(new BitReader(packet.data), packet.kind);
    }

    /**
     * Called from the reader thread for ready blocks and from the writer thread for delayed ones;
     * it empties the passed vector afterwards, which lets run reuse its readyTasks vector.
     */
    public void dispatchAll(Vector readyTasks) {

        for (int i = 0, size = readyTasks.size(); i < size; i++) {
            dispatch((Block) readyTasks.elementAt(i));
        }
        readyTasks.removeAllElements();
    }

    private void dispatch(Block block) {

        if (block instanceof BlockList) {
            handleBlockList((BlockList) block);
        } else if (block instanceof ValueListBlock) {
            handleValueList((ValueListBlock) block);
        } else if (block instanceof EntryTableBlock) {
            handleEntryTable((EntryTableBlock) block);
        } else if (block instanceof IndexListBlock) {
            handleIndexList((IndexListBlock) block);
        } else if (block instanceof ByteIndexBlock) {
            handleByteIndex((ByteIndexBlock) block);
        }
    }

    /**
     * Picks a task by the first parameter's descriptor kind: kinds 1 and 3 get a StreamTask backed
     * by a new table entry, 4 and 5 are built by the channel and session factories from the
     * descriptor type, and 9 loads the class named gs reflectively. Any other kind, or any
     * exception, returns null, so handleBlockList records no task for that id.
     */
    private Task createHandler(Command command) {

        Descriptor descriptor = command.param(0).descriptor;

        int kind = descriptor.kind;
        int type = descriptor.type;

        try {
            switch (kind) {
                case 3:
                case 1:
                    Cell entry = table.createEntry(command.id);
                    return new StreamTask(command, context, taskSink, entry);
                case 4:
                    return ChannelFactory.create(type, command, context, taskSink, table);
                case 5:
                    return SessionFactory.create(type, command, context, taskSink, table);
                case 9:
                    Class cl = Class.forName("gs");
                    Task task = (Task) cl.newInstance();
                    task.init(command, context, taskSink, null);
                    return task;
            }

        } catch (Exception e) {
        }

        return null;
    }

    private void handleIndexList(IndexListBlock block) {
    }

    private void handleByteIndex(ByteIndexBlock block) {
    }

    // Delete tasks
    private void handleValueList(ValueListBlock block) {

        // Each listed id is removed from pendingTable and its task stopped if one existed; the
        // table entry is removed whether or not a task was found.
        int count = block.count();
        int ids[] = block.toIntArray();

        for (int i = 0; i < count; i++) {

            Task task = (Task) pendingTable.remove(new Integer(ids[i]));

            if (task != null) {
                task.stop();
            }

            table.removeEntry(ids[i]);
        }
    }

    public void run() {

        try {
            // readyTasks is reused across packets because dispatchAll empties it, while otherTasks
            // is new for every packet because the writer keeps the vector it is given.
            Vector readyTasks = new Vector(), otherTasks = null;

            for (;;) {

                if (stopped) {
                    return;
                }

                // A null packet means end of input and leads to the writer flush below; a stop
                // instead returns early and skips that flush.
                Packet packet = source.next();

                if (packet == null || stopped) {
                    break;
                }

                try {
                    process(packet);

                    otherTasks = new Vector();

                    partition(readyTasks, otherTasks);

                    // Blocks that need not run at once are handed to the writer
                    if (!otherTasks.isEmpty()) {

                        writer.enqueue(otherTasks, packet.timestamp);
                    }

                    if (!readyTasks.isEmpty()) {

                        // Ready blocks are held until the sink reaches the packet timestamp;
                        // stopped is checked again afterwards so a stop during the wait skips
                        // dispatching.
                        sink.waitUntil(packet.timestamp, bufferSize);

                        if (stopped) {
                            return;
                        }
                        dispatchAll(readyTasks);
                    }
                } catch (RecoverableException e) {
                }
            }

            // Reached only at end of input; the writer ends its loop at its next check.
            writer.flush();

        } catch (Exception e) {
        } finally {
            try {
                source.close();
            } catch (Exception e) {
            }
            thread = null;
        }
    }

    /**
     * Appends every queued block, in queue order, to one of the two vectors: BlockList and
     * EntryTableBlock to readyTasks, all other kinds to otherTasks. Neither vector is cleared
     * first.
     */
    public void partition(Vector readyTasks, Vector otherTasks) {

        for (int i = 0, size = queue.size(); i < size; i++) {
            Block b = queue.get(i);

            if (b instanceof BlockList || b instanceof EntryTableBlock) {
                readyTasks.addElement(b);
            } else {
                otherTasks.addElement(b);
            }
        }
    }

    /**
     * The reader thread is joined, flushing the sink every 50 ms, before pending tasks are swept,
     * so the reader adds no task during the sweep; the writer is stopped next and the sink buffer
     * is released last.
     */
    public void stop() {

        try {
            source.close();
        } catch (Exception e) {
        }

        Thread t = thread;

        stopped = true;

        if (t != null) {
            while (t.isAlive()) {
                sink.flush(bufferSize);
                try {
                    t.join(50);
                } catch (InterruptedException e) {
                }
            }
        }

        for (Enumeration it = pendingTable.elements();
                it.hasMoreElements();) {
            ((Task) it.nextElement()).stop();
        }
        pendingTable.clear();

        writer.stop();

        sink.release(bufferSize);
    }

    private void handleEntryTable(EntryTableBlock block) {
    }

    private void handleBlockList(BlockList block) {

        int count = block.count;
        Command commands[] = block.commands;
        Integer id;

        for (int i = 0; i < count; i++) {
            id = new Integer(commands[i].id);

            // An id already in pendingTable keeps its existing task, so a repeated BlockList
            // creates no duplicate; an id whose handler came back null is tried again the next
            // time it appears.
            if (!pendingTable.containsKey(id)) {
                Task task = createHandler(commands[i]);

                if (task != null) {
                    pendingTable.put(id, task);
                }
            }
        }
    }
}
