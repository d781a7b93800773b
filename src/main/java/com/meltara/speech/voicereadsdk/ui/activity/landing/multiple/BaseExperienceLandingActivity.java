/*
 * Tracks how long the user stays in the ad's app and asks the server to check that time. onCreate
 * reads the landing details from the intent, sets the seconds needed and registers a screen on/off
 * receiver. restartExperience opens a running stretch (state 3), starts a countdown to the return
 * notification and opens the app. retryCheck runs from onResume and, through DelayedRetryRunnable,
 * after a delay. It folds the running stretch into experiencedMillis and sends the total whole
 * seconds, and ExperienceCheckCallback receives the answer. resumeExperience moves experienceStart
 * forward by the screen-off time, so that time is never counted.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.multiple;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import api.ApiClient;
import app.download.AppDownloader;
import app.landing.DelayedRetryRunnable;
import app.landing.ExperienceCheckCallback;
import app.landing.NotificationHelper;
import app.landing.ScreenStateReceiver;
import net.CancelableCall;

/**
 * The experience task of a landing page: once the ad's app is installed the user opens it and
 * stays in it for the required seconds. Back on the page the server checks the time spent and
 * grants the reward, or tells how many seconds are still missing. Time with the screen off does
 * not count.
 */
public abstract class BaseExperienceLandingActivity extends BaseActivity {
    public LandingPageDetails landingDetails;
    public AdvertDistributeDetails adDetail;
    public AppDownloader downloader;
    /**
     * Seconds the experience takes in all, and those still missing (the server's answers update
     * it).
     */
    public int totalSecond;
    public int needSecond;
    public boolean rewarded;
    /**
     * 0 before the experience, 2 waiting (not in the app, or the screen went off), 3 experiencing.
     */
    public int state;
    public CancelableCall screenCall;
    public CancelableCall experienceCall;
    /**
     * Elapsed-realtime mark of the screen going off; 0 means there is nothing to resume from,
     * which resumeExperience tests first.
     */
    public long screenOffTime;
    /**
     * Start of the current stretch in the app, and the time of the stretches before it.
     */
    public long experienceStart;
    public long experiencedMillis;
    public CountDownTimer countdownTimer;
    public ScreenStateReceiver screenReceiver;
    public NotificationHelper notificationHelper;
    /**
     * The delayed check posted by retryCheck, kept so pauseExperience can take it off handler;
     * null when none is waiting.
     */
    public Runnable pendingCheck;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Left to subclasses; the result is annotated nullable, so an implementation must cope with
     * having no answer at all.
     */
    public abstract void onCheckFailed(@Nullable ExperienceCheckResult result);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extra_landing_page_details; without it this is null and the next
        // line throws a NullPointerException.
        landingDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        adDetail = landingDetails.getAdvertDetails();
        downloader = AppDownloader.obtain(this, adDetail.getAdId(), adDetail.getLogId(), adDetail.getPackageName());
        totalSecond = (int) landingDetails.getRewardWaitSecond();
        // needSecond starts equal to the full wait, so the first stretch's countdown runs the
        // whole totalSecond.
        needSecond = totalSecond;
        notificationHelper = new NotificationHelper(this, adDetail.getAdName(), "体验完成，回到页面领取奖励");
        screenReceiver = new ScreenStateReceiver(this);
        // Screen on and off broadcasts reach only receivers registered at runtime, hence the
        // registration here; onDestroy undoes it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Back from the app: the time is checked a moment later, once the page is in front again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only a running stretch triggers a check; returning in state 0 or 2 does nothing. The
        // one-second delay goes through retryCheck's positive branch.
        if (state == 3) {
            retryCheck(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenReceiver);
        // Dropping every callback removes a delayed check still waiting, so no server call starts
        // after the page is gone.
        handler.removeCallbacksAndMessages(null);
        cancelCall(experienceCall);
        cancelCall(screenCall);
        stopTimer();
        notificationHelper.cancelNotification();
    }

    public String getTagId() {
        return adDetail.getAdvertTypeData().getTagId();
    }

    public void cancelCall(CancelableCall call) {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Opens the app for a new stretch of the experience; the remaining seconds count down, and
     * at zero a toast and a notification call the user back.
     */
    public void restartExperience() {
        state = 3;
        // Elapsed realtime keeps counting through sleep and ignores wall-clock changes; startTimer
        // and retryCheck both measure from this mark.
        experienceStart = SystemClock.elapsedRealtime();
        startTimer();
        downloader.openApp();
    }

    /**
     * The screen went off: a check or a return notice waiting to go out stays back.
     */
    public void pauseExperience() {
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
            pendingCheck = null;
        }
        // The notification is cancelled as well, so a countdown that already finished leaves no
        // return notice on screen while it is dark.
        notificationHelper.cancelNotification();
    }

    /**
     * The screen came back on: a stretch the screen-off interrupted goes on, without the dark time.
     */
    public void resumeExperience() {
        if (screenOffTime > 0) {
            // Example: the stretch starts at 10,000 ms, the screen goes off at 15,000 and comes on
            // at 25,000; experienceStart becomes 20,000, so at 25,000 the stretch counts 5,000 ms
            // and the dark 10 s are left out.
            experienceStart += SystemClock.elapsedRealtime() - screenOffTime;
            // Back to 0, so a second screen-on with no screen-off between them changes nothing.
            screenOffTime = 0;
            state = 3;
            startTimer();
        }
    }

    /**
     * Checks the time spent with the server, after delaySeconds when positive.
     */
    public void retryCheck(int delaySeconds) {
        // A positive delay only schedules: pauseExperience first removes an earlier pending check,
        // so only one waits at a time.
        if (delaySeconds > 0) {
            pauseExperience();
            pendingCheck = new DelayedRetryRunnable(this);
            handler.postDelayed(pendingCheck, delaySeconds * 1000L);
            return;
        }
        pendingCheck = null;
        // The running stretch is folded in and state drops to 2, so a second check without a new
        // restartExperience never adds the same time twice. Example: 40,000 ms before plus a
        // 25,000 ms stretch gives 65,000.
        if (state == 3) {
            experiencedMillis += SystemClock.elapsedRealtime() - experienceStart;
            state = 2;
        }
        stopTimer();
        notificationHelper.cancelNotification();
        // A check still in flight is cancelled, so only the latest answer reaches the callback.
        cancelCall(experienceCall);
        showLoading();
        // Seconds are truncated: 65,900 ms is sent as 65.
        experienceCall = ApiClient.ApiClientHolder.INSTANCE.checkExperience(adDetail.getLogId(), getTagId(), (int) (experiencedMillis / 1000));
        experienceCall.enqueue(new ExperienceCheckCallback(this));
    }

    public void startTimer() {
        // The previous timer is cancelled first, so only one countdown can raise the notification.
        stopTimer();
        // Missing seconds minus what this stretch has run, floored at 0. Example: needSecond 30
        // and a stretch running 12 s leaves 18,000 ms; after a screen-off resume the shifted
        // experienceStart keeps the dark time out.
        long left = Math.max(0, needSecond * 1000L - (SystemClock.elapsedRealtime() - experienceStart));
        // onTick is empty; only onFinish has an effect, showing the return notification.
        countdownTimer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                notificationHelper.show();
            }
        }.start();
    }

    public void stopTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }
}
