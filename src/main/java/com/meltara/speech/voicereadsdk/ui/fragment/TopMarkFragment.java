/*
 * Runs the top bar of an ad landing page: an ad label, a reward tip or countdown, an optional mute
 * box and a close button that appears after a configured wait. Arguments and the host activity's
 * intent seed the reward and close state in onAttach and onCreate, and initView binds the views.
 * onResume and onPause start and cancel two CountDownTimers, which continue from the saved
 * remaining time. Pressing close reports the click and then does one of three things: it closes
 * all ads, it looks up an easily task with a five-second timeout, or it shows a quit dialog that
 * pauses media and the auto countdown. Reward, elapsed and close state pass to and from other
 * activities as intent extras.
 */
package com.meltara.speech.voicereadsdk.ui.fragment;

import app.dialog.AwardedQuitDialog;
import app.dialog.LoadingDialog;
import app.dialog.NotGetRewardDialog;
import app.dialog.QuitDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskResp;
import com.meltara.speech.voicereadsdk.bean.resp.Reward;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.CloseButtonConfig;
import com.meltara.speech.voicereadsdk.bean.resp.landing.EasilyTaskConfig;
import com.meltara.speech.voicereadsdk.bean.resp.landing.GlobalQuitDialogConfig;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.MaterialConfig;
import com.meltara.speech.voicereadsdk.bean.resp.landing.ReadPlanData;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebLocationActivity;
import com.meltara.speech.voicereadsdk.ui.activity.easily.SpeechVoiceEasilyDialog1Activity;
import com.meltara.speech.voicereadsdk.ui.activity.easily.SpeechVoiceEasilyListActivity;
import com.meltara.speech.voicereadsdk.ui.activity.easily.SpeechVoiceEasilyQuitDialogActivity;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceVerticalTextSwitcher;

import app.util.ActivityStack;
import app.util.AdRewardUtils;
import app.util.ReportUtils;
import app.util.StringUtils;
import app.util.ThrottledClickListener;
import app.util.ViewUtils;

import net.ApiError;
import net.ResultCallback;

import advert.AdvertDataUtil;
import common.MainThreadHandler;

import api.Analytics;
import api.ApiClient;

import player.MediaPlayerController;

import speech.ad.AdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TopMarkFragment extends Fragment {

    public static final String EXTRA_AUTO_COUNT_DOWN = "extra_auto_count_down";
    public static final String EXTRA_HAS_SOUND_CONTROL = "extra_has_sound_control";
    public static final String STATE_REWARDED = "state_rewarded";
    /**
     * Request code for the web page opened from the task tip; onActivityResult only reads results
     * carrying this code.
     */
    public static final int REQUEST_WEB_LOCATION = 4743;

    public boolean isAutoCountDown = false;
    public boolean hasSoundControl = false;
    public View cbMute;
    public View dividerClose;
    public LandingPageDetails landingPageDetails;
    public CountDownTimer rewardCountDownTimer;
    public AdvertDistributeDetails advertDetails;
    public MediaControlListener onMediaControlListener;

    /**
     * Only feeds the processStatus report parameter: 2 once a task has been started, otherwise 1.
     */
    private boolean isStaredTask;
    private TextView tvClose;
    private View layoutClose;
    private CountDownTimer closeCountDownTimer;
    /**
     * Full reward wait in millis; the 60000 default is replaced in onCreate from the page's reward
     * wait seconds.
     */
    private long needCountDownMillis = 60000L;
    private boolean isShowClose = true;
    /**
     * Remaining close-button wait in millis; zero or less means the wait is over and the button
     * may show.
     */
    private long closeSurplusMillis;
    private String closeText = "关闭";
    public boolean isFromMaterial = false;
    public boolean isGetReward;
    public XlxVoiceVerticalTextSwitcher tvCountDown;
    private XlxVoiceVerticalTextSwitcher tvAdMark;
    private RewardGetListener onRewardGetListener;
    /**
     * Reward time already elapsed in millis, kept between 0 and needCountDownMillis; once rewarded
     * it equals needCountDownMillis.
     */
    private long rewardPassedMillis;
    private DialogInterface.OnClickListener onQuitDialogConfirmClickListener;
    /**
     * The default exit action closes every ad screen; a host can replace it through
     * setOnQuitDialogExitClickListener.
     */
    private DialogInterface.OnClickListener onQuitDialogExitClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
        }
    };
    /**
     * When false, closeAd queries easily tasks with type 3 instead of the configured type.
     */
    private boolean hasExperienceTask = true;

    public static TopMarkFragment findOrAddFragment(FragmentManager fm, int containerId, LandingPageDetails pageDetails) {
        return findOrAddFragment(fm, containerId, pageDetails, false, false);
    }

    public static TopMarkFragment findOrAddFragment(FragmentManager fm, int containerId, LandingPageDetails pageDetails, boolean showVolume, boolean isAutoCountDown) {
        // A fragment already in the container, for example one restored after recreation, is
        // reused as is, so pageDetails and the flags of this call are then ignored.
        Fragment fragment = fm.findFragmentById(containerId);
        TopMarkFragment topMarkFragment;
        if (fragment instanceof TopMarkFragment) {
            topMarkFragment = (TopMarkFragment) fragment;
        } else {
            topMarkFragment = newInstance(pageDetails, showVolume, isAutoCountDown);
            // commit() runs asynchronously, so the new fragment's views do not exist yet when it
            // is returned; only field setters such as setOnMediaControlListener are usable right
            // away.
            fm.beginTransaction().add(containerId, topMarkFragment).commit();
        }

        return topMarkFragment;
    }

    public static TopMarkFragment newInstance(LandingPageDetails pageDetails, boolean showVolume, boolean isAutoCountDown) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_landing_page_details", pageDetails);
        bundle.putBoolean(EXTRA_HAS_SOUND_CONTROL, showVolume);
        bundle.putBoolean(EXTRA_AUTO_COUNT_DOWN, isAutoCountDown);

        TopMarkFragment fragment = new TopMarkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Tells the listener first and then reports the reward for the current advert details; callers
     * decide when the not-rewarded to rewarded transition happened.
     */
    private void notifyGetReward() {
        if (onRewardGetListener != null) {
            onRewardGetListener.onRewardGet();
        }

        AdRewardUtils.reportReward(advertDetails);
    }

    /**
     * Adapts a MediaPlayerController to MediaControlListener: a checked mute box mutes the device,
     * and quit dialogs pause the player and replay it on dismiss.
     */
    public static TopMarkFragment obtainFragmentWithMedia(FragmentManager fragmentManager, int containerId, LandingPageDetails pageDetails, final MediaPlayerController mediaController) {
        return obtainFragmentWithMedia(fragmentManager, containerId, pageDetails, new MediaControlListener() {
            @Override
            public boolean pauseMedia() {
                return mediaController.pause();
            }

            @Override
            public void replayMedia() {
                mediaController.replay();
            }

            @Override
            public void onCheckedChanged(boolean checked) {
                mediaController.setDeviceMuted(checked);
            }
        });
    }

    /**
     * Without sound control but with auto countdown, the reward progresses on a timer while the
     * page is resumed.
     */
    public static TopMarkFragment obtainFragmentWithNormal(FragmentManager fragmentManager, int containerId, LandingPageDetails pageDetails) {
        return findOrAddFragment(fragmentManager, containerId, pageDetails, false, true);
    }

    /**
     * With sound control and no auto countdown, no timer runs; the reward advances only through
     * setMediaPlayPassMillis, setRewardCountDownMillis or updateIntent.
     */
    public static TopMarkFragment obtainFragmentWithMedia(FragmentManager fragmentManager, int containerId, LandingPageDetails pageDetails, MediaControlListener mediaControlListener) {
        TopMarkFragment fragment = findOrAddFragment(fragmentManager, containerId, pageDetails, true, false);
        fragment.setOnMediaControlListener(mediaControlListener);
        return fragment;
    }

    public interface EasilyTaskListener {
        void onNoEasilyTask();

        void onEasilyTaskResult(EasilyTaskResp data);
    }

    public void setOnRewardGetListener(RewardGetListener onRewardGetListener) {
        this.onRewardGetListener = onRewardGetListener;
    }

    public void setOnQuitDialogConfirmClickListener(DialogInterface.OnClickListener onQuitDialogConfirmClickListener) {
        this.onQuitDialogConfirmClickListener = onQuitDialogConfirmClickListener;
    }

    public void setOnQuitDialogExitClickListener(DialogInterface.OnClickListener onQuitDialogExitClickListener) {
        this.onQuitDialogExitClickListener = onQuitDialogExitClickListener;
    }

    private void cancelCloseCountDownTimer() {
        if (closeCountDownTimer != null) {
            closeCountDownTimer.cancel();
            closeCountDownTimer = null;
        }
    }

    /**
     * Writes the current reward state into an intent so the next activity can continue the
     * countdowns; updateIntent reads the same extras back. The close wait is left out for material
     * pages.
     */
    public void applyIntent(Intent intent) {
        intent.putExtra("extra_rewarded", isGetReward);
        intent.putExtra("extra_reward_count_down", rewardPassedMillis);
        if (!isFromMaterial) {
            intent.putExtra("extra_landing_close_count", closeSurplusMillis);
        }
    }

    public void cancelRewardCountTimer() {
        if (rewardCountDownTimer != null) {
            rewardCountDownTimer.cancel();
            rewardCountDownTimer = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xlx_voice_fragment_top_mark, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * The close wait and, with auto countdown, the reward countdown run while the page is in front
     * and resume from where they stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A timer is started only when none is running and the close wait is not yet over; each
        // tick stores the remaining time, so resuming continues from the last tick.
        if (isShowClose && closeSurplusMillis > 0 && closeCountDownTimer == null) {
            startCloseCountDownTimer();
        }
        if (isAutoCountDown && rewardCountDownTimer == null) {
            startRewardCountDownTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling also clears the fields to null, which is what lets onResume start fresh
        // timers.
        cancelCloseCountDownTimer();
        cancelRewardCountTimer();
    }

    public void closeAd() {
        // A page configured with pageQuitDialogIsShow 0 closes immediately, with no easily-task
        // lookup and no dialog.
        if (landingPageDetails.getPageQuitDialogIsShow() == 0) {
            ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
            return;
        }

        if (isNeedShowEasilyTask()) {
            // The configured task type is used only while an experience task exists; otherwise
            // type 3 is queried.
            final int easyTaskType = hasExperienceTask ? landingPageDetails.getEasyTaskConfig().getEasyTaskType() : 3;
            queryEasilyTask(easyTaskType, new EasilyTaskListener() {
                @Override
                public void onNoEasilyTask() {
                    showQuitDialog();
                }

                @Override
                public void onEasilyTaskResult(EasilyTaskResp data) {
                    startEasilyTaskQuitProcess(easyTaskType, data);
                }
            });
        } else {
            showQuitDialog();
        }
    }

    private void queryEasilyTask(final int type, final EasilyTaskListener easilyTaskListener) {
        AdSlot adSlot = advertDetails.getAdSlot();
        if (adSlot == null) {
            // Falls back to the AdManager slot when the advert details carry none; the user id and
            // extra come from whichever slot is chosen.
            adSlot = AdManager.Holder.INSTANCE.getSlot();
        }

        // Whichever of response, error or timeout arrives first flips this flag and calls the
        // listener; the later ones find it false and do nothing, so the listener runs once.
        final AtomicBoolean isCallback = new AtomicBoolean(true);
        final Runnable timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isCallback.getAndSet(false)) {
                    easilyTaskListener.onNoEasilyTask();
                }
            }
        };
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        ApiClient.ApiClientHolder.INSTANCE.getEasilyTask(type, adSlot.getUserId(), adSlot.getExtra()).enqueue(new ResultCallback<EasilyTaskResp>() {
            @Override
            public void onSuccess(EasilyTaskResp data) {
                // Removing the timeout here and dismissing the loading dialog happen before the
                // flag check, so a reply after the timeout still dismisses the dialog.
                MainThreadHandler.handler.removeCallbacks(timeOutRunnable);
                loadingDialog.dismiss();
                if (isCallback.getAndSet(false)) {
                    // A successful reply with an empty task list counts as no easily task.
                    if (StringUtils.isEmptyCollection(data.getEasyTaskData())) {
                        easilyTaskListener.onNoEasilyTask();
                    } else {
                        easilyTaskListener.onEasilyTaskResult(data);
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                MainThreadHandler.handler.removeCallbacks(timeOutRunnable);
                loadingDialog.dismiss();
                if (isCallback.getAndSet(false)) {
                    easilyTaskListener.onNoEasilyTask();
                }
            }
        });

        // The timeout is posted after the request is enqueued; if the reply came first, the flag
        // makes the later timeout a no-op.
        MainThreadHandler.handler.postDelayed(timeOutRunnable, 5000);
    }

    public void ensureCloseVisible() {
        // Shows the button only when the config allows it and the close wait has run out.
        setCloseVisible(isShowClose && closeSurplusMillis <= 0);
    }

    private void setCloseVisible(boolean visible) {
        // View updates are skipped while the fragment is not added, for example when an intent
        // update arrives after it was removed.
        if (!isAdded()) {
            return;
        }

        int visibility = visible ? View.VISIBLE : View.GONE;
        // With sound control only the close text and its divider toggle, leaving the rest of the
        // close layout in place; otherwise the whole layout toggles.
        if (hasSoundControl) {
            tvClose.setVisibility(visibility);
            dividerClose.setVisibility(visibility);
        } else {
            layoutClose.setVisibility(visibility);
        }
    }

    private void startCloseCountDownTimer() {
        // Counts down the remaining close wait in one-second ticks. For example, with
        // closeSurplusMillis 5000, onFinish sets it to 0 and shows the button.
        closeCountDownTimer = new CountDownTimer(closeSurplusMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                closeSurplusMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                closeSurplusMillis = 0;
                setCloseVisible(true);
            }
        };
        closeCountDownTimer.start();
    }

    public void initView(View view) {
        tvCountDown = view.findViewById(R.id.xlx_voice_tv_count_down);
        layoutClose = view.findViewById(R.id.xlx_voice_layout_close);
        tvClose = view.findViewById(R.id.xlx_voice_tv_close);
        tvAdMark = view.findViewById(R.id.xlx_voice_tv_ad_mark);
        // Reads the advert details set in onCreate, so initView must run after onCreate.
        tvAdMark.setTextList(advertDetails.getAdvertLabelText());

        cbMute = view.findViewById(R.id.xlx_voice_cb_mute);
        cbMute.setVisibility(hasSoundControl ? View.VISIBLE : View.GONE);
        dividerClose = view.findViewById(R.id.xlx_voice_divider_close);
        dividerClose.setVisibility(hasSoundControl ? View.VISIBLE : View.GONE);

        ensureCloseVisible();

        ((CheckBox) cbMute).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // control_type is 0 when the box becomes checked and 1 when it becomes unchecked.
                Analytics.reportEvent("voice_control_click", Collections.singletonMap("control_type", isChecked ? 0 : 1));
                if (onMediaControlListener != null) {
                    onMediaControlListener.onCheckedChanged(isChecked);
                }
            }
        });

        // The task tip opens the ad's web page, whose own bar carries the countdowns on.
        tvCountDown.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                MaterialConfig material = landingPageDetails.getMaterialConfig();
                // Nothing opens when there is no material config or its page URL is empty.
                if (material != null && !TextUtils.isEmpty(material.getPageUrl())) {
                    Intent intent = new Intent(getContext(), SpeechWebLocationActivity.class);
                    intent.putExtra("extra_landing_page_details", landingPageDetails);
                    intent.putExtra("extra_url", material.getPageUrl());
                    applyIntent(intent);
                    startActivityForResult(intent, REQUEST_WEB_LOCATION);
                }
            }
        });

        tvClose.setText(closeText);
        tvClose.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                reportQuitClickEvent();
                closeAd();
            }
        });

        // Text priority: the success tip when rewarded; then the task tip when nothing counts down
        // and a tip is set; otherwise the countdown from the stored elapsed time.
        if (isGetReward) {
            refreshGetReward();
        } else if (!isAutoCountDown && !TextUtils.isEmpty(landingPageDetails.getRewardTipsConfig().getTaskTips())) {
            setLeftTextViewText(landingPageDetails.getRewardTipsConfig().getTaskTips());
        } else {
            setRewardCountDownMillis(rewardPassedMillis);
        }
    }

    private void reportQuitClickEvent() {
        if (isFromMaterial) {
            // Material pages report the material id and the remaining close wait. Landing pages
            // report process status and whether an easily task would be offered.
            Map<String, Object> extraMap = Collections.singletonMap("closeSurplusMillis", closeSurplusMillis);
            Map<String, Object> finalParams = new HashMap<>();
            finalParams.put("materialId", landingPageDetails.getMaterialConfig().getId());
            finalParams.putAll(extraMap);

            ReportUtils.reportAdvertWithParams("material_quit_click", landingPageDetails.getAdvertDetails(), finalParams);
        } else {
            Map<String, Object> extraParams = getReportExtraParams(isNeedShowEasilyTask());
            ReportUtils.reportAdvertWithParams("landing_quit_click", landingPageDetails.getAdvertDetails(), extraParams);
        }
    }

    public long getRewardSurplusMills() {
        // Example: a 60000 ms wait with 20000 ms elapsed leaves 40000 ms.
        return needCountDownMillis - rewardPassedMillis;
    }

    public void startRewardCountDownTimer() {
        // Once rewarded no timer is created, so rewardCountDownTimer stays null.
        if (isGetReward) {
            return;
        }

        // Runs only the remaining part of the wait. Example: 60000 need and 20000 passed give a
        // 40000 ms timer; a tick with 30000 left reports 30000 passed.
        rewardCountDownTimer = new CountDownTimer(needCountDownMillis - rewardPassedMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setRewardCountDownMillis(needCountDownMillis - millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Passing the full wait flips the state to rewarded before listeners are notified.
                setRewardCountDownMillis(needCountDownMillis);
                notifyGetReward();
            }
        };

        rewardCountDownTimer.start();
    }

    public void setLeftTextViewText(CharSequence text) {
        if (!isAdded()) {
            return;
        }

        // ViewUtils puts an icon before the text, and the result replaces what the switcher shows.
        tvCountDown.setCurrentText(ViewUtils.prependIconText(getContext(), text));
    }

    public void setRewardCountDownMillis(long passedMillis) {
        // Below the full wait, it stores the elapsed time and fills ${duration} in the countdown
        // tip with the remaining time. At or beyond it, it shows the success tip, marks the reward
        // and clamps the elapsed time; listeners are not notified here.
        if (needCountDownMillis > passedMillis) {
            rewardPassedMillis = passedMillis;

            String countDown = StringUtils.secondsCeil(needCountDownMillis - passedMillis);
            setLeftTextViewText(landingPageDetails.getRewardTipsConfig().getCountdownTips().replace("${duration}", countDown));
        } else {
            refreshGetReward();
            isGetReward = true;
            rewardPassedMillis = needCountDownMillis;
        }
    }

    public void setMediaPlayPassMillis(long passedMillis) {
        // Comparing the flag before and after the update lets only the first crossing of the wait
        // notify; later calls past the wait stay silent.
        boolean oldIsGet = isGetReward;
        setRewardCountDownMillis(passedMillis);
        boolean nowIsGet = isGetReward;
        if (!oldIsGet && nowIsGet) {
            // 由未获得变为已获得时通知
            notifyGetReward();
        }
    }

    public void isInEasilyTaskProcess(final AdReward adReward, final ValueCallback<Boolean> isTaskCallback) {
        // Always queries type 3; the EasilyTaskCallback built from this fragment, the value
        // callback and the reward handles the answer.
        queryEasilyTask(3, new EasilyTaskCallback(this, isTaskCallback, adReward));
    }

    public NotGetRewardDialog showNotGetRewardDialog(boolean isShowEasilyTask) {
        NotGetRewardDialog dialog = new NotGetRewardDialog(getContext());
        // The dialog shows the quit dialog config together with the reward computed by
        // getAdReward.
        dialog.setData(landingPageDetails.getAdvertTypeConfig().getQuitDialogConfig(), getAdReward());
        performShowQuitDialog(dialog, isShowEasilyTask);
        return dialog;
    }

    private AwardedQuitDialog showAwardedQuitDialog() {
        AwardedQuitDialog dialog = new AwardedQuitDialog(getContext());
        GlobalQuitDialogConfig config = landingPageDetails.getAdvertTypeConfig().getGetRewardQuitDialogConfig();

        // The title is parsed as HTML; the content, buttons and exit text are set as given by the
        // rewarded quit dialog config.
        dialog.titleView.setText(Html.fromHtml(config.getTitle()));
        dialog.contentView.setText(config.getContent());
        dialog.buttonList.setTextList(config.getButton());
        dialog.exitButton.setText(config.getExitButton());

        performShowQuitDialog(dialog, false);
        return dialog;
    }

    private void performShowQuitDialog(QuitDialog dialog, final boolean hasEasilyTask) {
        // The media is paused before the dialog shows and replayed when it is dismissed, whatever
        // button was pressed.
        if (onMediaControlListener != null) {
            onMediaControlListener.pauseMedia();
        }

        // The auto countdown is suspended while the dialog is open and resumed on dismiss from the
        // stored elapsed time. The local copy is needed because isAutoCountDown is false while the
        // dialog is up.
        final boolean wasAutoCountDown = isAutoCountDown;
        if (wasAutoCountDown) {
            cancelRewardCountTimer();
            isAutoCountDown = false;
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (wasAutoCountDown) {
                    isAutoCountDown = true;
                    startRewardCountDownTimer();
                }

                if (onMediaControlListener != null) {
                    onMediaControlListener.replayMedia();
                }
            }
        });
        // Each button first reports its click with the easily-task flag and then delegates to the
        // configured listener, if any.
        dialog.exitListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportQuitDialogCloseClick(hasEasilyTask);

                if (onQuitDialogExitClickListener != null) {
                    onQuitDialogExitClickListener.onClick(dialog, which);
                }
            }
        };
        dialog.confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportQuitDialogConfirmClick(hasEasilyTask);

                if (onQuitDialogConfirmClickListener != null) {
                    onQuitDialogConfirmClickListener.onClick(dialog, which);
                }
            }
        };
        dialog.show();

        // Reported after show(), with the same flag used by the button reports.
        reportQuitDialogShow(hasEasilyTask);
    }

    public void showQuitDialog() {
        // Not yet rewarded gives the not-rewarded dialog. Rewarded with a configured rewarded
        // dialog gives that dialog. Any other case closes all ads without a dialog.
        if (!isGetReward) {
            showNotGetRewardDialog(false);
        } else if (isHasAwardedQuidDialog()) {
            showAwardedQuitDialog();
        } else {
            ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
        }
    }

    public boolean isHasAwardedQuidDialog() {
        GlobalQuitDialogConfig config = landingPageDetails.getAdvertTypeConfig().getGetRewardQuitDialogConfig();
        // True only when a rewarded quit dialog config exists with its show flag set and the
        // advert type is "1" or "0".
        return config != null && config.isShow() && (TextUtils.equals(advertDetails.getAdvertType(), "1") || TextUtils.equals(advertDetails.getAdvertType(), "0"));
    }

    private void reportQuitDialogCloseClick(boolean hasEasilyTask) {
        if (isFromMaterial) {
            ReportUtils.reportLandingMaterial("material_quit_dialog_exit_click", landingPageDetails);
        } else {
            Map<String, Object> extraParams = getReportExtraParams(hasEasilyTask);
            ReportUtils.reportAdvertWithParams("landing_quit_dialog_exit_click", landingPageDetails.getAdvertDetails(), extraParams);
        }
    }

    private void reportQuitDialogConfirmClick(boolean hasEasilyTask) {
        if (isFromMaterial) {
            ReportUtils.reportLandingMaterial("material_quit_dialog_continue_click", landingPageDetails);
        } else {
            Map<String, Object> extraParams = getReportExtraParams(hasEasilyTask);
            ReportUtils.reportAdvertWithParams("landing_quit_dialog_continue_click", landingPageDetails.getAdvertDetails(), extraParams);
        }
    }

    private void reportQuitDialogShow(boolean hasEasilyTask) {
        if (isFromMaterial) {
            ReportUtils.reportLandingMaterial("material_quit_dialog_page_view", landingPageDetails);
        } else {
            Map<String, Object> extraParams = getReportExtraParams(hasEasilyTask);
            ReportUtils.reportAdvertWithParams("landing_quit_dialog_page_view", landingPageDetails.getAdvertDetails(), extraParams);
        }
    }

    private void refreshGetReward() {
        // Shows the config's success tip in place of the countdown.
        setLeftTextViewText(landingPageDetails.getRewardTipsConfig().getCountdownSuccessTips());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the reward flag is saved; elapsed time and the close wait come back from the host
        // intent instead.
        outState.putBoolean(STATE_REWARDED, isGetReward);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires an attached activity; its intent supplies the reward flag, default false, and
        // the elapsed time, default 0, before onCreate runs.
        Intent intent = getActivity().getIntent();
        isGetReward = intent.getBooleanExtra("extra_rewarded", false);
        rewardPassedMillis = intent.getLongExtra("extra_reward_count_down", 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        landingPageDetails = getArguments().getParcelable("extra_landing_page_details");
        // Seconds may be fractional. Example: 15.5 seconds gives 15500 ms; the cast drops any
        // fraction of a millisecond.
        needCountDownMillis = (long) (landingPageDetails.getRewardWaitSecond() * 1000f);
        advertDetails = landingPageDetails.getAdvertDetails();
        isAutoCountDown = getArguments().getBoolean(EXTRA_AUTO_COUNT_DOWN, false);
        hasSoundControl = getArguments().getBoolean(EXTRA_HAS_SOUND_CONTROL, false);

        CloseButtonConfig closeButtonConfig;
        // setFromMaterial must be called before onCreate for the material close config to be
        // picked here.
        if (isFromMaterial) {
            closeButtonConfig = landingPageDetails.getMaterialCloseButtonConfig();
        } else {
            closeButtonConfig = landingPageDetails.getCloseButtonConfig();
        }

        if (closeButtonConfig != null) {
            // Without a config, the defaults stay: the button is shown, there is no wait and the
            // text is 关闭.
            isShowClose = closeButtonConfig.getButtonIsShow() == 1;
            closeSurplusMillis = closeButtonConfig.getShowWaitSecond() * 1000L;
            closeText = closeButtonConfig.getButtonText();
        }

        // 从宿主 Activity 的 Intent 同步关闭按钮倒计时
        Intent intent = null;
        if (getActivity() != null) {
            intent = getActivity().getIntent();
        }

        if (!isFromMaterial) {
            syncCloseSurplusMillis(intent);
        }

        // Saved state can only turn the reward on; a reward already read from the intent is never
        // cleared.
        if (!isGetReward && savedInstanceState != null) {
            isGetReward = savedInstanceState.getBoolean(STATE_REWARDED, false);
        }
    }

    public void setStaredTask(boolean stared) {
        isStaredTask = stared;
    }

    public void setHasExperienceTask(boolean hasExperienceTask) {
        this.hasExperienceTask = hasExperienceTask;
    }

    public Map<String, Object> getReportExtraParams(boolean isShowEasilyTask) {
        HashMap<String, Object> extraParams = new HashMap<>();
        extraParams.put("processStatus", isStaredTask ? 2 : 1);
        extraParams.put("hasEasilyTask", isShowEasilyTask ? 1 : 0);
        return extraParams;
    }

    public AdReward getAdReward() {
        // For advert type "15" with a read plan, the reward is the combination of the rewards of
        // the plans not yet complete; any other advert uses its own reward data.
        if (TextUtils.equals(advertDetails.getAdvertType(), "15") && advertDetails.getAdvertTypeData().getIsReadPlan() == 1) {
            List<ReadPlanData.ReadPlan> readPlanList = landingPageDetails.getAdvertTypeConfig().getReadPlanData().getReadPlan();
            ArrayList<List<Reward>> rewardList = new ArrayList<>();

            for (int index = 0; index < readPlanList.size(); index++) {
                ReadPlanData.ReadPlan readPlan = readPlanList.get(index);
                if (!readPlan.isComplete()) {
                    rewardList.add(readPlan.getReward());
                }
            }

            List<Reward> rewards = AdvertDataUtil.combineRewards(rewardList);
            return AdvertDataUtil.toAdReward(rewards);
        } else {
            return AdvertDataUtil.toAdReward(advertDetails);
        }
    }

    public boolean isNeedShowEasilyTask() {
        // Returns false when not added; otherwise an easily task is offered only on non-material
        // pages whose config sets easyTaskIsShow to 1.
        if (!isAdded()) {
            return false;
        }

        EasilyTaskConfig easilyTaskConfig = landingPageDetails.getEasyTaskConfig();
        return !isFromMaterial && easilyTaskConfig != null && easilyTaskConfig.getEasyTaskIsShow() == 1;
    }

    public void startEasilyTaskQuitProcess(int easyTaskType, final EasilyTaskResp resp) {
        boolean is15Reward = resp.containsAdvertType("15");
        // Type 3, or any response containing an advert of type "15", opens the task list in mode
        // 0. Type 2 opens the quit dialog activity. Any other type shows the not-rewarded dialog
        // with a recommendation box.
        if (easyTaskType == 3 || is15Reward) {
            Intent intent = new Intent(getContext(), SpeechVoiceEasilyListActivity.class);
            intent.putExtra("extra_mode", 0);
            intent.putExtra("extra_landing_page_details", landingPageDetails);
            intent.putExtra("extra_has_experience_task", hasExperienceTask);
            intent.putExtra("extra_task_resp", resp);
            startActivity(intent);
        } else if (easyTaskType == 2) {
            Intent intent = new Intent(getContext(), SpeechVoiceEasilyQuitDialogActivity.class);
            intent.putExtra("extra_landing_page_details", landingPageDetails);
            intent.putExtra("extra_easily_data", resp);
            startActivity(intent);
        } else {
            final NotGetRewardDialog dialog = showNotGetRewardDialog(true);
            resp.getEasyTaskData().get(0);
            dialog.recommendView.setVisibility(View.VISIBLE);
            // The recommendation starts checked, so by default exiting leads to the easily-task
            // dialog activity.
            dialog.recommendCheckBox.setChecked(true);
            dialog.recommendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Analytics.reportEvent(isChecked ? "easily_task_recommend_checked"
                            : "easily_task_recommend_canceled");
                }
            });
            // This replaces the exit handler set by performShowQuitDialog, so the configured exit
            // listener is not called on this path; the box alone decides between opening the task
            // dialog and closing all ads.
            dialog.exitListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                    reportQuitDialogCloseClick(true);

                    if (dialog.recommendCheckBox.isChecked()) {
                        Intent intent = new Intent(getContext(), SpeechVoiceEasilyDialog1Activity.class);
                        intent.putExtra("extra_landing_page_details", landingPageDetails);
                        intent.putExtra("extra_easily_data", resp);
                        startActivity(intent);
                    } else {
                        ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
                    }
                }
            };
        }
    }

    /**
     * The web page opened from the task tip hands its bar's state back when it is done.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WEB_LOCATION && resultCode == android.app.Activity.RESULT_OK) {
            updateIntent(data);
        }
    }

    public void syncCloseSurplusMillis(Intent intent) {
        if (intent == null) {
            return;
        }

        // -1 marks a missing extra; any value of 0 or more replaces the remaining close wait.
        long landingCloseCount = intent.getLongExtra("extra_landing_close_count", -1);
        if (landingCloseCount < 0) {
            return;
        }

        closeSurplusMillis = landingCloseCount;
    }

    public void updateIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Missing extras keep the current values. The closing setRewardCountDownMillis call
        // redraws the tip and marks the reward once the elapsed time reaches the full wait,
        // without notifying listeners.
        rewardPassedMillis = intent.getLongExtra("extra_reward_count_down", rewardPassedMillis);
        isGetReward = intent.getBooleanExtra("extra_rewarded", isGetReward);
        if (!isFromMaterial) {
            syncCloseSurplusMillis(intent);
            // Shows the close button at once if the returned wait has already run out.
            ensureCloseVisible();
        }
        setRewardCountDownMillis(rewardPassedMillis);
    }

    public boolean isGetReward() {
        return isGetReward;
    }

    public void setOnMediaControlListener(MediaControlListener onMediaControlListener) {
        this.onMediaControlListener = onMediaControlListener;
    }

    public interface MediaControlListener {
        boolean pauseMedia();

        void replayMedia();

        void onCheckedChanged(boolean isChecked);
    }

    public void showCloseButton() {
        // Shows the button regardless of the config flag and of any remaining wait.
        setCloseVisible(true);
    }

    public void setFromMaterial(boolean fromMaterial) {
        isFromMaterial = fromMaterial;
    }

    public interface RewardGetListener {
        void onRewardGet();
    }
}
