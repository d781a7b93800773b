/*
 * Clears the bit with value 2 in the layout's stateFlags when the animation ends, leaving the
 * other bits as they are, then runs the adapter's end handling.
 */
package voice.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceLoadMoreLayout;

public class LoadMoreAnimEndListener extends AnimatorListenerAdapter {

    public final XlxVoiceLoadMoreLayout layout;

    public LoadMoreAnimEndListener(XlxVoiceLoadMoreLayout parent) {
        this.layout = parent;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.stateFlags &= ~2;
        super.onAnimationEnd(animation);
    }
}
