/*
 * Throttled click handler for the goods button. It opens either a web page listing goods or the
 * native mall list, chosen by the goods list show type in the landing page configuration. Both
 * screens get the landing page details, and the native screen also gets the accessory list that
 * AccessoryCallback stored on the activity.
 */
package app.livevideo;

import android.content.Intent;
import android.view.View;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveMallListActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;

import app.util.ThrottledClickListener;

public class GoodsClickListener extends ThrottledClickListener {

    public final SpeechVoiceLiveVideoH5Activity activity;

    public GoodsClickListener(SpeechVoiceLiveVideoH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        // 如果广告配置为展示活动商品列表
        if (2 == activity.landingPageDetails.getAdvertTypeConfig().getGoodsListShowType()) {
            String goodsListUrl = activity.landingPageDetails.getAdvertTypeConfig().getGoodsListUrl();
            // The web screen gets the configured goods list URL, empty button and title texts, and
            // four true flags for the button, title view, transparency and status bar extras.
            Intent intent = new Intent(activity, SpeechWebViewActivity.class);
            intent.putExtra("extra_url", goodsListUrl);
            intent.putExtra("extra_landing_page_details", activity.landingPageDetails);
            intent.putExtra("extra_down_btn_text", "");
            intent.putExtra("extra_title", "");
            intent.putExtra("extra_hint_down_btn", true);
            intent.putExtra("extra_hint_title_view", true);
            intent.putExtra("extra_transparent", true);
            intent.putExtra("extra_transparency_status_bar", true);
            activity.startActivity(intent);
        } else {
            // The native branch passes the activity's current accessory list as the goods data.
            Intent intent = new Intent(activity, SpeechVoiceLiveMallListActivity.class);
            intent.putExtra("extra_landing_page_details", activity.landingPageDetails);
            intent.putExtra("extra_goods_data", activity.liveVideoAccessory);
            activity.startActivity(intent);
            // This applies the custom enter and exit animations to the transition just started, so
            // it has to follow startActivity.
            activity.overridePendingTransition(R.anim.g, R.anim.h);
        }
    }
}
