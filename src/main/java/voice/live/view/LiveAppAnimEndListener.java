/*
 * Sets the download counter text to the page's last shown count when the animation ends;
 * LiveAppPage attaches it to the counter's shrink step, so the number swaps while the text is
 * scaled to zero.
 */
package voice.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class LiveAppAnimEndListener extends AnimatorListenerAdapter {

    public final LiveAppPage page;

    public LiveAppAnimEndListener(LiveAppPage liveAppPage) {
        page = liveAppPage;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        page.downloadCountText.setText("x" + page.lastShownDownloadNum + " ");
    }
}
