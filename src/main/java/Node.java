/*
 * Node in a bit-packed tree of Element values, decoded from and encoded to a BitReader. A node is
 * either a reference carrying only an id, or a full node whose presence value, through
 * ElementCount, decides how many value slots exist and which are encoded; a null value falls back
 * to the defaults array. Full nodes with an id are entered into a shared Hashtable keyed by
 * Integer id. Decoding starts at the static read, which picks a class by type code, after which
 * readFrom fills the instance; write emits the flags, header, id block and values.
 */
import java.util.Hashtable;

public class Node extends Model {
    /**
     * Settings consulted for idBits and labelsEnabled when reading and writing.
     */
    public Settings owner;
    /**
     * Registry shared across one read, mapping Integer ids to nodes.
     */
    public Hashtable table;
    private Node parent;
    /**
     * Index of this node within its parent, recorded by readFrom, init and setParent.
     */
    public int slot;
    /**
     * Schema value handed to ElementCount for the slot count, per-slot presence and offsets.
     */
    public int presence;
    /**
     * True for a reference node, which carries an id but no values.
     */
    public boolean isRef;
    /**
     * Id written for a reference node; the constructor copies it into id as well.
     */
    private int refId;
    /**
     * When set, an id and, with labels enabled, a label follow in the encoding.
     */
    public boolean hasId;
    public int id;
    private String label;
    private int size;
    /**
     * Per-slot fallbacks used wherever values holds null.
     */
    private Element[] defaults;
    /**
     * Per-slot values read or set; null means the default applies.
     */
    public Element[] values;

    /**
     * Builds a reference node: it records id and position but is not put into the registry and
     * gets no values array.
     */
    public Node(int reference, Settings settings, Hashtable registry, Node ancestor, int slotIndex) {
        this.isRef = true;
        this.refId = reference;
        this.id = this.refId;
        this.owner = settings;
        this.table = registry;
        this.parent = ancestor;
        this.slot = slotIndex;
    }

    /**
     * Builds a node without an id that is not registered; all values start null, so get returns
     * defaults until slots are filled.
     */
    public Node(int schema, Element[] defaultValues) {
        this.isRef = false;
        this.presence = schema;
        this.hasId = false;
        this.size = ElementCount.count(this.presence);
        this.values = new Element[this.size];
        this.defaults = defaultValues;
    }

    /**
     * Builds a node with an id and registers it at once; a later node registered under the same id
     * replaces this one in the Hashtable.
     */
    public Node(int schema, Element[] defaultValues, int identifier, Settings settings, Hashtable registry) {
        this.isRef = false;
        this.presence = schema;
        this.hasId = true;
        this.id = identifier;
        this.size = ElementCount.count(this.presence);
        this.values = new Element[this.size];
        this.defaults = defaultValues;
        this.owner = settings;
        registry.put(new Integer(this.id), this);
    }

    /**
     * Parses one node. A set leading flag means a reference, read as an id idBits wide; otherwise
     * the type code picks a class to instantiate, and readFrom then fills that instance from the
     * stream.
     */
    public static Node read(BitReader bitreader, Settings settings, Hashtable registry, Node parent, int slotIndex) throws IOFault {
        Class nodeClass = null;
        if (bitreader.readFlag()) {
            return new Node(bitreader.readBits(settings.idBits), settings, registry, parent, slotIndex);
        }
        int type = ElementCount.readType(bitreader, slotIndex);
        // Each type code has its own subclass, looked up by name; unknown codes fall back to a plain node.
        try {
            switch (type) {
                case 0:
                    nodeClass = Class.forName("hz");
                    break;
                case 1:
                    nodeClass = Class.forName("h0");
                    break;
                case 2:
                    nodeClass = Class.forName("cc");
                    break;
                case 3:
                    nodeClass = Class.forName("h1");
                    break;
                case 4:
                    nodeClass = Class.forName("h2");
                    break;
                case 5:
                    nodeClass = Class.forName("h3");
                    break;
                case 6:
                    nodeClass = Class.forName("h4");
                    break;
                case 7:
                    nodeClass = Class.forName("h5");
                    break;
                case 8:
                    nodeClass = Class.forName("cf");
                    break;
                case 9:
                    nodeClass = Class.forName("h6");
                    break;
                case 11:
                    nodeClass = Class.forName("h7");
                    break;
                case 13:
                    nodeClass = Class.forName("cd");
                    break;
                case 15:
                    nodeClass = Class.forName("h8");
                    break;
                case 17:
                    nodeClass = Class.forName("h9");
                    break;
                case 18:
                    nodeClass = Class.forName("ia");
                    break;
                case 21:
                    nodeClass = Class.forName("ib");
                    break;
                case 24:
                    nodeClass = Class.forName("ic");
                    break;
                case 26:
                    nodeClass = Class.forName("id");
                    break;
                case 27:
                    nodeClass = Class.forName("ie");
                    break;
                case 31:
                    nodeClass = Class.forName("if");
                    break;
                case 43:
                    nodeClass = Class.forName("ig");
                    break;
                case 44:
                    nodeClass = Class.forName("ih");
                    break;
                case 45:
                    nodeClass = Class.forName("ii");
                    break;
                case 46:
                    nodeClass = Class.forName("ch");
                    break;
                case 48:
                    nodeClass = Class.forName("ij");
                    break;
                case 50:
                    nodeClass = Class.forName("ik");
                    break;
                case 51:
                    nodeClass = Class.forName("il");
                    break;
                case 53:
                    nodeClass = Class.forName("im");
                    break;
                case 55:
                    nodeClass = Class.forName("in");
                    break;
                case 56:
                    nodeClass = Class.forName("io");
                    break;
                case 57:
                    nodeClass = Class.forName("ip");
                    break;
                case 59:
                    nodeClass = Class.forName("iq");
                    break;
                case 60:
                    nodeClass = Class.forName("b9");
                    break;
                case 64:
                    nodeClass = Class.forName("by");
                    break;
                case 66:
                    nodeClass = Class.forName("iu");
                    break;
                case 68:
                    nodeClass = Class.forName("iv");
                    break;
                case 71:
                    nodeClass = Class.forName("iw");
                    break;
                case 73:
                    nodeClass = Class.forName("ix");
                    break;
                case 74:
                    nodeClass = Class.forName("iy");
                    break;
                case 77:
                    nodeClass = Class.forName("iz");
                    break;
                case 78:
                    nodeClass = Class.forName("i0");
                    break;
                case 80:
                    nodeClass = Class.forName("ce");
                    break;
                case 82:
                    nodeClass = Class.forName("cg");
                    break;
                case 86:
                    nodeClass = Class.forName("i2");
                    break;
                case 87:
                    nodeClass = Class.forName("i5");
                    break;
                case 88:
                    nodeClass = Class.forName("i6");
                    break;
                case 89:
                    nodeClass = Class.forName("i7");
                    break;
                case 90:
                    nodeClass = Class.forName("i8");
                    break;
                case 91:
                    nodeClass = Class.forName("i9");
                    break;
                case 92:
                    nodeClass = Class.forName("ja");
                    break;
                case 94:
                    nodeClass = Class.forName("jb");
                    break;
                case 95:
                    nodeClass = Class.forName("jc");
                    break;
                case 99:
                    nodeClass = Class.forName("jd");
                    break;
                case 110:
                    nodeClass = Class.forName("ir");
                    break;
                case 112:
                    nodeClass = Class.forName("i4");
                    break;
                case 113:
                    nodeClass = Class.forName("i3");
                    break;
                case 114:
                    nodeClass = Class.forName("i1");
                    break;
                case 118:
                    nodeClass = Class.forName("is");
                    break;
                case 119:
                    nodeClass = Class.forName("it");
                    break;
                // Codes with no case, such as 10 or 12, leave nodeClass null and take the fallback
                // below.
                default:
                    break;
            }
        } catch (Exception e) {
        }
        // newInstance needs an accessible no-argument constructor; a failure there, like a class
        // that cannot be found above, is swallowed and leaves node null.
        Node node = null;
        if (nodeClass != null) {
            try {
                node = (Node) nodeClass.newInstance();
            } catch (Exception e) {
            }
        }
        // The fallback uses the type code itself as the schema, with the defaults ElementCount
        // supplies for that code.
        if (node == null) {
            node = new Node(type, ElementCount.defaults(type));
        }
        // readFrom relies on presence, size and values already being set, which for a subclass has
        // to happen in its no-argument constructor.
        node.readFrom(bitreader, settings, registry, parent, slotIndex);
        return node;
    }

    /**
     * The reference flag comes first; a full node then writes its header, id block and values, a
     * reference node only its id.
     */
    public void write(BitReader bitwriter) {
        bitwriter.writeFlag(this.isRef);
        if (!this.isRef) {
            ElementCount.writeHeader(bitwriter, this.slot, this.presence);
            bitwriter.writeFlag(this.hasId);
            if (this.hasId) {
                bitwriter.writeBits(this.id, this.owner.idBits);
                // The label is written only when labels are enabled, so reader and writer need the
                // same labelsEnabled setting.
                if (this.owner.labelsEnabled) {
                    bitwriter.writeString(this.label == null ? "" : this.label);
                }
            }
            boolean fullInline = true;
            bitwriter.writeFlag(fullInline);
            // Each slot the schema marks present gets one flag: true followed by its value when
            // overridden, false otherwise; absent slots write nothing. Three present slots where
            // only the second differs from its default emit false, true plus value, false.
            if (fullInline) {
                int slotIndex = 0;
                while (slotIndex < this.size) {
                    if (ElementCount.isPresent(this.presence, slotIndex)) {
                        if (isOverridden(slotIndex)) {
                            bitwriter.writeFlag(true);
                            this.values[slotIndex].write(bitwriter, this, ElementCount.getOffset(this.presence, slotIndex));
                        } else {
                            bitwriter.writeFlag(false);
                        }
                    }
                    slotIndex++;
                }
                return;
            }
            // Sparse form: each overridden present slot is written as its slot index, an unset
            // flag and its value, and a final set flag ends the list.
            int slotIndex = 0;
            while (slotIndex < this.size) {
                if (ElementCount.isPresent(this.presence, slotIndex) && isOverridden(slotIndex)) {
                    ElementCount.writePresence(bitwriter, this.presence, 0, slotIndex);
                    bitwriter.writeFlag(false);
                    this.values[slotIndex].write(bitwriter, this, ElementCount.getOffset(this.presence, slotIndex));
                }
                slotIndex++;
            }
            bitwriter.writeFlag(true);
            return;
        }
        // Reference nodes emit only their id, in owner.idBits bits, which read consumes after the
        // set flag.
        bitwriter.writeBits(this.refId, this.owner.idBits);
    }

    /**
     * A slot counts as overridden only when it holds a value that Element.equals does not match to
     * its default. Null and default-equal slots are not written, so after a round trip such a slot
     * reads back null and get still yields the default.
     */
    private boolean isOverridden(int slotIndex) {
        if (this.values[slotIndex] == null) {
            return false;
        }
        return !this.values[slotIndex].equals(this.defaults[slotIndex]);
    }

    /**
     * Returns the stored value, else the default; index must be below size, and reference nodes
     * have no values array.
     */
    public Element get(int index) {
        if (this.values[index] != null) {
            return this.values[index];
        }
        return this.defaults[index];
    }

    /**
     * Binds context, then reads the id block and the values. The node is entered into the registry
     * before its values are read, so it is already registered while Element.read runs on them.
     */
    public void readFrom(BitReader bitreader, Settings settings, Hashtable registry, Node parent, int slotIndex) throws IOFault {
        this.owner = settings;
        this.table = registry;
        this.parent = parent;
        this.slot = slotIndex;
        this.hasId = bitreader.readFlag();
        if (this.hasId) {
            this.id = bitreader.readBits(this.owner.idBits);
            this.table.put(new Integer(this.id), this);
            if (this.owner.labelsEnabled) {
                this.label = bitreader.readString();
            }
        }
        // Inline form: one flag per present slot, and a set flag means a value follows; unset or
        // absent slots keep whatever values already held.
        if (bitreader.readFlag()) {
            int index = 0;
            while (index < this.size) {
                if (ElementCount.isPresent(this.presence, index) && bitreader.readFlag()) {
                    this.values[index] = Element.read(bitreader, settings, this.table, this, ElementCount.getOffset(this.presence, index), index);
                }
                index++;
            }
            return;
        }
        // Sparse form: repeated entries, each an unset flag, a slot index and a value, ended by a
        // set flag.
        while (!bitreader.readFlag()) {
            int readSlot = ElementCount.readSlot(bitreader, this.presence, 0);
            this.values[readSlot] = Element.read(bitreader, settings, this.table, this, ElementCount.getOffset(this.presence, readSlot), readSlot);
        }
    }

    /**
     * Records the same context readFrom does, without reading from a stream.
     */
    public void init(Settings settings, Hashtable registry, Node parent, int slotIndex) {
        this.owner = settings;
        this.table = registry;
        this.parent = parent;
        this.slot = slotIndex;
    }

    /**
     * Moves the node to another parent and slot; owner and registry stay as they were.
     */
    public void setParent(Node parent, int slotIndex) {
        this.parent = parent;
        this.slot = slotIndex;
    }
}
