import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads a scene stream's access units into commands, as BIFS commands: a 2-bit code (insert, delete,
 * replace, scene replace), a 2-bit sub-kind (node, field, indexed value, route), the fields, then a 1 bit if
 * another command follows. Field refs are in indices in 6 bits.
 */
public class Decoder {

    public static final int FIELD_BITS = 6;

    public long timestamp;
    public Settings settings;
    public Hashtable registry;
    // the last access unit's commands
    public Vector inputs = new Vector();

    public Decoder(Settings settings, Hashtable registry) {
        this.settings = settings;
        this.registry = registry;
    }

    public void read(BitReader bits) throws IOFault {
        Vector commands = new Vector();
        try {
            do {
                int code = bits.readBits(2);
                Input command;
                switch (code == 3 ? 12 : code * 4 + bits.readBits(2)) {
                    case 0: command = new NodeInsert(); break;
                    case 2: command = new IndexedValueInsert(); break;
                    case 3: command = new RouteInsert(); break;
                    case 4: command = new NodeDelete(); break;
                    case 6: command = new IndexedValueDelete(); break;
                    case 7: command = new RouteDelete(); break;
                    case 8: command = new NodeReplace(); break;
                    case 9: command = new FieldReplace(); break;
                    case 10: command = new IndexedValueReplace(); break;
                    case 11: command = new RouteReplace(); break;
                    case 12: command = new SceneReplace(); break;
                    default: throw new IOFault("reserved scene command");
                }
                command.read(bits, this);
                commands.addElement(command);
            } while (bits.readFlag());
        } catch (RuntimeException e) {
            throw new IOFault("bad scene command: " + e);
        }
        if (bits.available() < 0) {
            throw new IOFault("scene access unit truncated");
        }
        inputs = commands;
    }

    // one access unit
    public byte[] write(Input[] commands) {
        BitReader bits = new BitReader();
        for (int i = 0; i < commands.length; i++) {
            commands[i].write(bits, this);
            bits.writeFlag(i + 1 < commands.length);
        }
        return bits.toByteArray();
    }

    // a DEF'd node; a NullPointerException if none has the id
    public Node node(int id) {
        return (Node) registry.get(new Integer(id));
    }

    // the value kind of a node's in field
    public int kind(int id, int field) {
        return ElementCount.inKind(node(id).presence, field);
    }

    // a position: 2-bit mode, 0 then the index, 2 the beginning, 3 the end (-1)
    public static int readPosition(BitReader bits, int size) throws IOFault {
        switch (bits.readBits(2)) {
            case 0: return bits.readBits(size);
            case 2: return 0;
            case 3: return -1;
        }
        throw new IOFault("reserved position");
    }

    public static void writePosition(BitReader bits, int position, int size) {
        bits.writeBits(position < 0 ? 3 : 0, 2);
        if (position >= 0) {
            bits.writeBits(position, size);
        }
    }
}
