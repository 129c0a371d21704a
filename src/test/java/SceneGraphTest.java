/*
 * Builds a live scene on a TimelineManager bound to a non-looping Table, then edits it by node id
 * and checks the containers that result. Every test starts from the graph built in scene(). The
 * edits go through tm's calls for nodes, fields, routes and indexed values, each at time 0, and
 * results are read back through getTrack(id).getContainer(). All nodes share one registry, and
 * JUnit makes a fresh instance for each test, so no test sees another's ids or edits.
 */
import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

public class SceneGraphTest {

    static final int CURVE = ElementCount.CURVE, MENU = ElementCount.MENU, STATUS = ElementCount.STATUS;
    /**
     * Handed to every Node that node() builds.
     */
    Hashtable registry = new Hashtable();
    TimelineManager tm = new TimelineManager(null, false, new Styling(), null);
    /**
     * Status panel 6 is expected to hold this table once the scene starts, and finish() does
     * nothing.
     */
    Table table = new Table() {
        public boolean isLooping() {
            return false;
        }

        public void finish() {
        }
    };

    static DoubleRef d(double v) {
        return new DoubleRef(v);
    }

    // a DEF'd node in a slot (0 root, 1 children, 3 single node) with its first values
    Node node(int type, int slot, int id, Element... values) {
        // Settings are null here, unlike the stream test's nodes, which are built with S.
        Node node = new Node(type, ElementCount.defaults(type), id, null, registry);
        node.slot = slot;
        // The given values overwrite the first slots in order, and the rest keep the defaults for
        // the type; passing more values than the type has fields throws.
        System.arraycopy(values, 0, node.values, 0, values.length);
        return node;
    }

    /**
     * Used by the indexed-edit test as a USE of curve 2.
     */
    static Node use(int id) {
        return new Node(id, null, null, null, 1);
    }

    /**
     * tm.getTrack gives null once a node is deleted, so this throws for an id that is no longer
     * live.
     */
    Container2 get(int id) {
        return tm.getTrack(id).getContainer();
    }

    // menu 1: children curve 2 (red at 0, blue at 1) and menu 10 holding toolbar 3; status 6; entries 7, 9
    @Before
    public void scene() {
        // Bound before start, so the status panel made during start can hold the table.
        tm.bind(null, null, table, null);
        // Menu 1's values are its children list, status 6, a key IntRef and the entries 7 and 9;
        // curve 2 has keys 0 and 1 with colours red (1,0,0) and blue (0,0,1).
        tm.start(ObjectFactory.createComponent(node(MENU, 0, 1,
                SceneStreamTest.list(node(CURVE, 1, 2, SceneStreamTest.floats(0, 1), SceneStreamTest.floats(1, 0, 0, 0, 0, 1)),
                        node(MENU, 1, 10, SceneStreamTest.list(), node(ElementCount.TOOLBAR, 3, 3))),
                node(STATUS, 3, 6), new IntRef(), SceneStreamTest.list(new IntRef(7), new IntRef(9)))), 0);
    }

    float[] toolbarColour() {
        return ((ToolbarWidget) get(3)).colors.getColors()[0].getRgb();
    }

    @Test
    public void menuAddsChildrenAndItsKeyActivatesTheFirstEntry() {
        MenuPanel menu = (MenuPanel) get(1);
        // Field 2 at position 0 puts curve 4 ahead of the existing children.
        tm.insertNode(1, 2, 0, ObjectFactory.createComponent(node(CURVE, 1, 4)), 0);
        assertSame(tm.getTrack(4), menu.getChildren().nextElement());
        assertSame(menu, get(4).owner);
        assertSame(menu.children, tm.getTrack(4).parent);
        // Field 6 is the key: 0 leaves no entry active and 1 activates the first entry, 7.
        tm.replaceField(1, 6, new IntRef(0), 0);
        assertNull(menu.active);
        tm.replaceField(1, 6, new IntRef(1), 0);
        assertEquals(7, menu.active.index);
        // menu 10 has no entries: its key activates none
        tm.replaceField(10, 6, new IntRef(1), 0);
        assertNull(((MenuPanel) get(10)).active);
    }

    @Test
    public void statusPanelHearsTimeAndTableUntilItsNodeIsDeleted() {
        StatusPanel status = (StatusPanel) get(6);
        assertSame(table, status.table);
        // Times in ms reach the panel in seconds: 2500 gives 2.5.
        tm.setTime(2500);
        assertEquals(2.5, status.time, 0);
        tm.sendTimedEvent(4000);
        assertEquals(4.0, status.time, 0);
        tm.deleteNode(6);
        assertTrue(status.isClosed());
        assertNull(tm.getTrack(6));
        // The status node was the only item of menu 1's buttonItem.
        assertEquals(0, ((MenuPanel) get(1)).buttonItem.getItems().size());
        tm.setTime(9000);
        assertEquals(4.0, status.time, 0);
        // a timed event after the scene stopped reaches no root
        tm.stop();
        // No assertion: the test only requires that neither call throws once the scene has
        // stopped.
        tm.markDirty(null);
        tm.sendTimedEvent(9000);
    }

    @Test
    public void nodesAreReplacedByIdAndByField() {
        Container2 old = get(6);
        tm.replaceNode(6, node(STATUS, 3, 12), 0);
        assertTrue(old.isClosed());
        assertTrue(get(12) instanceof StatusPanel);
        assertNotSame(old, get(12));
        tm.setTime(1000);
        assertEquals(1.0, get(12).time, 0);
        // Menu 1's field 3 now holds status 12, so replacing it closes that node and makes curve
        // 13 a child owned by menu 1.
        tm.replaceField(1, 3, node(CURVE, 3, 13), 0);
        assertTrue(get(12).isClosed());
        assertSame(get(1), get(13).owner);
    }

    @Test
    public void routesAreInsertedReplacedAndDeleted() {
        // Route from curve 2's field 2 to toolbar 3's field 0; the next call adds route 20 from
        // status 6's field 1 to curve 2's field 0.
        tm.addRoute(2, 2, 3, 0);
        tm.addRoute(6, 1, 2, 0, 20);
        assertFalse(get(1).invalid);
        tm.replaceField(6, 1, d(0.5), 0);
        // the curve's colour reaches the toolbar, which invalidates its owners
        assertArrayEquals(new float[] {0, 1, 0}, toolbarColour(), 0.01f);
        assertTrue(get(10).invalid);
        assertTrue(get(1).invalid);
        StatusPanel status = (StatusPanel) get(6);
        // Route 20 now ends at status 6's own field 2, so the curve gets no new fraction and the
        // toolbar stays green.
        tm.replaceRoute(20, 6, 1, 6, 2);
        tm.replaceField(6, 1, d(0), 0);
        assertEquals(0, status.leftButton.value, 0);
        assertArrayEquals(new float[] {0, 1, 0}, toolbarColour(), 0.01f);
        tm.deleteRoute(20);
        // With route 20 gone, 3 stays in the status's field 1 (its header) and reaches nothing
        // else.
        tm.replaceField(6, 1, d(3), 0);
        assertEquals(0, status.leftButton.value, 0);
        // a rejected value or an unknown field changes nothing
        tm.replaceField(6, 1, null, 0);
        tm.replaceField(6, 99, d(1), 0);
        assertEquals(3, status.header.value, 0);
        // a fraction before the first key gives the first colour
        tm.replaceField(2, 0, d(-1), 0);
        assertArrayEquals(new float[] {1, 0, 0}, toolbarColour(), 0);
    }

    @Test
    public void indexedEditsInsertReplaceAndDelete() {
        // Curve keys [0,1] become [-1,0,1], then [-1,0,1,2] (-1 appends), then [-1,0.5,1,2];
        // deleting at -1 drops the last, leaving [-1,0.5,1].
        tm.insertValue(2, 1, 0, 1, d(-1), 0);
        tm.insertValue(2, 1, -1, 1, d(2), 0);
        tm.replaceValue(2, 1, 1, 1, d(0.5), 0);
        tm.deleteValue(2, 1, -1, 1);
        Marker[] keys = ((ColorCurvePanel) get(2)).keys.getMarkers();
        assertEquals(3, keys.length);
        assertEquals(0.5f, keys[1].getPosition(), 0);
        // past the end there is no item: nothing changes
        tm.deleteValue(2, 1, 3, 1);
        assertEquals(3, ((ColorCurvePanel) get(2)).keys.getMarkers().length);
        tm.insertValue(2, 2, 0, 1, SceneStreamTest.floats(0, 0, 0), 0);
        assertEquals(0f, ((ColorCurvePanel) get(2)).keyValues.getColors()[0].getRgb()[0], 0);
        // Field 6 starts empty: 8 is inserted and then deleted at 0, and 4 is appended, so only 4
        // remains.
        tm.insertValue(6, 6, 0, 1, new IntRef(8), 0);
        tm.deleteValue(6, 6, 0, 1);
        tm.insertValue(6, 6, -1, 1, new IntRef(4), 0);
        assertArrayEquals(new int[] {4}, ((StatusPanel) get(6)).slider.getIndices());
        // child nodes: insert a USE of 2, replace menu 10 by a new curve, delete the first child
        Vector kids = ((MenuPanel) get(1)).children.getItems();
        Container2 menu = get(10);
        tm.insertValue(1, 2, 1, 1, use(2), 0);
        assertSame(get(2), ((Base) kids.elementAt(1)).getContainer());
        tm.replaceValue(1, 2, 2, 1, node(CURVE, 1, 14), 0);
        assertTrue(menu.isClosed());
        assertSame(get(14), ((Base) kids.elementAt(2)).getContainer());
        tm.deleteValue(1, 2, 0, 1);
        assertEquals(2, kids.size());
        assertTrue(get(2).isClosed());
    }
}
