/*
 * Reacts to screen-on and screen-off broadcasts, but only while the experience app is installed.
 * Screen-on in state 2 or higher cancels any pending screen-off report and resumes the experience.
 * Screen-off pauses it. In state 3 it also cancels the experience call, records the time, stops
 * the countdown, sends a screen-off report with the tag id, and drops the state to 2.
 */
package app.landing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import net.ApiResponseCallback;
import api.ApiClient;

import java.util.HashMap;

public class ScreenStateReceiver extends BroadcastReceiver {
    public final com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseExperienceLandingActivity owner;

    public ScreenStateReceiver(com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseExperienceLandingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!owner.downloader.isInstalled()) {
            return;
        }

        if (TextUtils.equals(intent.getAction(), "android.intent.action.SCREEN_ON") && owner.state >= 2) {
            owner.cancelCall(owner.screenCall);
            owner.resumeExperience();
            return;
        }

        if (TextUtils.equals(intent.getAction(), "android.intent.action.SCREEN_OFF")) {
            owner.pauseExperience();
            if (owner.state == 3) {
                owner.cancelCall(owner.experienceCall);

                // elapsedRealtime keeps counting while the device sleeps, so it can measure how
                // long the screen stayed off.
                owner.screenOffTime = SystemClock.elapsedRealtime();
                owner.countdownTimer.cancel();
                ApiClient client = ApiClient.ApiClientHolder.INSTANCE;
                String tagId = owner.getTagId();
                HashMap map = new HashMap<>();
                map.put("tagId", tagId);
                owner.screenCall = client.service.reportScreenOff(client.buildRequestBody(map));
                owner.screenCall.enqueue(new ApiResponseCallback<>());

                // Dropping to 2 lets a later screen-on pass the state check above and resume the
                // experience.
                owner.state = 2;
            }
        }
    }
}
