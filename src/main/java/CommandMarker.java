/**
 * Marker interface with no methods; implementing it adds no behavior.
 */
public interface CommandMarker {
}
