/*
 * Follows ExoPlayer's Subtitle contract for exactly one event: getEventTimeCount and getEventTime
 * describe it, getNextEventTimeIndex points to it only before time 0, and getCues returns the
 * stored list from 0 on. EMPTY has the same event with an empty list, so it never shows a cue.
 */
package subtitle;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;

import java.util.Collections;
import java.util.List;

/**
 * A cue list with one event at time 0. The cue is shown from time 0 onward.
 */
final class SingleCueSubtitle implements Subtitle {
    /**
     * An empty instance.
     */
    public static final SingleCueSubtitle EMPTY = new SingleCueSubtitle();

    private final List<Cue> cues;

    private SingleCueSubtitle() {
        // An immutable empty list, so EMPTY returns no cues at any time.
        cues = Collections.emptyList();
    }

    /**
     * Creates an instance with a single cue and an event time of 0.
     *
     * @param cue The cue.
     */
    public SingleCueSubtitle(Cue cue) {
        // singletonList is immutable, so callers of getCues cannot change the stored cue.
        cues = Collections.singletonList(cue);
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // The only event is at 0, so it is the next event for negative times, and there is none
        // after that.
        return timeUs < 0 ? 0 : -1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // getCues(-1) returns an empty list; getCues(0) and getCues(5000000) both return the
        // single cue.
        return timeUs >= 0 ? cues : Collections.emptyList();
    }

    @Override
    public long getEventTime(int index) {
        // Only index 0 is accepted, matching the event count of 1 returned by getEventTimeCount().
        Assertions.checkArgument(index == 0);
        return 0;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }
}
