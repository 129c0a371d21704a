/**
 * Gives a current time, as a long, through now().
 */
public interface Clock {

    long now();
}
