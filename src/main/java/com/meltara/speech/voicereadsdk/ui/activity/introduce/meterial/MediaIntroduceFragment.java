/*
 * Base class for the material fragments that play one media item and report page progress.
 * obtainFragment reuses or creates the fragment, and onCreate reads the landing details from the
 * arguments. Subclasses supply the player and call initMediaPlayer once their views exist; this
 * sets the repeat mode and attaches a listener that drives the buffering view, finish reports and
 * repeats. While the fragment is resumed, a repeating task passes total progress to onCountDown.
 * onCountDown forwards it to the progress listener and may raise a one-time question dialog, which
 * pauses playback until it is dismissed.
 */
package com.meltara.speech.voicereadsdk.ui.activity.introduce.meterial;

import app.dialog.ChoiceQuestionDialog;
import app.dialog.QuestionDialog;
import app.dialog.TextQuestionDialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.util.RepeatingHandler;
import app.util.ReportUtils;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.DuplicatesExcludeQuestion;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.fragment.TopMarkFragment;

import java.util.concurrent.atomic.AtomicBoolean;

import player.AudioPlayListener;
import player.MediaPlayerController;

public abstract class MediaIntroduceFragment extends Fragment implements TopMarkFragment.MediaControlListener {

    public LandingPageDetails landingPageDetails;

    public AdvertDistributeDetails advertDetails;

    public boolean isFromLanding;

    /**
     * Set by obtainFragment on both of its paths; it may still be null, so every use checks it
     * first.
     */
    public ProgressListener mediaPlayListener;

    public static final String EXTRA_FROM_LANDING = "extra_from_landing";

    /**
     * Runs the progress task from onResume until onPause.
     */
    public RepeatingHandler loopHandler = new RepeatingHandler();

    /**
     * Sum of the durations of finished loops; it is added to the current position to give page
     * progress.
     */
    public long repeatPlayDuration = 0;

    /**
     * Pending show of the buffering view; null when nothing is scheduled.
     */
    private Runnable bufferingRunnable;

    private View layoutBuffering;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts true and is cleared once, either when the dialog is shown or when none is configured,
     * so from then on the question check returns at once.
     */
    public AtomicBoolean isQuestionDialogNotShowed = new AtomicBoolean(true);
    /**
     * Kept so that detachMediaPlayer removes the same listener that attachMediaPlayer registered.
     */
    private AudioPlayListener audioListener;
    /**
     * True only if the last onPause actually paused playback, so onResume resumes only what it
     * stopped.
     */
    private boolean isPauseOnStop;
    /**
     * 广告播放前，是否需要播放
     */
    private boolean isNeedPlay = true;

    /**
     * Cancels a pending show and hides the view, so buffering that ends within the delay is never
     * seen.
     */
    private void hiddenBuffering() {
        if (bufferingRunnable != null) {
            handler.removeCallbacks(bufferingRunnable);
            bufferingRunnable = null;
        }
        if (layoutBuffering != null) {
            layoutBuffering.setVisibility(View.GONE);
        }
    }

    public static MediaIntroduceFragment obtainFragment(FragmentManager fm, int containerId, LandingPageDetails details, ProgressListener listener, boolean isFromLanding) {
        MediaIntroduceFragment fragment = null;

        Fragment fragmentFromActivity = fm.findFragmentById(containerId);
        if (fragmentFromActivity instanceof MediaIntroduceFragment) {
            // 如果重建了 Activity、Fragment 还存在则直接使用
            fragment = ((MediaIntroduceFragment) fragmentFromActivity);
        } else {
            // Type 1 gets the video fragment; any other value gets the image fragment.
            int materialType = details.getMaterialConfig().getMaterialType();
            if (materialType == 1) {
                fragment = VideoIntroduceFragment.newInstance(details, isFromLanding);
            } else {
                fragment = ImageIntroduceFragment.newInstance(details, isFromLanding);
            }
            // The commit is asynchronous, so the new fragment's lifecycle and player setup run
            // later, while the listener below is assigned at once.
            fm.beginTransaction()
                    .add(containerId, fragment)
                    .commit();
        }

        fragment.setMediaPlayListener(listener);

        return fragment;
    }

    /**
     * Shows the buffering view only after 800 ms. A later ready or end event cancels it, and each
     * new buffering event restarts the delay.
     */
    private void showBuffering() {
        if (bufferingRunnable != null) {
            handler.removeCallbacks(bufferingRunnable);
        }
        bufferingRunnable = new Runnable() {
            @Override
            public void run() {
                if (layoutBuffering != null) {
                    layoutBuffering.setVisibility(View.VISIBLE);
                }
                bufferingRunnable = null;
            }
        };
        handler.postDelayed(bufferingRunnable, 800);
    }

    public void attachMediaPlayer() {
        // Ready and end events hide buffering. A repeat with count 0 reports the finish before the
        // loop is counted. An end reports the finish and tells the progress listener whether the
        // count was 0.
        audioListener = new AudioPlayListener() {
            @Override
            public void onPlayReady() {
                hiddenBuffering();
            }

            @Override
            public void onPlayRepeat(int repeatCount) {
                if (repeatCount == 0) {
                    ReportUtils.reportLandingMaterial("material_page_play_finish", landingPageDetails);
                }
                playRepeat(repeatCount);
            }

            @Override
            public void onPlayBuffering() {
                showBuffering();
            }

            @Override
            public void onPlayEnd(int repeatCount) {
                hiddenBuffering();

                ReportUtils.reportLandingMaterial("material_page_play_finish", landingPageDetails);

                if (mediaPlayListener != null) {
                    mediaPlayListener.onPlayFinished(repeatCount == 0);
                }
            }
        };
        getMediaPlayer().setMediaListener(audioListener);

        if (isNeedPlay) {
            getMediaPlayer().play();
        }
    }

    public void detachMediaPlayer() {
        getMediaPlayer().clearMediaListener(audioListener);
    }

    public abstract String getBackgroundUrl();

    public abstract MediaPlayerController getMediaPlayer();

    public void initMediaPlayer() {
        // The repeat mode is 0 when this style value is 1 or the advert type is anything but "0",
        // otherwise 1. Subclasses set their media URL only after this returns, so the listener and
        // any play request come first.
        int showBigPageStyle = landingPageDetails.getMaterialConfig().getIsShowLadingPage();

        getMediaPlayer().setRepeatMode(showBigPageStyle == 1 || !TextUtils.equals("0", advertDetails.getAdvertType())
                ? 0
                : 1);

        attachMediaPlayer();
    }

    public boolean isPlaying() {
        return getMediaPlayer().isPlaying();
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        setMuted(isChecked);
    }

    /**
     * Called on every tick with total progress in milliseconds.
     */
    public void onCountDown(long millisecond) {
        if (mediaPlayListener != null) {
            mediaPlayListener.onProgress(millisecond);
        }

        showDuplicatesExcludeQuestion(millisecond);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold the details put there by newInstance; advertDetails and every
        // later call depend on them.
        landingPageDetails = getArguments().getParcelable("extra_landing_page_details");
        advertDetails = landingPageDetails.getAdvertDetails();
        isFromLanding = getArguments().getBoolean(EXTRA_FROM_LANDING, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detachMediaPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The result of pauseMedia records whether there is anything to resume.
        isPauseOnStop = pauseMedia();
        stopCountDown();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPauseOnStop) {
            replayMedia();
        }
        startCountDown();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutBuffering = view.findViewById(R.id.layout_buffering);

        // The spinner turns once around its centre every 600 ms, at a steady rate and without end.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0.0f, 359.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600L);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        view.findViewById(R.id.iv_loading).startAnimation(rotateAnimation);
    }

    @Override
    public boolean pauseMedia() {
        return getMediaPlayer().pause();
    }

    public void playRepeat(int repeatCount) {
        // For example, after a 15000 ms loop ends, progress reads 15000 plus the position, so
        // 19000 at 4 s into the second loop.
        repeatPlayDuration += getMediaPlayer().getDuration();
    }

    public void reattachMediaPlayer() {
        attachMediaPlayer();
    }

    @Override
    public void replayMedia() {
        getMediaPlayer().replay();
    }

    public void setMediaPlayListener(ProgressListener listener) {
        this.mediaPlayListener = listener;
    }

    public void setMuted(boolean muted) {
        getMediaPlayer().setDeviceMuted(muted);
    }

    public void setNeedPlay(boolean isPlay) {
        isNeedPlay = isPlay;
    }

    public void showDuplicatesExcludeQuestion(long currentPosition) {
        // 已经弹了
        if (!isQuestionDialogNotShowed.get()) {
            return;
        }

        DuplicatesExcludeQuestion duplicatesExcludeQuestion = landingPageDetails.getAdvertTypeConfig().getDuplicatesExcludeQuestion();
        if (duplicatesExcludeQuestion == null || !duplicatesExcludeQuestion.isShow()) {
            // 去重问题没有配置，跳过
            isQuestionDialogNotShowed.set(false);
            return;
        }

        // The configured time is in seconds, compared with progress that includes earlier loops: a
        // value of 5 shows the dialog once progress reaches 5000 ms. The flag is cleared before
        // the dialog is built, so a later tick cannot show a second one.
        if (currentPosition >= duplicatesExcludeQuestion.getShowDuplicatesExcludeQuestionTime() * 1000.0f) {
            isQuestionDialogNotShowed.set(false);

            QuestionDialog questionDialog;
            // Question type 1 gets the choice dialog; any other value gets the text dialog.
            if (duplicatesExcludeQuestion.getQuestionType() == 1) {
                questionDialog = new ChoiceQuestionDialog(getContext(), advertDetails.getLogId(), advertDetails.getAdvertTypeData().getTagId(), duplicatesExcludeQuestion);
            } else {
                questionDialog = new TextQuestionDialog(getContext(), advertDetails.getLogId(), advertDetails.getAdvertTypeData().getTagId(), duplicatesExcludeQuestion);
            }
            questionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    replayMedia();
                }
            });

            // Pausing before the dialog shows, and replaying when it is dismissed, keeps the media
            // from playing under the dialog.
            pauseMedia();
            questionDialog.show();
        }

    }

    public void startCountDown() {
        // Each run reads the player position afresh; the interval between runs is set by
        // RepeatingHandler.
        loopHandler.startRepeating(new Runnable() {
            @Override
            public void run() {
                // 重复播放的总时长 + 当前播放位置 = 累积的总时长，作为页面的进度
                long totalDuration = repeatPlayDuration + getMediaPlayer().getCurrentPosition();

                onCountDown(totalDuration);
            }
        });
    }

    public void startPlay() {
        // The flag is set first, so a later attachMediaPlayer also plays; play is called now only
        // if the player exists and the fragment is added.
        isNeedPlay = true;
        MediaPlayerController mediaController = getMediaPlayer();
        if (mediaController != null && isAdded()) {
            mediaController.play();
        }
    }

    public void stopCountDown() {
        loopHandler.cancel();
    }

    /**
     * Receives page progress in milliseconds, and on finish a flag that is true when the repeat
     * count was 0.
     */
    public interface ProgressListener {
        void onProgress(long millisecond);

        void onPlayFinished(boolean isNeedReward);
    }
}
