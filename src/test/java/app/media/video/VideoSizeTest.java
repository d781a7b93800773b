/*
 * Checks that a VideoSize survives a Bundle round trip with all four constructor values, and that
 * an empty Bundle reads back as EMPTY.
 */
package app.media.video;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoSizeTest {

    @Test
    public void survivesABundleRoundTrip() {
        VideoSize size = new VideoSize(1920, 1080, 90, 1.5f);
        // FROM_BUNDLE reads back what toBundle wrote.
        VideoSize restored = VideoSize.FROM_BUNDLE.fromBundle(size.toBundle());

        assertEquals(size, restored);
        assertEquals(90, restored.rotation);
        assertEquals(VideoSize.EMPTY, VideoSize.FROM_BUNDLE.fromBundle(new Bundle()));
    }
}
