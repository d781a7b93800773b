/*
 * Checks that SingleCueSubtitle has one event, at time zero, from which its single cue shows, and
 * that EMPTY shows nothing.
 */
package subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.text.Cue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleCueSubtitleTest {

    @Test
    public void showsTheCueFromTimeZeroOn() {
        Cue cue = new Cue.Builder().setText("caption").build();
        SingleCueSubtitle subtitle = new SingleCueSubtitle(cue);

        assertEquals(Collections.singletonList(cue), subtitle.getCues(1_000_000));
        assertTrue(subtitle.getCues(-1).isEmpty());
        // Before time zero the next event is index 0; from zero on there is no later event, so the
        // answer is -1, and index 1 lies past the only event.
        assertEquals(0, subtitle.getNextEventTimeIndex(-1));
        assertEquals(-1, subtitle.getNextEventTimeIndex(0));
        assertEquals(0, subtitle.getEventTime(0));
        assertThrows(IllegalArgumentException.class, () -> subtitle.getEventTime(1));
        assertTrue(SingleCueSubtitle.EMPTY.getCues(0).isEmpty());
    }
}
