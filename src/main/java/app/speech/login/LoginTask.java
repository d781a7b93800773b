/*
 * Builds the login body from the device identity and the slot's resource id, user id and extra,
 * and sends it through the shared ApiClient. On success the token and track id go into
 * SpeechPrefs' static fields and, with the user id, into preferences before the callback runs; on
 * error the ApiError goes straight to the callback.
 */
package app.speech.login;

import android.content.Context;

import com.google.gson.JsonParser;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.resp.LoginResult;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import app.util.DeviceInfo;
import app.util.InstalledAppsReporter;
import app.util.SpeechPrefs;
import app.util.TaskExecutor;
import net.ApiError;
import net.ResultCallback;
import speech.ad.LoginCallback;

/**
 * Logs the device in: sends its identity and the slot, stores the token, user id and track id the
 * server answers, and hands the result to the load callback. After a login the installed-apps
 * report runs in the background.
 */
public class LoginTask implements Runnable {
    public final DeviceHolder holder;
    public final Context context;
    public final AdSlot slot;
    public final LoginCallback callback;

    public LoginTask(DeviceHolder holder, Context context, AdSlot slot, LoginCallback callback) {
        this.holder = holder;
        // Only the application context is kept, since the task and the report it starts run later
        // on other threads.
        this.context = context.getApplicationContext();
        this.slot = slot;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Without a finished load (the timeout won) the identity is taken now, with whatever OAID
        // is known.
        String identity = DeviceInfo.cachedIdentity;
        if (identity == null) {
            identity = DeviceInfo.getIdentity(context);
        }
        Map<String, Object> params = new HashMap<>();
        // The identity is parsed as JSON so it is sent as a nested object rather than as a quoted
        // string.
        params.put("device", JsonParser.parseString(identity));
        params.put("resourceId", slot.getResourceId());
        params.put("userId", slot.getUserId());
        params.put("extra", slot.getExtra());
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        apiClient.service.login(apiClient.buildRequestBody(params)).enqueue(new ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The static fields make the new token usable at once, while apply() writes the
                // preferences in the background.
                SpeechPrefs.speechToken = result.getToken();
                SpeechPrefs.secondaryToken = result.getTrackId();
                SpeechPrefs.getPrefs().edit()
                        .putString("speech_token", result.getToken())
                        .putString("key_user_id", result.getUserId())
                        .putString("speech_track_id", result.getTrackId())
                        .apply();
                callback.onSuccess(result);
                // Started only after the callback has returned, on TaskExecutor's executor, with
                // the new token.
                TaskExecutor.executor.execute(new InstalledAppsReporter(TaskExecutor.InstanceHolder.INSTANCE, result.getToken(), context));
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        });
    }
}
