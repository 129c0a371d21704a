/**
 * Orders timer events: each subclass decides whether one event comes before another.
 */
public abstract class TimerEvent {

    public abstract boolean isBefore(TimerEvent other);
}
