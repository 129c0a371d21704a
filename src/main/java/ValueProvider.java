/**
 * Action that supplies a double value through getValue.
 */
public interface ValueProvider extends Action {

    double getValue();
}
