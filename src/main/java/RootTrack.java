/**
 * An abstract Container2 subtype with no members; Container extends it.
 */
public abstract class RootTrack extends Container2 {
}
