/*
 * Pairs an activity with a red-packet enter view built from it, so the transition listeners can
 * reach both through the callback's holder.
 */
package app.redpacket.anim;

import android.app.Activity;

import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRedPacketEnterViewGroup;

public class RedPacketHolder {
    public Activity activity;
    public XlxVoiceRedPacketEnterViewGroup enterView;

    public RedPacketHolder(Activity activity) {
        this.activity = activity;
        this.enterView = new XlxVoiceRedPacketEnterViewGroup(activity);
    }
}
