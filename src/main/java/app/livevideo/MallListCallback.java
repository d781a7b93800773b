/*
 * Network result callback for the mall list screen that casts the response to an accessory list
 * and hands it to the activity to display.
 */
package app.livevideo;

import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoAccessory;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveMallListActivity;

import net.ResultCallback;

/**
 * 功能描述: 商品列表请求回调
 */
public class MallListCallback extends ResultCallback {
    public final SpeechVoiceLiveMallListActivity activity;

    public MallListCallback(SpeechVoiceLiveMallListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        activity.showAccessory((LiveVideoAccessory) data);
    }
}
