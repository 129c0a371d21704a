public class Cell extends Buffer {

    public void flush() {
        throw new UnsupportedOperationException("issue 3");
    }

    public void rollback() {
        throw new UnsupportedOperationException("issue 3");
    }
}
