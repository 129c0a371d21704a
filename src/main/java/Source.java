/**
 * Subinterface of Action adding no members; ItemSource builds on it.
 */
public interface Source extends Action {
}
