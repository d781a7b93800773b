package b6;

import java.util.Collections;
import java.util.List;

import t5.h_2;

/**
 * A cue list with one event at time 0. The cue is shown from time 0 onward.
 */
final class b_2 implements h_2 {
    /**
     * An empty instance.
     */
    public static final b_2 b = new b_2();

    private final List<t5.b_2> a;

    private b_2() {
        a = Collections.emptyList();
    }

    /**
     * Creates an instance with a single cue and an event time of 0.
     *
     * @param cue The cue.
     */
    public b_2(t5.b_2 cue) {
        a = Collections.singletonList(cue);
    }

    @Override
    public int a(long timeUs) {
        // The only event is at 0, so it is the next event for negative times, and there is none
        // after that.
        return timeUs < 0 ? 0 : -1;
    }

    @Override
    public List<t5.b_2> b(long timeUs) {
        return timeUs >= 0 ? a : Collections.emptyList();
    }

    @Override
    public long c(int index) {
        // Only index 0 is accepted, matching the event count of 1 returned by d().
        g6.a_2.a(index == 0);
        return 0;
    }

    @Override
    public int d() {
        return 1;
    }
}
