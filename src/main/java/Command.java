/** Object descriptor: its id and its elementary stream descriptors. */
public class Command {

    public int id;

    public Attribute param(int index) {
        throw new UnsupportedOperationException("issue 3");
    }
}
