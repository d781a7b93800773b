/*
 * Looks up all the panel views once, in the constructor, from the activity's current layout and
 * keeps them in final fields together with the landing-page details. animationStage and animator
 * are the only mutable fields, starting at 0 and null.
 */
package voice.live.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

/**
 * The live-room panel over a mall intro video: viewer count and chat, then the goods card and its
 * buy button, which mall.ProgressTicker brings in stage by stage (animationStage 1 to 3).
 */
public class LivePanelHolder {

    public final LandingPageDetails details;
    public final View loadingView;
    public final View viewerCountView;
    public final View messageList;
    public final View panelBackgroundView;
    public final View goodsCardLayout;
    public final View goodsInfoView;
    public final View goodsTitleView;
    public final View buyTipView;
    public final View buyButtonLayout;
    public final View buyButton;
    public final View shoutView;
    /**
     * Starts at 0, before the first stage.
     */
    public int animationStage;
    /**
     * Null until another class sets it.
     */
    public ValueAnimator animator;

    /**
     * Must be constructed after the activity's setContentView; before it, every findViewById
     * returns null.
     */
    public LivePanelHolder(Activity activity, LandingPageDetails details) {
        this.details = details;
        loadingView = activity.findViewById(R.id.xlx_voice_mall_loading);
        viewerCountView = activity.findViewById(R.id.viewer_count);
        messageList = activity.findViewById(R.id.message_list);
        panelBackgroundView = activity.findViewById(R.id.xlx_voice_mall_panel);
        goodsCardLayout = activity.findViewById(R.id.xlx_voice_mall_goods_card);
        goodsInfoView = activity.findViewById(R.id.xlx_voice_mall_goods_info);
        goodsTitleView = activity.findViewById(R.id.xlx_voice_mall_goods_title);
        buyTipView = activity.findViewById(R.id.xlx_voice_mall_buy_tip);
        buyButtonLayout = activity.findViewById(R.id.xlx_voice_mall_buy_layout);
        // The view that BounceUpdateListener moves sideways.
        buyButton = activity.findViewById(R.id.xlx_voice_mall_buy);
        shoutView = activity.findViewById(R.id.xlx_voice_mall_shout);
    }
}
