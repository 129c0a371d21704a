/**
 * An abstract Container2 subtype that adds no members.
 */
public abstract class Overlay extends Container2 {
}
