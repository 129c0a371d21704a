/**
 * An abstract Container2 subtype that adds no members.
 */
public abstract class Ruler extends Container2 {
}
