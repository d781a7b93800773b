/*
 * Plays a mall ad's short video under the top bar while a live-room panel shows the goods and the
 * room's chat. The top bar is given the player, and PlayerEventListener receives this activity and
 * reaches it through the static setters and handlePlayEnd. While the page is resumed, a new mall
 * ProgressTicker runs on the repeating handler. The chat is loaded a single time, with no polling,
 * and the shop opens either from the buy button or at each end of the video.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.mall;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.adapter.MessageAdapter;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoDataInfo;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.PageContent;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.component.media.video.VideoPlayerFactory;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;
import com.meltara.speech.voicereadsdk.ui.fragment.TopMarkFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiClient;
import app.imageload.ImageLoader;
import app.redpacket.anim.RedPacketHolder;
import app.redpacket.anim.TransitionHost;
import app.util.RepeatingHandler;
import app.util.StatusBarUtils;
import app.util.ThrottledClickListener;
import mall.PlayerEventListener;
import mall.ProgressTicker;
import net.ResultCallback;
import voice.live.view.LivePanelHolder;
import app.redpacket.anim.RewardAnimationCallback;

/**
 * The short-video intro of a mall ad: the video loops under the top bar, whose reward counts the
 * played time, while a live-room panel brings in the goods card; each time the video ends the
 * ad's shop opens, and the buy button opens it too. Quarter marks of the video are reported once.
 */
public class SpeechVoiceTiktokMallIntroduceActivity extends BaseActivity {

    public LandingPageDetails landingPageDetails;
    public AdvertDistributeDetails advertDetail;
    public IVideoPlayer player;
    public PlayerEventListener playerListener;
    public TopMarkFragment topMarkFragment;
    public LivePanelHolder livePanelHolder;
    /** Played time lost to loops of the video, added to its position. */
    public long playedOffset;
    /**
     * Flags for the video's quarter marks; within this class they change only through the static
     * setters below.
     */
    public boolean reportedQuarter;
    public boolean reportedHalf;
    public boolean reportedThreeQuarters;
    public boolean reportedEnd;
    public final RepeatingHandler progressTicker = new RepeatingHandler();

    public static void setReportedQuarter(SpeechVoiceTiktokMallIntroduceActivity activity, boolean reported) {
        activity.reportedQuarter = reported;
    }

    public static void setReportedHalf(SpeechVoiceTiktokMallIntroduceActivity activity, boolean reported) {
        activity.reportedHalf = reported;
    }

    public static void setReportedThreeQuarters(SpeechVoiceTiktokMallIntroduceActivity activity, boolean reported) {
        activity.reportedThreeQuarters = reported;
    }

    public static void setReportedEnd(SpeechVoiceTiktokMallIntroduceActivity activity, boolean reported) {
        activity.reportedEnd = reported;
    }

    /**
     * The video has played through: the close button shows and the ad's shop opens.
     */
    public static void handlePlayEnd(SpeechVoiceTiktokMallIntroduceActivity activity) {
        // The close button is shown before the shop opens, so it is there when the user comes back
        // from the shop.
        activity.topMarkFragment.showCloseButton();
        activity.openShop();
    }

    public LivePanelHolder getLivePanelHolder() {
        return livePanelHolder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the layout is set.
        StatusBarUtils.setTransparent(this);
        setContentView(R.layout.xlx_voice_activity_tiktok_mall);
        landingPageDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        advertDetail = landingPageDetails.getAdvertDetails();

        player = VideoPlayerFactory.create(this);
        player.setRepeatMode(1);
        playerListener = new PlayerEventListener(this);
        player.setMediaListener(playerListener);
        player.attachRatioFrameLayout(findViewById(R.id.video_container));
        player.attachTextureView(findViewById(R.id.xlx_voice_mall_texture));
        player.setMediaUrl(landingPageDetails.getMaterialConfig().getVideoUrl());
        player.play();
        // The top bar gets the player after play() has been called on it.
        topMarkFragment = TopMarkFragment.obtainFragmentWithMedia(getSupportFragmentManager(), R.id.q, landingPageDetails, player);

        livePanelHolder = new LivePanelHolder(this, landingPageDetails);
        // The page content fills the goods card: the icon becomes the picture, adIntroduce the
        // price line, and the app name, tip and button text fill the panel.
        PageContent content = landingPageDetails.getAdvertTypeConfig().getPageContent();
        ImageLoader.getInstance().loadImage(this, content.getAppIcon(), (ImageView) findViewById(R.id.xlx_voice_mall_goods_pic));
        ((TextView) findViewById(R.id.xlx_voice_mall_goods_price)).setText(content.getAdIntroduce());
        ((TextView) livePanelHolder.goodsTitleView).setText(content.getAppName());
        ((TextView) livePanelHolder.buyTipView).setText(content.getAppTip());
        ((TextView) livePanelHolder.buyButton).setText(content.getAppButton());
        // Goes through ThrottledClickListener's onThrottledClick, so the shop is opened from this
        // button only as that listener allows.
        livePanelHolder.buyButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(android.view.View v) {
                openShop();
            }
        });
        // Must come after livePanelHolder is built, because it fills the panel's message list.
        loadMessages();

        TransitionHost transition = new TransitionHost(this, true);
        transition.callback = new RewardAnimationCallback(new RedPacketHolder(this), findViewById(android.R.id.content));
        // Turned in once the page has been laid out.
        findViewById(android.R.id.content).post(transition::playTransition);
    }

    public void openShop() {
        SpeechWebViewActivity.start(this, landingPageDetails.getAdUrl(), landingPageDetails, "");
    }

    /**
     * The room's chat as it stands, oldest first, and its viewer count.
     */
    private void loadMessages() {
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        Map<String, Object> params = new HashMap<>();
        params.put("adId", advertDetail.getAdId());
        // Always asks from "0", so the reply is the room's chat as it stands, and nothing asks for
        // newer messages afterwards.
        params.put("maxMsgId", "0");
        RecyclerView messageList = (RecyclerView) livePanelHolder.messageList;
        MessageAdapter adapter = new MessageAdapter(this);
        messageList.setAdapter(adapter);
        apiClient.service.fetchLiveMessages(apiClient.buildRequestBody(params)).enqueue(new ResultCallback<LiveVideoDataInfo>() {
            @Override
            public void onSuccess(LiveVideoDataInfo data) {
                ((TextView) livePanelHolder.viewerCountView).setText(String.format("%d人观看", data.getNumMap().getUserNum()));
                List<LiveVideoDataInfo.ImListDTO> messages = data.getImList();
                // A null list leaves the adapter empty. Otherwise the newest-first list is
                // reversed and the view scrolls to its end: [m9, m8, m7] becomes m7, m8, m9 and
                // shows m9, at position 2.
                if (messages != null) {
                    Collections.reverse(messages);
                    adapter.setItems(messages);
                    messageList.scrollToPosition(messages.size() - 1);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        player.replay();
        // Each resume starts a new ProgressTicker; onPause cancels the repeating before pausing
        // the player.
        progressTicker.startRepeating(new ProgressTicker(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        progressTicker.cancel();
        player.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The panel's animator may never have been created, so it is cancelled only if present.
        if (livePanelHolder.animator != null) {
            livePanelHolder.animator.cancel();
        }
        player.clearMediaListener(playerListener);
    }

    @Override
    public void onBackPressed() {
        // The page is left through the top bar's close button.
    }
}
