/*
 * Starts the red packet's entry animation when the group has a target view; without one it goes
 * straight to finishEnter, so the entry still completes.
 */
package voice.live.view;

import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRedPacketEnterViewGroup;

public class RedPacketRunnable implements Runnable {

    public final XlxVoiceRedPacketEnterViewGroup group;

    public RedPacketRunnable(XlxVoiceRedPacketEnterViewGroup viewGroup) {
        group = viewGroup;
    }

    @Override
    public void run() {
        if (group.targetView == null) {
            group.finishEnter();
        } else {
            group.startEnterAnimation();
        }
    }
}
