public class TimerEventSorter {

    /** Stable insertion sort of the first count events by isBefore. */
    public static void sort(TimerEvent[] events, int count) {
        for (int i = 1; i < count; ++i) {
            TimerEvent event = events[i];
            int j = i;
            while (j > 0 && event.isBefore(events[j - 1])) {
                events[j] = events[j - 1];
                --j;
            }
            events[j] = event;
        }
    }
}
