/**
 * An empty interface; Engine registers and unregisters instances of it.
 */
public interface Observer {
}
