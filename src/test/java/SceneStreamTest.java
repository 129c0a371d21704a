/*
 * Round-trips scene data through the bit coder: single nodes through Node.write and Node.read,
 * whole units through Decoder.write and read, and every command class through DecoderFactory. The
 * helpers node, list, floats and scene build nodes under settings S, which do not code names; the
 * graph and file tests reuse them. fails() reports whether reading a unit raises IOFault.
 */
import static org.junit.Assert.*;

import java.util.Hashtable;
import org.junit.Test;

public class SceneStreamTest {

    /**
     * The third flag is off, so node names are not coded; the named variant below sets it.
     */
    static final Settings S = new Settings(Settings.toBytes(8, 6, false, false, 320, 240));

    static Node node(int type, int id, Hashtable registry) {
        return new Node(type, ElementCount.defaults(type), id, S, registry);
    }

    static IntArrayList list(Element... items) {
        IntArrayList list = new IntArrayList();
        for (int i = 0; i < items.length; i++) {
            list.add(items[i]);
        }
        return list;
    }

    static IntArrayList floats(double... v) {
        IntArrayList list = new IntArrayList();
        for (int i = 0; i < v.length; i++) {
            list.add(new DoubleRef(v[i]));
        }
        return list;
    }

    // MenuPanel 1 holding ColorCurvePanel 2: keys 0 1, red to blue
    static Node scene(Hashtable registry) {
        Node menu = node(ElementCount.MENU, 1, registry);
        Node curve = node(ElementCount.CURVE, 2, registry);
        curve.values[0] = floats(0, 1);
        curve.values[1] = floats(1, 0, 0, 0, 0, 1);
        menu.values[0] = list(curve);
        return menu;
    }

    /**
     * Only IOFault counts as a failure; any other exception is not caught and fails the calling
     * test.
     */
    static boolean fails(byte[] unit) {
        try {
            new Decoder(S, new Hashtable()).read(new BitReader(unit));
            return false;
        } catch (IOFault e) {
            return true;
        }
    }

    // mask form: a field equal to its default is not coded
    @Test
    public void nodeWriteReadsBackWithDefIdsAUseAndAnUnknownType() throws Exception {
        Node menu = scene(new Hashtable());
        ((IntArrayList) menu.values[0]).add(new Node(5, new Element[0]));
        // Reads back as a USE (isRef) whose id is 2.
        menu.values[1] = new Node(2, S, null, menu, 3);
        // 0 equals the default, so in mask form it is not coded: after reading, values[2] is null,
        // yet get(2) still yields IntRef(0).
        menu.values[2] = new IntRef(0);
        menu.values[3] = list(new IntRef(7), new IntRef(-4));
        BitReader bits = new BitReader();
        menu.write(bits);
        Hashtable registry = new Hashtable();
        Node back = Node.read(new BitReader(bits.toByteArray()), S, registry, null, 0);
        // Each DEF'd node is put in the registry under its id as it is read, so lookups return the
        // very objects in the tree.
        assertSame(back, registry.get(new Integer(1)));
        IntArrayList children = (IntArrayList) back.get(0);
        Node curve = (Node) children.get(0);
        assertSame(curve, registry.get(new Integer(2)));
        assertEquals(1, curve.slot);
        assertEquals(new DoubleRef(1), ((IntArrayList) curve.get(0)).get(1));
        assertEquals(6, ((IntArrayList) curve.get(1)).size());
        Node unknown = (Node) children.get(1);
        assertEquals(5, unknown.presence);
        assertEquals(0, unknown.values.length);
        Node use = (Node) back.get(1);
        assertTrue(use.isRef);
        assertEquals(2, use.id);
        assertNull(back.values[2]);
        assertEquals(new IntRef(0), back.get(2));
        assertEquals(new IntRef(-4), ((IntArrayList) back.get(3)).get(1));

        // with names coded, a DEF'd node reads back past its name
        Settings named = new Settings(Settings.toBytes(8, 6, true, false, 320, 240));
        Node labelled = new Node(ElementCount.CURVE, ElementCount.defaults(ElementCount.CURVE), 2, named, new Hashtable());
        labelled.values[0] = floats(0, 1);
        bits = new BitReader();
        labelled.write(bits);
        back = Node.read(new BitReader(bits.toByteArray()), named, new Hashtable(), null, 1);
        assertEquals(new DoubleRef(1), ((IntArrayList) back.get(0)).get(1));
    }

    // list form: a 0 bit, the def index, a bit, the value; a 1 bit ends it
    @Test
    public void listFormAndMalformedUnits() throws Exception {
        BitReader bits = new BitReader();
        bits.writeFlag(false);
        ElementCount.writeHeader(bits, 3, ElementCount.STATUS);
        bits.writeFlag(false);
        bits.writeFlag(false);
        // Only field 5 is coded, as 9; field 1 is absent and reads back as its default, DoubleRef
        // 0.
        ElementCount.writePresence(bits, ElementCount.STATUS, 0, 5);
        bits.writeFlag(false);
        new IntRef(9).write(bits, null, ElementCount.INT);
        bits.writeFlag(true);
        Node status = Node.read(new BitReader(bits.toByteArray()), S, new Hashtable(), null, 3);
        assertEquals(new IntRef(9), status.get(5));
        assertEquals(new DoubleRef(0), status.get(1));

        Hashtable registry = new Hashtable();
        SceneReplace scene = new SceneReplace();
        scene.root = scene(registry);
        byte[] unit = new Decoder(S, registry).write(new Input[] {scene});
        // The first half of a valid unit ends mid-stream, so reading it must raise IOFault where
        // the whole unit does not.
        byte[] cut = new byte[unit.length / 2];
        System.arraycopy(unit, 0, cut, 0, cut.length);
        assertFalse(fails(unit));
        assertTrue(fails(cut));
        // insert of a field is reserved; a field replace of no DEF'd node
        assertTrue(fails(new byte[] {0x10}));
        assertTrue(fails(new byte[] {(byte) 0x90, 9, 4, 0}));
    }

    @Test
    public void everyCommandReadsBackAndItsFactoryTakesItsValues() throws Exception {
        // Writes one of each command, plus a RouteInsert left with its default fields, as a single
        // unit. It reads the unit with an empty registry and rebuilds each read command through
        // DecoderFactory. Each rebuilt command must keep the class of its original, and writing
        // the rebuilt commands must give the same bytes.
        Hashtable registry = new Hashtable();
        SceneReplace scene = new SceneReplace();
        scene.root = scene(registry);
        NodeInsert insert = new NodeInsert();
        insert.nodeId = 1;
        insert.field = 2;
        // Position -1 is coded too; the colour replace below also uses it.
        insert.position = -1;
        insert.node = node(ElementCount.CURVE, 3, registry);
        IndexedValueInsert key = new IndexedValueInsert();
        key.nodeId = 2;
        key.field = 1;
        key.position = 1;
        key.value = new DoubleRef(0.5);
        RouteInsert route = new RouteInsert();
        route.routeId = 4;
        route.fromId = 2;
        route.outField = 2;
        route.toId = 3;
        route.inField = 2;
        NodeDelete delete = new NodeDelete();
        delete.nodeId = 3;
        IndexedValueDelete unkey = new IndexedValueDelete();
        unkey.nodeId = 2;
        unkey.field = 1;
        RouteDelete unroute = new RouteDelete();
        unroute.routeId = 4;
        NodeReplace replace = new NodeReplace();
        replace.nodeId = 2;
        replace.node = node(ElementCount.CURVE, 5, registry);
        FieldReplace frame = new FieldReplace();
        frame.nodeId = 1;
        frame.field = 4;
        frame.value = new IntRef(7);
        IndexedValueReplace colour = new IndexedValueReplace();
        colour.nodeId = 2;
        colour.field = 2;
        colour.position = -1;
        colour.value = floats(0, 1, 0);
        RouteReplace reroute = new RouteReplace();
        reroute.routeId = 4;
        reroute.fromId = 1;
        Input[] all = {scene, insert, key, route, new RouteInsert(), delete, unkey, unroute, replace, frame, colour, reroute};
        byte[] unit = new Decoder(S, registry).write(all);
        Decoder reader = new Decoder(S, new Hashtable());
        reader.read(new BitReader(unit));
        Input[] again = new Input[all.length];
        for (int i = 0; i < all.length; i++) {
            again[i] = (Input) DecoderFactory.create((Input) reader.inputs.elementAt(i), 0);
            assertSame(all[i].getClass(), again[i].getClass());
        }
        // Equal bytes show each rebuilt command codes the same values as the one written.
        assertArrayEquals(unit, reader.write(again));
    }
}
