/*
 * Provides the shared part of a live-stream ad screen; a subclass supplies the layout, and the
 * constructor binds its views, the emoji panel and the listeners. bind fills in the ad details,
 * starts a repeating drain that moves queued chat messages into the list, and sends the first
 * message fetch. Each response queues newer messages and posts the next fetch on mainHandler. This
 * continues until release sets destroyed and removes the pending call and callbacks. resume clears
 * destroyed and calls bind again with the stored details, while the other members handle comments,
 * likes, slide and fade animations and download progress on the button.
 */
package voice.live.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.HttpResponse;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoDataInfo;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.PageContent;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.adapter.MessageAdapter;
import com.meltara.speech.voicereadsdk.popup.PhrasesPopupWindow;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;
import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceLoveLayout;
import com.meltara.speech.voicereadsdk.widget.EmojiPanel;
import com.meltara.speech.voicereadsdk.input.KeyboardUtil;

import api.Analytics;
import api.ApiClient;
import net.ApiError;
import net.ApiResponseCallback;
import viewanim.ViewAnimUtils;
import app.download.AppDownloader;
import app.imageload.ImageLoader;
import net.CancelableCall;
import app.util.RepeatingHandler;
import app.util.LandingNavigator;
import app.util.ThrottledClickListener;
import app.util.ToastUtils;
import app.util.ViewTouchListener;
import speech.ad.AdManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Abstract so each subclass picks its layout through getLayoutId; as an AppDownloader.Listener it
 * mirrors download progress on downloadButton.
 */
public abstract class LiveRoomView extends FrameLayout implements AppDownloader.Listener {
   public SpeechVoiceLiveVideoV2Activity activity;

   public TextureView videoView;
   public AspectRatioFrameLayout videoContainer;
   public RecyclerView messageList;
   public ImageView iconView;
   public TextView adNameView;
   public TextView viewerCountView;
   public View emojiButton;
   public View clickMask;
   public TextView phraseButton;
   public View emojiPanelContainer;
   public EditText commentInput;
   public TextView sendView;
   public ViewGroup actionContainer;
   public TextView chatTipView;
   public XlxVoiceLoveLayout loveLayout;
   public TextView likeView;
   public ViewGroup adTagContainer;
   public ViewGroup emojiContainer;
   public MessageAdapter messageAdapter;

   /**
    * Set by slideInView; while it runs, further slideInView calls only restart the fade-out timer
    * instead of starting another slide.
    */
   public AnimatorSet slideAnimator;

   /**
    * Messages fetched but not yet shown; onLiveInfoLoaded appends to the tail and drainMessages
    * takes one from the head per pass.
    */
   public Queue<LiveVideoDataInfo.ImListDTO> pendingMessages = new LinkedList<>();

   public boolean keyboardShown = false;
   /**
    * Latest poll task posted by scheduleNextPoll, kept so release can remove it from mainHandler
    * before it runs.
    */
   public Runnable refreshRunnable;
   /**
    * Latest fetch call; release cancels it so no callback reschedules polling after teardown.
    */
   public CancelableCall<HttpResponse<LiveVideoDataInfo>> pendingRequest;
   /**
    * Sent with every fetch; starts at "0" and is replaced by the id of the first entry of each
    * non-empty response.
    */
   public String maxMsgId = "0";
   /**
    * Checked before each fetch; set by release and cleared by resume.
    */
   public boolean destroyed = false;
   /**
    * Counts like taps handled in onToggleClick for this view and is passed to onLikeCountChanged.
    */
   public int likeCount = 0;
   public Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * elapsedRealtime in ms of the last drain pass that passed its gate, used to space out
    * messages.
    */
   public long lastMessageTime;

   public EmojiPanel emojiPanel;

   public AdvertDistributeDetails advertDetails;
   public LandingPageDetails details;

   /**
    * Delay in ms between fetches; 1000 until the first successful response supplies its own value.
    */
   public int pollIntervalMs = 1000;

   public final IVideoPlayer videoPlayer;

   /**
    * Position in a fetched list whose message id becomes maxMsgId.
    */
   public final static int DEFAULT_INDEX = 0;

   /**
    * Runs drainMessages repeatedly; cancelled in release and onDetachedFromWindow.
    */
   public final RepeatingHandler uiTasks = new RepeatingHandler();

   /**
    * The order is required: the layout must be inflated before bindViews looks up ids, and
    * bindViews must fill commentInput and emojiContainer before initEmojiPanel and bindListeners
    * use them.
    */
   public LiveRoomView(@NonNull SpeechVoiceLiveVideoV2Activity activity) {
      super(activity);
      this.activity = activity;

      videoPlayer = activity.getVideoPlayer();

      // attachToRoot is true, so the inflated children sit directly inside this FrameLayout.
      LayoutInflater.from(activity).inflate(getLayoutId(), this, true);
      setLayoutParams(new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT
      ));

      bindViews();
      initEmojiPanel();
      bindListeners();
      messageAdapter = new MessageAdapter(activity);
      messageList.setAdapter(messageAdapter);
   }

   public ImageView appIconView;
   public TextView introView;
   public TextView appNameView;
   public TextView downloadButton;

   /**
    * Called from the superclass constructor before any subclass field initializer runs, so an
    * implementation must not rely on its own fields.
    */
   public abstract int getLayoutId();

   /**
    * While null, onDownloadClick does nothing and onDetachedFromWindow skips removing the
    * listener.
    */
   public AppDownloader downloader;

   /**
    * Each tap does exactly one thing, in priority order: hide the keyboard if it is shown, else
    * close an open emoji panel, else add a floating heart and count a like.
    */
   private void onToggleClick(View v) {
      if (keyboardShown) {
         hideKeyboard();
      } else if (emojiPanel.panelView.isShown()) {
         emojiPanel.closePanel(false);
         emojiPanelContainer.setVisibility(GONE);
      } else {
         // 增加点赞数，播放动画
         if (loveLayout != null) {
            loveLayout.addLove();
            likeCount++;
            // The new count is only reported when the layout has a like_count view.
            if (likeView != null) {
               onLikeCountChanged(likeCount);
            }
         }
      }
   }

   /**
    * Empty hook; subclasses override it to show the count.
    */
   public void onLikeCountChanged(int likeCount) { }

   /**
    * Runs as the delayed hideRunnable, so it clears that field first. Right-to-left only fades
    * over 200 ms; otherwise it fades and slides right by the view's width over 400 ms.
    */
   private void fadeOutView(boolean isRightToLeft, View view) {
      hideRunnable = null;

      if (isRightToLeft) {
         view.animate()
                 .alpha(0f)
                 .setDuration(200)
                 .start();
      } else {
         AnimatorSet animatorSet = new AnimatorSet();
         ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
         // The view is left shifted by its width; the next slideInView animates translationX back
         // to 0.
         ObjectAnimator slideOut = ObjectAnimator.ofFloat(view, "translationX", 0f, view.getWidth());
         animatorSet.setDuration(400);
         animatorSet.playTogether(fadeOut, slideOut);
         animatorSet.start();
      }
   }

   /**
    * Returning true for the send action marks it handled; every other action falls through to the
    * editor's default.
    */
   private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if (actionId == EditorInfo.IME_ACTION_SEND) {
         sendComment();
         return true;
      }
      return false;
   }

   /**
    * A height above zero means the keyboard is up. When it closes, the emoji container becomes
    * INVISIBLE (keeping its space) unless the emoji panel is open inside it.
    */
   private void onKeyboardStateChanged(int keyboardHeight) {
      keyboardShown = keyboardHeight > 0;

      if (keyboardShown) {
         emojiPanelContainer.setVisibility(VISIBLE);
      } else {
         if (!emojiPanel.panelView.isShown()) {
            emojiPanelContainer.setVisibility(INVISIBLE);
         }
      }
   }

   /**
    * If a slide is running or the view is already fully opaque, it only restarts the 3000 ms
    * fade-out timer. Otherwise it makes the view opaque and animates translationX from -width
    * (isRightToLeft) or +width to 0 over 800 ms. Example: width 300 with isRightToLeft false goes
    * from 300 to 0.
    */
   public void slideInView(View targetView, boolean isRightToLeft) {
      if (isAnimating(slideAnimator) || targetView.getAlpha() == 1f) {
         scheduleFadeOut(targetView, isRightToLeft);
      } else {
         targetView.setAlpha(1f);

         slideAnimator = new AnimatorSet();
         ObjectAnimator slide = ObjectAnimator.ofFloat(targetView, "translationX",
                 targetView.getWidth() * (isRightToLeft ? -1 : 1), 0f);
         slide.setDuration(800);
         slideAnimator.playSequentially(slide);

         slideAnimator.addListener(new SlideAnimatorListener(this, targetView, isRightToLeft));
         slideAnimator.start();
      }
   }

   /**
    * The pending fade-out task; scheduleFadeOut removes the old one before posting a new one, so
    * at most one is queued.
    */
   public Runnable hideRunnable;

   /**
    * Plays in sequence: slide in from one width to the left over 800 ms, then after a 3000 ms
    * start delay fade to transparent over 200 ms, about 4000 ms in total. Returns the started set.
    */
   public AnimatorSet playEntryAnimation(View targetView) {
      targetView.setAlpha(1f);

      AnimatorSet set = new AnimatorSet();

      ObjectAnimator slide = ObjectAnimator.ofFloat(targetView, "translationX",
              targetView.getWidth() * -1f, 0);
      slide.setDuration(800);

      ObjectAnimator fade = ObjectAnimator.ofFloat(targetView, "alpha", 1, 0);
      fade.setDuration(200);
      fade.setStartDelay(3000);

      set.playSequentially(slide, fade);
      set.start();
      return set;
   }


   /**
    * Pulses only when the config's download action is 1: the view scales about its center from 1
    * to maxScale in 500 ms and back, repeating without end. Example: maxScale 1.1 grows to 110%
    * and back once per second.
    */
   public void startPulse(View actionContainer, float maxScale) {
      if (details.getAdvertTypeConfig().getDownloadAction() == 1) {
         ScaleAnimation animation = new ScaleAnimation(
                 1f, maxScale,
                 1f, maxScale,
                 Animation.RELATIVE_TO_SELF, 0.5f,
                 Animation.RELATIVE_TO_SELF, 0.5f);

         animation.setDuration(500);
         animation.setRepeatMode(Animation.REVERSE);
         animation.setRepeatCount(Animation.INFINITE);

         actionContainer.startAnimation(animation);
      }
   }

   /**
    * The first entry's id becomes maxMsgId, and then the list is reversed in place, so its last
    * entry is queued first. Example: [c, b, a] sets maxMsgId to c's id and queues a, b, c. An
    * empty or null list changes nothing.
    */
   public void onLiveInfoLoaded(LiveVideoDataInfo data) {
      viewerCountView.setText(String.format("%d人观看", data.getNumMap().getUserNum()));

      List<LiveVideoDataInfo.ImListDTO> messages = data.getImList();
      if (messages != null && !messages.isEmpty()) {
         maxMsgId = messages.get(DEFAULT_INDEX).getMsgId();
         Collections.reverse(messages);
         pendingMessages.addAll(messages);
      }
   }

   /**
    * bindDetails runs first because the fetch below reads advertDetails. The drain starts even
    * when destroyed, but the fetch is skipped then.
    */
   public void bind(LandingPageDetails landingPageDetails) {
      bindDetails(landingPageDetails);

      startMessageDrain();

      if (!destroyed) {
         ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
         HashMap<String, Object> params = new HashMap<>();
         params.put("adId", advertDetails.getAdId());
         params.put("maxMsgId", maxMsgId);
         CancelableCall<HttpResponse<LiveVideoDataInfo>> call =
                 apiClient.service.fetchLiveMessages(apiClient.buildRequestBody(params));
         pendingRequest = call;
         // The callback schedules the next poll on both success and error, so this one call starts
         // the polling loop.
         call.enqueue(new LiveMessageCallback(this));
      }

      // Emojis come from a single space-separated string; consecutive spaces give empty entries,
      // while trailing empty entries are dropped by String.split.
      emojiPanel.setEmojis(Arrays.asList(
              landingPageDetails.getAdvertTypeConfig().getEmojiList().split(" ")));
   }

   /**
    * Shows at most one message per call and relies on uiTasks to call it again and again. Example:
    * with 5 queued a message is shown on every pass; with 2 queued the next one waits until more
    * than 700 ms have passed since the last pass that got through.
    */
   private void drainMessages() {
      // 积压超过 3 条或距上次超过 700ms 时取出一条消息
      if (pendingMessages.size() > 3 ||
              SystemClock.elapsedRealtime() - lastMessageTime > 700) {
         LiveVideoDataInfo.ImListDTO next = pendingMessages.poll();

         if (next != null) {

            MessageAdapter adapter = this.messageAdapter;
            // Only chooses the kind of notification: a single insert when fewer than 3 remain
            // queued, a full refresh when a backlog remains. The scroll below happens in both
            // cases.
            boolean shouldScroll = pendingMessages.size() < 3;

            adapter.items.add(next);
            if (shouldScroll) {
               adapter.notifyItemInserted(adapter.items.size() - 1);
            } else {
               adapter.notifyDataSetChanged();
            }

            messageList.scrollToPosition(messageAdapter.items.size() - 1);
         }

         // This is updated even when the queue was empty, so a message that arrives after an idle
         // period can still wait up to 700 ms.
         lastMessageTime = SystemClock.elapsedRealtime();
      }
   }

   /**
    * Null counts as not animating; isStarted also covers an animator still in its start delay.
    */
   public boolean isAnimating(Animator animator) {
      return animator != null && (animator.isRunning() || animator.isStarted());
   }

   /**
    * Empty hook for subclasses that react to playback position.
    */
   public void onTimeUpdate(long position) { }

   /**
    * Stops polling and the pending fade-out and drain, but keeps the queue, the list and the
    * details so that resume can bind again.
    */
   public void release() {
      destroyed = true;

      if (refreshRunnable != null) {
         mainHandler.removeCallbacks(refreshRunnable);
         refreshRunnable = null;
      }
      if (pendingRequest != null) {
         pendingRequest.cancel();
         pendingRequest = null;
      }

      if (this.hideRunnable != null) {
         mainHandler.removeCallbacks(hideRunnable);
      }

      uiTasks.cancel();
   }

   /**
    * Stops the drain and detaches from the downloader; polling stops only through release.
    */
   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      if (downloader != null) {
         downloader.removeListener(this);
      }
      uiTasks.cancel();
   }

   /**
    * Uses commentInput's window token, so the keyboard is hidden for this window whichever view
    * has focus.
    */
   public final void hideKeyboard() {
      InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
         imm.hideSoftInputFromWindow(this.commentInput.getWindowToken(), 0);
      }
   }

   /**
    * Each call pushes the fade to 3000 ms after the latest call. Example: calls at 0 ms and 2000
    * ms fade the view at 5000 ms.
    */
   public final void scheduleFadeOut(View view, boolean isRightToLeft) {
      if (this.hideRunnable != null) {
         this.mainHandler.removeCallbacks(this.hideRunnable);
      }
      Runnable runnable = () -> this.fadeOutView(isRightToLeft, view);
      this.hideRunnable = runnable;
      this.mainHandler.postDelayed(runnable, 3000L);
   }

   /**
    * Reuses the details stored by an earlier bind, so it must follow one.
    */
   public void resume() {
      destroyed = false;
      bind(details);
   }

   /**
    * The tag row is cleared before it is rebuilt, so a repeated bind from resume does not
    * duplicate tags.
    */
   public void bindDetails(LandingPageDetails details) {
      this.details = details;
      advertDetails = details.getAdvertDetails();
      PageContent pageContent = details.getAdvertTypeConfig().getPageContent();

      // 加载图标
      ImageLoader.getInstance().loadImage(activity, advertDetails.getIconUrl(), iconView);
      // 设置名称
      adNameView.setText(advertDetails.getAdName());

      // 聊天提示
      chatTipView.setText(details.getAdvertTypeConfig().getChetTip());

      List<PageContent.AdTagDTO> adTags = pageContent.getAdTags();

      // 清空并按顺序重新 addView
      adTagContainer.removeAllViews();

      // 遍历创建并添加
      for (PageContent.AdTagDTO tag : adTags) {
         // Inflating with attachToRoot false applies the container's layout params, and the view
         // is added explicitly below, which keeps the config's tag order.
         View item = LayoutInflater.from(activity)
                 .inflate(R.layout.live_ad_tag_item,  adTagContainer, false);
         ImageLoader.getInstance().loadImage(
                 activity,
                 tag.getIcon(),
                 (ImageView) item.findViewById(R.id.tag_icon)
         );
         TextView tv = item.findViewById(R.id.tag_text);
         tv.setText(tag.getText());

         adTagContainer.addView(item);
      }


      // 应用卡片
      ImageLoader.getInstance().loadImage(activity, pageContent.getAppIcon(), appIconView);
      appNameView.setText(pageContent.getAppName());
      introView.setText(pageContent.getAdIntroduce());
      downloadButton.setText(pageContent.getAppButton());

   }

   /**
    * 发送信息
    */
   public final void sendMessage(String content) {
      ApiClient.ApiClientHolder.INSTANCE.postComment(
              advertDetails.getAdId(), content, getNickname()
      ).enqueue(new ApiResponseCallback<Object>() {
         @Override
         public void onFailure(ApiError error) {
            ToastUtils.showToastIfEnabled(error.message);
         }
      });

      emojiPanel.closePanel(false);
      emojiPanelContainer.setVisibility(GONE);
      hideKeyboard();
   }

   /**
    * Falls back to an empty nickname when AdManager has no slot.
    */
   public String getNickname() {
      AdSlot adSlot = AdManager.Holder.INSTANCE.getSlot();
      return adSlot != null ? adSlot.getNickname() : "";
   }

   /**
    * Empty input is ignored. The field is cleared only after sendMessage has been given the text.
    */
   public final void sendComment() {
      String text = this.commentInput.getText().toString();
      if (TextUtils.isEmpty(text)) return;
      Analytics.reportEvent("live_published_click",
              Collections.singletonMap("content", text));
      sendMessage(this.commentInput.getText().toString());
      this.commentInput.setText("");
   }

   /**
    * Needs emojiContainer and commentInput already bound, which the constructor order guarantees.
    */
   public void initEmojiPanel() {
      emojiPanel = new EmojiPanel(activity)
              .attach(emojiContainer);
      emojiPanel.inputView = commentInput;

      commentInput.setOnTouchListener(new ViewTouchListener(emojiPanel));

      emojiPanel.maskView = findViewById(R.id.emoji_mask);
   }


   /**
    * Nullable views such as loveLayout and likeView are checked where they are used.
    */
   public void bindViews() {
      videoView = findViewById(R.id.video_texture);
      videoContainer = findViewById(R.id.video_container);
      messageList = findViewById(R.id.message_list);
      iconView = findViewById(R.id.ad_icon);
      adNameView = findViewById(R.id.ad_name);
      viewerCountView = findViewById(R.id.viewer_count);

      emojiButton = findViewById(R.id.emoji_button);

      clickMask = findViewById(R.id.click_mask);
      phraseButton = findViewById(R.id.phrase_button);
      emojiPanelContainer = findViewById(R.id.emoji_panel_container);
      commentInput = findViewById(R.id.comment_input);

      sendView = findViewById(R.id.send_button);
      actionContainer = findViewById(R.id.action_container);
      chatTipView = findViewById(R.id.chat_tip);
      loveLayout = findViewById(R.id.love_layout);
      likeView = findViewById(R.id.like_count);

      adTagContainer = findViewById(R.id.ad_tag_container);
      emojiContainer = findViewById(R.id.emoji_container);

      findViewById(R.id.emoji_entry).setOnClickListener(new ThrottledClickListener() {
         @Override
         public void onThrottledClick(View v) {
            // The container is made visible before toggling, so the panel opens inside a shown
            // parent.
            emojiPanelContainer.setVisibility(VISIBLE);
            emojiPanel.toggle();
         }
      });

      findViewById(R.id.emoji_hide).setOnClickListener(new ThrottledClickListener() {
         @Override
         public void onThrottledClick(View v) {
            emojiPanel.toggle();
         }
      });

      appIconView = findViewById(R.id.app_icon);
      introView = findViewById(R.id.app_intro);
      appNameView = findViewById(R.id.app_name);
      downloadButton = findViewById(R.id.download_button);
   }

   public void bindListeners() {
      chatTipView.setOnClickListener(new ThrottledClickListener() {
         @Override
         public void onThrottledClick(View v) {
            KeyboardUtil.showKeyboard(activity, commentInput);
            Analytics.reportEvent("live_comment_click");
         }
      });

      emojiButton.setOnClickListener(this::onToggleClick);

      commentInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The send button's background reflects on each edit whether there is text to send.
            sendView.setBackgroundResource(TextUtils.isEmpty(s) ? R.drawable.send_bg_empty : R.drawable.send_bg_filled);
         }

         @Override
         public void afterTextChanged(Editable s) {
         }
      });

      sendView.setOnClickListener(new ThrottledClickListener() {
         @Override
         public void onThrottledClick(View v) {
            sendComment();
         }
      });

      phraseButton.setOnClickListener(new ThrottledClickListener() {
         @Override
         public void onThrottledClick(View v) {
            Analytics.reportEvent("live_phrases_click");
            PhrasesPopupWindow popup = new PhrasesPopupWindow(activity);
            // A picked phrase goes straight to sendMessage, so it skips sendComment's empty check
            // and its analytics event.
            popup.listener = str -> sendMessage(str);

            List<String> commonWords = details.getAdvertTypeConfig()
                    .getPageContent()
                    .getCommonWords();
            PhrasesPopupWindow.PhraseAdapter adp = popup.adapter;

            // A null list clears the current items; otherwise the adapter takes the config's list
            // object itself.
            if (commonWords == null) {
               adp.items.clear();
            } else {
               adp.items = commonWords;
            }
            adp.notifyDataSetChanged();
            popup.showAtLocation(LiveRoomView.this, Gravity.BOTTOM, 0, 0);
         }
      });

      // Keyboard height changes feed onKeyboardStateChanged, which keeps keyboardShown current for
      // onToggleClick.
      KeyboardUtil.setKeyboardListener(activity, height -> {
         this.onKeyboardStateChanged(height);
      });
      commentInput.setOnEditorActionListener((view, actionId, event) -> onEditorAction(view, actionId, event));

      downloadButton.setOnClickListener(new ThrottledClickListener() {
         @Override
         public void onThrottledClick(View v) {
            onDownloadClick();
         }
      });
   }

   /**
    * The navigation runs on every click, but the download report is sent only when the app is
    * neither installed nor already downloaded.
    */
   public void onDownloadClick() {
      if (this.downloader == null) {
         return;
      }

      // Checked before the click is handled, since starting the download makes the local file.
      boolean newDownload = !downloader.isInstalled() && !downloader.hasLocalFile();
      LandingNavigator.openLandingPage(activity, this.downloader, details, "landing_download_click");

      if (newDownload) {
         ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
         HashMap<String, Object> params = new HashMap<>();
         params.put("logId", advertDetails.getLogId());
         params.put("nickname", getNickname());
         // The response is ignored apart from what the default callback does.
         apiClient.service.reportDownload(apiClient.buildRequestBody(params))
                 .enqueue(new ApiResponseCallback<Object>());
      }
   }

   /**
    * The container is hidden only when the panel was actually open, so a container shown for the
    * keyboard stays as it is.
    */
   public void hideEmojiPanel() {
      boolean changed = false;
      if (emojiPanel.panelView.isShown()) {
         emojiPanel.closePanel(false);
         changed = true;
      }
      if (changed) {
         this.emojiPanelContainer.setVisibility(GONE);
      }
   }

   /**
    * drainMessages keeps running through uiTasks until release or detach cancels it.
    */
   public final void startMessageDrain() {
      this.uiTasks.startRepeating(this::drainMessages);
   }

   /**
    * The delay is read when posting, so a new pollIntervalMs applies from the next scheduling.
    * Only the latest task is kept in refreshRunnable.
    */
   public final void scheduleNextPoll() {
      Runnable runnable = this::pollMessages;
      refreshRunnable = runnable;
      mainHandler.postDelayed(runnable, pollIntervalMs);
   }

   /**
    * Sends the same request as bind. Returning early when destroyed ends the loop, because no
    * callback fires to post another poll.
    */
   public final void pollMessages() {
      if (destroyed) {
         return;
      }
      ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
      HashMap<String, Object> params = new HashMap<>();
      params.put("adId", advertDetails.getAdId());
      params.put("maxMsgId", maxMsgId);
      CancelableCall<HttpResponse<LiveVideoDataInfo>> call =
              apiClient.service.fetchLiveMessages(apiClient.buildRequestBody(params));
      pendingRequest = call;
      call.enqueue(new LiveMessageCallback(this));
   }

   @Override
   public void onInstalled(String packageName) { }

   /**
    * Shows the percentage both as the button's progress look and as text, for example 42 becomes
    * "42%".
    */
   @Override
   public void onProgress(int progress) {
      ViewAnimUtils.updateProgress(this.downloadButton, progress);
      downloadButton.setText(progress +"%");
   }

   /**
    * Clears the progress look and restores the button label from the page content.
    */
   @Override
   public void onFinish() {
      ViewAnimUtils.resetAnim(this.downloadButton);
      downloadButton.setText(
              details.getAdvertTypeConfig().getPageContent().getAppButton()
      );
   }

   @Override
   public void onRetry() { }
}
