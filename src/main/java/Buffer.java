/** An entry of the object descriptor table. */
public abstract class Buffer {

    public abstract void flush();

    public abstract void rollback();
}
