/**
 * An empty interface: it declares no methods of its own.
 */
public interface Focusable {
}
