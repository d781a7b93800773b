/*
 * Runs a goods ad's live room. onCreate starts the stream, fetches the goods list once and starts
 * a message poll that reschedules itself on the main handler. While the page is resumed, a
 * repeating ticker calls onTick, which runs ProgressTicker and, once a non-empty goods list has
 * arrived, starts the goods animation a single time. The H5 panel and its dimming overlay open and
 * close through PanelHelper, and back presses close the panel before they reach the quit button.
 * onDestroy clears every pending handler task, which ends the poll chain, and detaches the player
 * listener.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.adapter.MessageAdapter;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoAccessory;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoDataInfo;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoGood;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.component.media.video.VideoPlayerFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import api.ApiClient;
import app.dialog.LoadFailedDialog;
import app.imageload.ImageLoader;
import app.livevideo.AccessoryCallback;
import app.livevideo.BounceAnimationListener;
import app.livevideo.GoodsClickListener;
import app.livevideo.MallClickListener;
import app.livevideo.PlayClickListener;
import app.livevideo.PlayerListener;
import app.livevideo.ProgressTicker;
import app.livevideo.QuitClickListener;
import app.livevideo.RewardCountDownTimer;
import app.livevideo.ViewFadeEndListener;
import app.redpacket.anim.RedPacketHolder;
import app.redpacket.anim.TransitionHost;
import app.util.RepeatingHandler;
import net.ApiError;
import net.ResultCallback;
import app.redpacket.anim.RewardAnimationCallback;

/**
 * The live room of a goods ad: the stream with its chat, a goods button whose count comes from the
 * room's goods list, a popup of the first goods that flies in from it, and the ad's H5 page in a
 * panel. Watching for the reward's time earns the reward once the server confirms it.
 */
public class SpeechVoiceLiveVideoH5Activity extends BaseActivity {

    public LandingPageDetails landingPageDetails;
    public AdvertDistributeDetails adDetail;
    public IVideoPlayer videoPlayer;
    public PlayerListener playerListener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable showLoadingTask;
    public View loadingView;
    public View closeView;
    public View timeoutTipView;
    public TextView rewardTipText;
    public TextView viewerCountText;
    public LoadFailedDialog loadFailedDialog;
    /**
     * Starts true; this class never changes it, so any change comes from the listeners that
     * receive the activity.
     */
    public boolean canRetry = true;
    /**
     * Counts play attempts; playVideo raises it, so the first play in onCreate leaves it at 1.
     */
    public int retryCount;
    /**
     * The watch time in milliseconds needed for the reward, set once in onCreate.
     */
    public long rewardDuration;
    public boolean rewardObtained;

    public RecyclerView messageRecyclerView;
    public MessageAdapter messageAdapter;
    /**
     * Polled messages wait here, oldest first, until ProgressTicker shows them.
     */
    public final Queue<LiveVideoDataInfo.ImListDTO> imMessageQueue = new LinkedList<>();
    public long lastMessageTime;
    /**
     * The newest message id seen so far; "0" on the first poll asks for the room's messages from
     * the start.
     */
    public String maxMsgId = "0";

    public LiveVideoAccessory liveVideoAccessory;
    /**
     * Set the first time the goods animation starts, so it never runs twice.
     */
    public boolean goodsShown;
    public View goodsButton;
    public TextView goodsCountText;
    public View accessoryPopupView;
    public View flyingGoodsView;
    public View overlayView;
    public PanelHelper panelHelper;
    public final RepeatingHandler progressTicker = new RepeatingHandler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        landingPageDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        adDetail = landingPageDetails.getAdvertDetails();
        // The wait is given in seconds and converted to milliseconds, so a wait of 15 seconds
        // gives 15000.
        rewardDuration = (long) (landingPageDetails.getRewardWaitSecond() * 1000);
        setContentView(R.layout.xlx_voice_activity_live_video_h5);
        loadingView = findViewById(R.id.xlx_voice_live_loading);
        timeoutTipView = findViewById(R.id.xlx_voice_live_timeout_tip);
        rewardTipText = findViewById(R.id.xlx_voice_live_reward_tip);
        closeView = findViewById(R.id.xlx_voice_live_close);
        closeView.setOnClickListener(new QuitClickListener(this));
        viewerCountText = findViewById(R.id.viewer_count);
        ImageLoader.getInstance().loadImage(this, adDetail.getIconUrl(), (ImageView) findViewById(R.id.ad_icon));
        ((TextView) findViewById(R.id.ad_name)).setText(adDetail.getAdName());

        messageRecyclerView = findViewById(R.id.message_list);
        messageAdapter = new MessageAdapter(this);
        messageRecyclerView.setAdapter(messageAdapter);

        goodsButton = findViewById(R.id.xlx_voice_h5_goods);
        // The goods button and the popup share the same click behaviour.
        goodsButton.setOnClickListener(new GoodsClickListener(this));
        goodsCountText = findViewById(R.id.xlx_voice_h5_goods_count);
        accessoryPopupView = findViewById(R.id.xlx_voice_h5_accessory);
        accessoryPopupView.setOnClickListener(new GoodsClickListener(this));
        flyingGoodsView = findViewById(R.id.xlx_voice_h5_flying);
        overlayView = findViewById(R.id.xlx_voice_h5_overlay);
        panelHelper = new PanelHelper();
        // Tapping the dimmed area outside the panel closes the panel.
        overlayView.setOnClickListener(v -> panelHelper.close());
        findViewById(R.id.xlx_voice_h5_mall).setOnClickListener(new MallClickListener(this));
        findViewById(R.id.xlx_voice_h5_play).setOnClickListener(new PlayClickListener(this));

        videoPlayer = VideoPlayerFactory.create(this);
        videoPlayer.setRepeatMode(0);
        playerListener = new PlayerListener(this);
        videoPlayer.setMediaListener(playerListener);
        videoPlayer.attachRatioFrameLayout(findViewById(R.id.video_container));
        videoPlayer.attachTextureView(findViewById(R.id.xlx_voice_h5_texture));
        // The first try; retryCount becomes 1 here.
        playVideo();

        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        Map<String, Object> params = new HashMap<>();
        params.put("adId", adDetail.getAdId());
        params.put("logId", adDetail.getLogId());
        // The goods list is requested only once; onTick does nothing with goods until
        // liveVideoAccessory is non-null.
        apiClient.service.getLiveAccessory(apiClient.buildRequestBody(params)).enqueue(new AccessoryCallback(this));
        // Starts the poll chain; each reply schedules the next poll.
        pollMessages();

        // The multiplication is done in long, so a 5-second wait becomes 5000 milliseconds.
        new RewardCountDownTimer(this, getLifecycle(),
                landingPageDetails.getCloseButtonConfig().getShowWaitSecond() * 1000L).startTimer();
        TransitionHost transition = new TransitionHost(this, true);
        transition.callback = new RewardAnimationCallback(new RedPacketHolder(this), findViewById(android.R.id.content));
        // Turned in once the page has been laid out.
        findViewById(android.R.id.content).post(transition::playTransition);
    }

    /**
     * Each call counts as a try; PlayerListener plays a stream that ends again while retryCount is
     * below 3.
     */
    public void playVideo() {
        retryCount++;
        videoPlayer.setMediaUrl(landingPageDetails.getMaterialConfig().getVideoUrl());
        videoPlayer.play();
    }

    /**
     * Asks for the messages after maxMsgId, newest first, and queues them oldest first for
     * ProgressTicker to show; then asks again after the server's interval.
     */
    public void pollMessages() {
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        Map<String, Object> params = new HashMap<>();
        params.put("adId", adDetail.getAdId());
        params.put("maxMsgId", maxMsgId);
        apiClient.service.fetchLiveMessages(apiClient.buildRequestBody(params)).enqueue(new ResultCallback<LiveVideoDataInfo>() {
            @Override
            public void onSuccess(LiveVideoDataInfo data) {
                if (isDestroyed()) {
                    return;
                }
                viewerCountText.setText(String.format("%d人观看", data.getNumMap().getUserNum()));
                List<LiveVideoDataInfo.ImListDTO> messages = data.getImList();
                if (messages != null && !messages.isEmpty()) {
                    // The server lists the newest message first, so the id is taken before the
                    // list is reversed: [m9, m8, m7] sets maxMsgId to m9 and queues m7, m8, m9.
                    maxMsgId = messages.get(0).getMsgId();
                    Collections.reverse(messages);
                    imMessageQueue.addAll(messages);
                }
                // The next poll is scheduled only from inside a reply, so a single poll chain runs
                // at a time, spaced by the server's interval.
                handler.postDelayed(SpeechVoiceLiveVideoH5Activity.this::pollMessages, data.getImPollMilliseconds());
            }

            @Override
            public void onError(ApiError error) {
                if (!isDestroyed()) {
                    // A failed poll is retried after one second, and the same maxMsgId is asked
                    // for again.
                    handler.postDelayed(SpeechVoiceLiveVideoH5Activity.this::pollMessages, 1000);
                }
            }
        });
    }

    /**
     * Once the goods list is in, the goods button bounces and its first goods flies out to the
     * popup (BounceAnimationListener and the path listeners), once.
     */
    public void onTick() {
        new ProgressTicker(this).run();
        // An empty goods list never starts the animation, and goodsShown stays false, so a later
        // tick can still start it.
        if (!goodsShown && liveVideoAccessory != null && !liveVideoAccessory.getAccessoryList().isEmpty()) {
            goodsShown = true;
            // Moves the button up by half its height: an 80-pixel button rises 40 pixels and
            // bounces back down.
            Animation bounce = new TranslateAnimation(0, 0, 0, -goodsButton.getHeight() / 2f);
            bounce.setDuration(600);
            bounce.setInterpolator(new BounceInterpolator());
            bounce.setAnimationListener(new BounceAnimationListener(this, liveVideoAccessory));
            goodsButton.startAnimation(bounce);
        }
    }

    /**
     * The popup shows the first goods of the list.
     */
    public void bindAccessory(LiveVideoAccessory accessory) {
        // The list must not be empty, because the first goods is read without a check.
        LiveVideoGood good = accessory.getAccessoryList().get(0);
        ImageLoader.getInstance().loadImage(this, good.getPicUrl(), (ImageView) findViewById(R.id.xlx_voice_h5_accessory_pic));
        ((TextView) findViewById(R.id.xlx_voice_h5_accessory_title)).setText(good.getTitle());
        ((TextView) findViewById(R.id.xlx_voice_h5_accessory_price)).setText("¥" + good.getPrice());
    }

    public void onViewFadeEnd(View view, boolean visible) {
        // Called when a fade ends; a view faded out becomes GONE, so it stops taking touches.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The ad's H5 page in a panel that slides up from the bottom over the dimmed room.
     */
    public class PanelHelper {
        public final View panel = findViewById(R.id.xlx_voice_h5_panel);
        public final WebView webView = findViewById(R.id.xlx_voice_h5_web);

        public void open() {
            // getUrl() stays null until a page has been loaded, so JavaScript is switched on and
            // the ad page is loaded only on the first open.
            if (webView.getUrl() == null) {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(landingPageDetails.getAdUrl());
            }
            overlayView.setVisibility(View.VISIBLE);
            // The overlay's alpha is reset to 0 so that each opening fades in from transparent,
            // even right after a close.
            overlayView.setAlpha(0f);
            overlayView.animate().alpha(1f).setDuration(200).setListener(new ViewFadeEndListener(SpeechVoiceLiveVideoH5Activity.this, overlayView, true));
            panel.setVisibility(View.VISIBLE);
            // The panel starts one panel height below its place and slides up to 0.
            panel.setTranslationY(panel.getHeight());
            // Clears the listener that close() left on the panel's animator, which would otherwise
            // set the panel to GONE at the end of this slide.
            panel.animate().translationY(0).setDuration(300).setListener(null);
        }

        public void close() {
            // Both views are set to GONE only when their animations end.
            overlayView.animate().alpha(0f).setDuration(200).setListener(new ViewFadeEndListener(SpeechVoiceLiveVideoH5Activity.this, overlayView, false));
            panel.animate().translationY(panel.getHeight()).setDuration(300)
                    .setListener(new ViewFadeEndListener(SpeechVoiceLiveVideoH5Activity.this, panel, false));
        }

        public boolean isOpen() {
            // The panel stays visible until its closing slide ends, so a back press during the
            // slide calls close() again.
            return panel.getVisibility() == View.VISIBLE;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.replay();
        // Progress runs only while the page is resumed; onPause cancels the ticker before pausing
        // the player.
        progressTicker.startRepeating(this::onTick);
    }

    @Override
    public void onPause() {
        super.onPause();
        progressTicker.cancel();
        videoPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending poll and any other tasks posted to the handler, which ends the poll
        // chain.
        handler.removeCallbacksAndMessages(null);
        videoPlayer.clearMediaListener(playerListener);
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open panel; the quit button is pressed only when it is
        // visible, and otherwise the press is ignored.
        if (panelHelper.isOpen()) {
            panelHelper.close();
        } else if (closeView.getVisibility() == View.VISIBLE) {
            closeView.performClick();
        }
    }
}
