/**
 * Callback interface that receives an integer id together with an Action.
 */
public interface Acceptor {

    void accept(int id, Action params);
}
