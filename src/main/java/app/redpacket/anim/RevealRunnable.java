/*
 * Does the same steps as AnimationEndRunnable, but takes the enter view directly instead of
 * through a RedPacketHolder.
 */
package app.redpacket.anim;

import android.view.View;

import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRedPacketEnterViewGroup;

import voice.live.view.RedPacketRunnable;

public class RevealRunnable implements Runnable {
    public final XlxVoiceRedPacketEnterViewGroup enterView;
    public final View endView;

    public RevealRunnable(XlxVoiceRedPacketEnterViewGroup enterView, View endView) {
        this.enterView = enterView;
        this.endView = endView;
    }

    @Override
    public void run() {
        // The end view is set before either branch, so a deferred start also sees it.
        this.enterView.setAnimationEndView(this.endView);
        // startEnter() runs once layoutBounds is set; else a RedPacketRunnable goes to the view's
        // message queue.
        if (this.enterView.layoutBounds != null) {
            this.enterView.startEnter();
        } else {
            this.enterView.post(new RedPacketRunnable(this.enterView));
        }
    }
}
