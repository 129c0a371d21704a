/**
 * Marks a type as a container target; it declares no members.
 */
public interface ContainerTarget {
}
