/*
 * Puts a gesture detector on the activity's content view. An upward fling opens the page's ad URL
 * with ACTION_VIEW. setup replaces any touch listener already on that view.
 */
package advert;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

/**
 * The swipe-up guide of a landing page: an upward fling anywhere on the page opens the ad's page.
 */
public class SwipeUpGuideHelper {

    /**
     * Marks the page that hosts the guide.
     */
    public interface Listener {
    }

    public static void setup(Activity activity, LandingPageDetails details, Listener listener) {
        View content = activity.findViewById(android.R.id.content);
        GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector receive the rest of the gesture and
                // report the fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Upward and more up than sideways.
                if (e1 == null || e2.getY() >= e1.getY() || Math.abs(velocityY) < Math.abs(velocityX)
                        || TextUtils.isEmpty(details.getAdUrl())) {
                    // Screen y grows downward, so a fling is upward only when e2 is above e1. A
                    // missing start event, a downward or mostly sideways fling, or an empty URL
                    // leaves the touch unhandled.
                    return false;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(details.getAdUrl())));
                } catch (ActivityNotFoundException ignore) {
                    // When no app can open the URL, the fling counts as not handled.
                    return false;
                }
                return true;
            }
        });
        // The detector's answer is returned as the listener's, so touches it does not use go on to
        // the view.
        content.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }
}
