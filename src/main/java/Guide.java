/**
 * An abstract Container2 subtype that adds no members.
 */
public abstract class Guide extends Container2 {
}
