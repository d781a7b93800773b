/*
 * Network result callback that stores the returned accessory list on the live video activity and
 * shows how many goods it holds in the goods counter text.
 */
package app.livevideo;

import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoAccessory;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;

import net.ResultCallback;

/**
 * 功能描述: 商品列表请求回掉
 */
public class AccessoryCallback extends ResultCallback {
    public final SpeechVoiceLiveVideoH5Activity activity;

    public AccessoryCallback(SpeechVoiceLiveVideoH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        // Stored on the activity so a later goods click can pass this same list to the mall list
        // screen.
        activity.liveVideoAccessory = (LiveVideoAccessory) data;
        activity.goodsCountText.setText(String.valueOf(activity.liveVideoAccessory.getAccessoryList().size()));
    }
}
