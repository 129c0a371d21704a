public class TimerEventSorter {

    public static void sort(TimerEvent[] events, int count) {
        throw new UnsupportedOperationException("issue 7");
    }
}
