package app.redpacket.anim;

import android.view.View;

import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRedPacketEnterViewGroup;

import voice.live.view.RedPacketRunnable;

public class RevealRunnable implements Runnable {
    public final XlxVoiceRedPacketEnterViewGroup enterView;
    public final View endView;

    public RevealRunnable(XlxVoiceRedPacketEnterViewGroup xlxVoiceRedPacketEnterViewGroup, View view) {
        this.enterView = xlxVoiceRedPacketEnterViewGroup;
        this.endView = view;
    }

    @Override
    public void run() {
        // The end view is set before either branch, so both paths see it.
        this.enterView.setAnimationEndView(this.endView);
        XlxVoiceRedPacketEnterViewGroup xlxVoiceRedPacketEnterViewGroup = this.enterView;
        // startEnter() runs once layoutBounds is set; else a RedPacketRunnable goes to the view's
        // message queue.
        if (xlxVoiceRedPacketEnterViewGroup.layoutBounds != null) {
            xlxVoiceRedPacketEnterViewGroup.startEnter();
        } else {
            xlxVoiceRedPacketEnterViewGroup.post(new RedPacketRunnable(xlxVoiceRedPacketEnterViewGroup));
        }
    }
}
