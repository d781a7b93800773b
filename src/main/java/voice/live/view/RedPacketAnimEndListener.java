/*
 * Completes the red packet entry by calling finishEnter on the group once the animator ends;
 * RedPacketRunnable calls the same method when there is no target.
 */
package voice.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRedPacketEnterViewGroup;

public class RedPacketAnimEndListener extends AnimatorListenerAdapter {
    public final XlxVoiceRedPacketEnterViewGroup group;

    public RedPacketAnimEndListener(XlxVoiceRedPacketEnterViewGroup viewGroup) {
        group = viewGroup;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        group.finishEnter();
    }
}
