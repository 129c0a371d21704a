/*
 * Checks the object descriptor stream blocks. A Queue parses a unit into typed blocks, and each
 * block's write must give back exactly the bytes it was read from. Sizes use a variable-length
 * encoding, reserved bits and optional fields are skipped on reading, and malformed units must
 * raise DecodeException. The last test checks that EntryTable can commit and roll back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ObjectDescriptorTest {

    static Descriptor config(int kind, int type, int size, byte[] info) {
        Descriptor d = new Descriptor();
        d.kind = kind;
        d.type = type;
        d.bufferSize = size;
        d.info = info;
        return d;
    }

    // an OD update access unit listing one object, as the player writes it
    static byte[] update(int od, int es, Descriptor d) {
        BitReader out = new BitReader();
        // One BlockList holding one command for object od, whose only attribute is stream es with
        // descriptor d.
        new BlockList(new Command[] { new Command(od, new Attribute[] { new Attribute(es, d) }) }).write(out);
        return out.toByteArray();
    }

    static Queue parse(byte[] unit) throws DecodeException {
        Queue q = new Queue();
        q.add(new BitReader(unit), 1);
        return q;
    }

    static byte[] bytes(String hex) {
        // Two hex characters make one byte, so an odd last character is ignored.
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    @Test
    public void everyBlockReadsBackWhatItsWriteProduced() throws Exception {
        byte[] info = bytes("000001B0");
        BitReader out = new BitReader();
        // Six blocks follow one another in this unit; the kinds array below lists the class each
        // must parse to.
        out.writeBytes(update(5, 9, config(4, 0x20, 5000, info)));
        out.writeBytes(bytes("0203014060"));
        Attribute a = new Attribute(9, config(5, 0x40, 10, null));
        // The size counts the 2 bytes before the attribute: a 10-bit id plus 6 bits make 16 bits.
        Block.writeHeader(out, 3, 2 + a.byteLength());
        out.writeBits(5, 10);
        out.writeBits(63, 6);
        a.write(out);
        out.writeBytes(bytes("0404017F0009"));
        // 203 is the inner block: 1 tag byte, 2 size bytes (200 is over 127), and a body of 200
        // bytes.
        Block.writeHeader(out, 5, 203);
        Block.writeHeader(out, 11, 200);
        for (int i = 0; i < 200; i++) {
            out.writeBits(i, 8);
        }
        out.writeBytes(bytes("06020708"));
        byte[] unit = out.toByteArray();

        Queue q = parse(unit);
        Class[] kinds = { BlockList.class, ValueListBlock.class, EntryTableBlock.class,
            IndexListBlock.class, ElementTableBlock.class, ByteIndexBlock.class };
        assertEquals(6, q.size());
        BitReader again = new BitReader();
        for (int i = 0; i < 6; i++) {
            assertSame(kinds[i], q.get(i).getClass());
            q.get(i).write(again);
        }
        // Each parsed block is written back, in order, and the result must match the input bit for
        // bit.
        assertArrayEquals(unit, again.toByteArray());

        Command c = ((BlockList) q.get(0)).commands[0];
        Descriptor d = c.param(0).descriptor;
        assertEquals(5, c.id);
        assertEquals(9, c.param(0).id);
        assertEquals(4, d.kind);
        assertEquals(0x20, d.type);
        assertEquals(5000, d.bufferSize);
        assertArrayEquals(info, d.info);
        // The body of the second block reads back as the values 5 and 6.
        assertArrayEquals(new int[] { 5, 6 }, ((ValueListBlock) q.get(1)).toIntArray());
    }

    @Test
    public void sizesAreExpandable() throws Exception {
        BitReader out = new BitReader();
        Block.writeHeader(out, 1, 127);
        Block.writeHeader(out, 1, 128);
        Block.writeHeader(out, 1, 16384);
        // 127 fits in one byte; 128 needs two and 16384 three, and every byte except the last has
        // its high bit set.
        assertArrayEquals(bytes("017F01810001818000"), out.toByteArray());
        // a padded 4-byte size reads, and writes back minimal
        Block b = parse(bytes("06808080020708")).get(0);
        assertEquals(2, b.size);
        out = new BitReader();
        b.write(out);
        assertArrayEquals(bytes("06020708"), out.toByteArray());
    }

    @Test
    public void reservedBitsAndOptionalFieldsAreSkipped() throws Exception {
        BitReader out = new BitReader();
        out.writeBytes(bytes("0121011F"));
        // OD 5, reserved bits 0; a foreign descriptor first
        out.writeBits(5, 10);
        out.writeBits(0, 6);
        out.writeBytes(bytes("0A0100"));
        // ES 9 with URL and OCR stream fields
        out.writeBytes(bytes("03180009"));
        out.writeBits(0x60, 8);
        out.writeBytes(bytes("03616263"));
        out.writeBits(7, 16);
        // decoder config, reserved bit 0
        out.writeBytes(bytes("040D4014"));
        out.writeBits(10, 24);
        out.writeBits(0, 32);
        out.writeBits(0, 32);

        // The foreign descriptor and the URL and OCR fields are skipped, and the fields that
        // follow them still read right.
        BlockList b = (BlockList) parse(out.toByteArray()).get(0);
        Attribute a = b.commands[0].param(0);
        assertEquals(5, b.commands[0].id);
        assertEquals(9, a.id);
        assertEquals(5, a.descriptor.kind);
        assertEquals(0x40, a.descriptor.type);
        assertEquals(10, a.descriptor.bufferSize);
        out = new BitReader();
        b.write(out);
        // The writer does not keep the zero reserved bits it read: byte 5 of its output is 0x5F.
        assertEquals(0x5F, out.toByteArray()[5]);
    }

    static void fails(byte[] unit) {
        try {
            parse(unit);
            // fail() throws an AssertionError, which this catch lets through, so only a
            // DecodeException passes.
            fail();
        } catch (DecodeException e) {
        }
    }

    @Test
    public void badUnitsRaiseDecodeException() {
        byte[] unit = update(5, 9, config(1, 1, 3, null));
        // Dropping the last byte leaves the body shorter than its declared size.
        byte[] cut = new byte[unit.length - 1];
        System.arraycopy(unit, 0, cut, 0, cut.length);
        fails(cut);
        // body longer than its size
        fails(bytes("0401017F"));
        // an object without ES descriptor
        fails(bytes("01040102014F"));
    }

    // a rollback returns the table to its last commit
    @Test
    public void tableRollsBackToItsCommit() {
        EntryTable table = new EntryTable();
        Cell cell = table.createEntry(1);
        cell.value = "a";
        table.commit();
        cell.value = "b";
        table.createEntry(2);
        table.removeEntry(2);
        // Creating and then removing entry 2 after the commit makes isLooping true; the rollback
        // makes it false again.
        assertTrue(table.isLooping());
        table.rollback();
        assertEquals("a", cell.value);
        assertFalse(table.isLooping());
    }
}
