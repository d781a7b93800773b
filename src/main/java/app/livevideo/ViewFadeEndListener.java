/*
 * Animator listener that, when a fade ends, passes the faded view and its target visibility back
 * to the activity's onViewFadeEnd.
 */
package app.livevideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;

public class ViewFadeEndListener extends AnimatorListenerAdapter {
    public final View view;
    public final boolean visible;

    public final SpeechVoiceLiveVideoH5Activity activity;

    public ViewFadeEndListener(SpeechVoiceLiveVideoH5Activity activity, View view, boolean visible) {
        this.activity = activity;
        this.view = view;
        this.visible = visible;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This also runs when the animation is cancelled, because Animator calls onAnimationEnd
        // after onAnimationCancel.
        super.onAnimationEnd(animation);
        activity.onViewFadeEnd(view, visible);
    }
}
