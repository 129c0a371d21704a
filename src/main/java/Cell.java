/** A table entry: a pending value, committed by flush. */
public class Cell extends Buffer {

    public Object value;
    private Object committed;

    public void flush() {
        committed = value;
    }

    public void rollback() {
        value = committed;
    }
}
