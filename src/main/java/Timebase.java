public interface Timebase {

    void reset();
}
