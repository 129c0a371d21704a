/** A node as a field value. */
public abstract class Model extends Element {

    public Model() {
    }
}
