/*
 * Checks that the ImageLoader singleton fills an ImageView while its activity is alive and leaves
 * it empty once the activity has finished. The first load is polled with TestAdServer.waitFor
 * because it completes off the test thread. The second load gets time and a drained main looper,
 * and must still show nothing.
 */
package app.imageload;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltara.speech.voicereadsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import adserver.TestAdServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void loadsIntoLivePagesOnly() throws Exception {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        ImageView icon = new ImageView(page.get());
        icon.setLayoutParams(new ViewGroup.LayoutParams(96, 96));
        ImageLoader.getInstance().loadImage(page.get(), R.drawable.xlx_voice_mic, icon);
        TestAdServer.waitFor(() -> icon.getDrawable() != null);

        // finish marks the activity as finishing. The same page object is then used for a load
        // that must be ignored.
        page.get().finish();
        ImageView late = new ImageView(page.get());
        late.setLayoutParams(new ViewGroup.LayoutParams(96, 96));
        ImageLoader.getInstance().loadImage(page.get(), R.drawable.xlx_voice_mic, late);
        // Lets background work finish, then runs whatever it posted to the main thread, so a late
        // set would already have happened.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(late.getDrawable());
    }
}
