/*
 * Runs when the enter rotation ends. It hands the reward view to the red-packet enter view as its
 * animation end view, then starts the enter animation at once or, if layoutBounds is still null,
 * posts a RedPacketRunnable to that view to handle it.
 */
package app.redpacket.anim;

import android.view.View;

import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRedPacketEnterViewGroup;

import voice.live.view.RedPacketRunnable;

public class AnimationEndRunnable implements Runnable {
    public final View endView;
    public final RedPacketHolder holder;

    public AnimationEndRunnable(RedPacketHolder holder, View endView) {
        this.holder = holder;
        this.endView = endView;
    }

    @Override
    public void run() {
        // The end view is set first, so both startEnter() and the posted RedPacketRunnable
        // see it.
        this.holder.enterView.setAnimationEndView(this.endView);
        XlxVoiceRedPacketEnterViewGroup xlxVoiceRedPacketEnterViewGroup = this.holder.enterView;
        // layoutBounds is the only thing that decides between starting now and deferring.
        if (xlxVoiceRedPacketEnterViewGroup.layoutBounds != null) {
            xlxVoiceRedPacketEnterViewGroup.startEnter();
        } else {
            xlxVoiceRedPacketEnterViewGroup.post(new RedPacketRunnable(xlxVoiceRedPacketEnterViewGroup));
        }
    }
}
