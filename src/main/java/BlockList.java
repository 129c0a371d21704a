/** Object descriptor update: its object descriptors. */
public class BlockList extends Block {

    /**
     * Mirrors commands.length; writeBody and bodyLength loop over count, not the array.
     */
    public int count;
    public Command[] commands;

    public BlockList(Command[] commands) {
        super(1);
        this.commands = commands;
        count = commands.length;
    }

    public BlockList(BitReader bits) throws DecodeException {
        super(bits, 1);
    }

    public void readBody() throws DecodeException {
        // Only tag 1 items count; fewer than 1 or more than 255 raises DecodeException.
        commands = (Command[]) readArray(1, 1, 255);
        count = commands.length;
    }

    public void writeBody() {
        for (int i = 0; i < count; i++) {
            commands[i].write(bits);
        }
    }

    /**
     * Each command's byteLength already includes its own header; Block.write adds this block's
     * header.
     */
    public int bodyLength() {
        int n = 0;
        for (int i = 0; i < count; i++) {
            n += commands[i].byteLength();
        }
        return n;
    }
}
