/*
 * Runs the voice ad flow as one shared instance: setup, loading an ad, showing it and reporting
 * errors. init stores the application context and config, and loadAd checks both before it does
 * anything else. loadAd allows one load at a time through the loading flag, then logs in, either
 * straight away or after device info loads, with a 1 second timeout. fetchAdvertDetails asks the
 * server for an ad, skips ads whose app is already installed, and stores the result in adInfo
 * under LOCK. showAd allows one show at a time through the requesting flag and passes control to
 * AdCheckCallback. openLandingPage starts the landing activity and sends follow-up requests.
 */
package speech.ad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.speech.login.AccessoryRequester;
import app.speech.login.DeviceHolder;
import app.speech.login.LoginTask;
import app.speech.login.LoginTimeoutTask;
import app.speech.login.DeviceInfoLoadedCallback;
import app.speech.login.ReportHelper;

import app.util.ApkInstallUtils;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.SpeechPrefs;

import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.ReportDependData;
import com.meltara.speech.voicereadsdk.bean.VoiceConfig;
import com.meltara.speech.voicereadsdk.bean.req.AdDetailParams;
import com.meltara.speech.voicereadsdk.bean.req.UploadErrorData;
import com.meltara.speech.voicereadsdk.bean.resp.LoginResult;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivity;

import remote.ServiceCallback;
import remote.VoiceAdManager;

import net.ApiError;
import net.ApiResponseCallback;
import net.ResultCallback;

import ipc.VoiceAdService;

import api.ApiClient;
import api.Analytics;

import net.CancelableCall;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdManager {
    /**
     * Guards the replacement of adInfo together with the onAdLoaded call that hands it out.
     */
    public static final Object LOCK = new Object();

    /**
     * Set by every loadAd call, even one that is then rejected. Read through getSlot, which
     * returns a fresh AdSlot when this is null.
     */
    public AdSlot slot;
    /**
     * The most recently loaded ad. reportError takes its login token when this and its result are
     * not null.
     */
    public AdContext adInfo;
    public VoiceConfig config;
    /**
     * init sets this, but loadAd tests context and config instead.
     */
    public boolean initialized = false;
    public Context context;
    /**
     * Set by loadAd with compareAndSet. Cleared in fetchAdvertDetails when the distribute request
     * fails or returns an ad that is kept.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);

    public AccessoryRequester detailLoader = new AccessoryRequester();
    public DeviceHolder loader = new DeviceHolder();
    public VoiceAdListener listener;
    /**
     * Set by showAd. AdCheckCallback clears it when the check fails.
     */
    public final AtomicBoolean requesting = new AtomicBoolean(false);

    /**
     * The holder class is initialized on first access, so INSTANCE is created lazily and only
     * once.
     */
    public static class Holder {
        public static final AdManager INSTANCE = new AdManager();
    }

    public static void openLandingPage(AdManager adManager, Context context, LandingPageDetails landingPageDetails) {
        boolean lazyBindService = false;

        VoiceAdManager voiceAdManager = VoiceAdManager.Holder.INSTANCE;
        // The service is used only when it reports itself available and the caller is not in the
        // main process.
        if (voiceAdManager.isAvailable() && !AppUtils.isMainProcess(context)) {
            lazyBindService = true;
        }
        if (lazyBindService) {
            ServiceCallback callback = new ServiceCallback(voiceAdManager);
            VoiceAdService service = voiceAdManager.service;
            // With no service yet, bind and let the callback run on connect. With a service
            // already bound, run the callback now.
            if (service == null) {
                voiceAdManager.bind(context, callback);
            } else {
                // 直接调用回调
                try {
                    callback.onConnected(service);
                } catch (Exception e) {
                    // Dropping the cached service makes the next call bind again.
                    voiceAdManager.service = null;
                }
            }
        }

        AdvertDistributeDetails advertDetails = landingPageDetails.getAdvertDetails();

        Analytics analytics = Analytics.Holder.INSTANCE;
        // Analytics is reset for each landing page: new report data from this ad, and an empty
        // cache.
        analytics.reportDependData = ReportDependData.createWithAdvertDetails(advertDetails);
        analytics.cache.clear();
        Intent intent = new Intent(context, SpeechVoiceEnterSloganActivity.class);
        intent.putExtra("extra_landing_page_details", landingPageDetails);
        context.startActivity(intent);

        String advertType = advertDetails.getAdvertType();
        // Advert types "3" and "8" count as video.
        boolean isVideoAd = TextUtils.equals(advertType, "3") || TextUtils.equals(advertType, "8");

        CancelableCall call;
        ApiResponseCallback responseCallback;
        // Picks the detail endpoint. Video with task type 2 uses the task detail. Type "3" with
        // isExperience 1 uses the experience detail. Anything else uses the general detail. For
        // example, type "8" with task type 1 falls through to getAdvertDetail, because the middle
        // branch needs type "3".
        if (isVideoAd && advertDetails.getAdvertTypeData().getTaskType() == 2) {
            String logId = advertDetails.getLogId();
            String tagId = advertDetails.getAdvertTypeData().getTagId();
            ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
            HashMap<String, Object> params = new HashMap<>();
            params.put("logId", logId);
            params.put("tagId", tagId);
            call = apiClient.service.getTaskAdvertDetail(apiClient.buildRequestBody(params));
            responseCallback = new ApiResponseCallback<>();
        } else if (TextUtils.equals(advertType, "3")
                && advertDetails.getAdvertTypeData().getIsExperience() == 1) {
            String logId = advertDetails.getLogId();
            String tagId = advertDetails.getAdvertTypeData().getTagId();
            ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
            HashMap<String, Object> params = new HashMap<>();
            params.put("logId", logId);
            params.put("tagId", tagId);
            call = apiClient.service.getExperienceAdvertDetail(apiClient.buildRequestBody(params));
            responseCallback = new ApiResponseCallback<>();
        } else {
            String logId = advertDetails.getLogId();
            String tagId = advertDetails.getAdvertTypeData().getTagId();
            ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
            HashMap<String, Object> params = new HashMap<>();
            params.put("logId", logId);
            params.put("tagId", tagId);
            call = apiClient.service.getAdvertDetail(apiClient.buildRequestBody(params));
            responseCallback = new ApiResponseCallback<>();
        }
        call.enqueue(responseCallback);

        // The show event is reported after the detail request is queued, whichever endpoint was
        // picked.
        int taskType = advertDetails.getAdvertTypeData().getTaskType();
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("pageType", taskType);
        eventParams.put("adType", advertType);
        Analytics.reportEvent("ad_show_view", eventParams);

        // Types "7" and "9" also send the slot's nickname. getSlot never returns null here, but
        // the nickname may be.
        if (TextUtils.equals("7", advertType) || TextUtils.equals("9", advertType)) {
            ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
            String logId = advertDetails.getLogId();
            String nickname = adManager.getSlot().getNickname();
            HashMap<String, Object> params = new HashMap<>();
            params.put("logId", logId);
            params.put("nickname", nickname);
            apiClient.service.updateNickname(apiClient.buildRequestBody(params)).enqueue(new ApiResponseCallback<>());
        }
    }

    /**
     * Starts the SDK with the host's config; loadAd refuses until this has run.
     */
    public void init(Context context, VoiceConfig config) {
        // The application context is stored, not the one passed in, so the shared instance does
        // not keep an Activity alive.
        this.context = context.getApplicationContext();
        this.config = config;
        this.initialized = true;
        // Starts the OAID lookup early, so the first load finds it ready.
        DeviceInfo.getOaid(this.context, null);
    }

    /**
     * Shows a loaded ad: checks it with the server, then opens its landing page. The listener
     * hears the reward, an error and the close. A call while a show is being requested is
     * ignored.
     *
     * @param context an Activity, which starts the landing page
     */
    public void showAd(Context context, AdContext ad, VoiceAdListener listener) {
        // Only the caller that flips the flag from false to true goes on. Other callers get no
        // callback at all.
        if (!requesting.compareAndSet(false, true)) {
            return;
        }
        this.listener = listener;
        AdvertDistributeDetails details = ad.details;
        HashMap<String, Object> params = new HashMap<>();
        params.put("logId", details.getLogId());
        params.put("tagId", details.getAdvertTypeData().getTagId());
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        apiClient.service.checkAdvert(apiClient.buildRequestBody(params))
                .enqueue(new AdCheckCallback(this, context, listener, details));
    }

    /**
     * Never returns null. A fresh AdSlot is not stored, so each call made while slot is null gets
     * a new one.
     */
    public AdSlot getSlot() {
        AdSlot adSlot = slot;
        if (adSlot == null) {
            adSlot = new AdSlot();
        }
        return adSlot;
    }

    /**
     * 加载广告
     *
     * @param context  上下文
     * @param slot     广告位
     * @param listener 回调
     */
    public void loadAd(Context context, AdSlot slot, AdLoadListener listener) {
        this.slot = slot;

        // Tests the stored fields, not the initialized flag, and reports 50003 when either one is
        // null.
        boolean isInitialized = this.context != null && this.config != null;
        if (!isInitialized) {
            listener.onAdLoadError(50003, "请先初始化语音红包SDK");

            return;
        }
        String resourceId = slot.getResourceId();
        // The resource id is saved before the loading guard, so a call rejected with 50006 still
        // overwrites it.
        SpeechPrefs.getPrefs().edit()
                .putString("key_app_resource_id", resourceId).apply();

        // A second load while one is running is rejected with 50006. The flag stays true until
        // fetchAdvertDetails finishes.
        if (!loading.compareAndSet(false, true)) {
            listener.onAdLoadError(50006, "正在加载中...");

            return;
        }

        SharedPreferences.Editor edit = SpeechPrefs.getPrefs().edit();
        // Clears this stored key before each accepted load.
        edit.remove("duplicates_exclude_question");
        edit.apply();

        DeviceHolder holder = loader;
        LoginCallback loadCallback = new LoginCallback(this, context, slot, listener);
        // With no cached identity, the load callback and the timeout task share one done flag and
        // one LoginCallback. The timeout is posted on the holder's handler.
        if (DeviceInfo.cachedIdentity == null) {
            // Load asynchronously; the delayed task runs after 1 second if loading has not finished
            AtomicBoolean done = new AtomicBoolean(false);
            LoginTimeoutTask timeoutTask = new LoginTimeoutTask(holder, done, context, slot, loadCallback);
            DeviceInfo.load(context, new DeviceInfoLoadedCallback(holder, timeoutTask, done, context, slot, loadCallback));
            holder.handler.postDelayed(timeoutTask, 1000L);
            return;
        }
        // With a cached identity, login runs at once on the executor, with no timeout.
        DeviceHolder.EXECUTOR.execute(new LoginTask(holder, context, slot, loadCallback));
    }

    /**
     * 获取广告数据
     *
     * @param slot        广告位
     * @param loginResult 登录结果
     * @param logId       日志id
     * @param loadListener    回调
     */
    public void fetchAdvertDetails(AdSlot slot, LoginResult loginResult, String logId, AdLoadListener loadListener) {
        // Uses the token from the login result if there is one, otherwise the stored speech token.
        String token = loginResult != null ? loginResult.getToken() : SpeechPrefs.getSpeechToken();
        ResultCallback<AdvertDistributeDetails> detailsCallback = new ResultCallback<AdvertDistributeDetails>() {
            @Override
            public void onSuccess(AdvertDistributeDetails data) {
                // 广告已安装，继续拉取广告
                if (data.getAdvertTypeData().getCheckHasInstall() == 1 && ApkInstallUtils.isAppInstalled(context, data.getPackageName())) {
                    // Requests again, passing this ad's logId. loading stays true while this
                    // repeat request is in flight.
                    fetchAdvertDetails(slot, loginResult, data.getLogId(), loadListener);
                    return;
                }
                // Cleared before onAdLoaded, so the listener can start a new loadAd from inside
                // the callback.
                loading.set(false);

                synchronized (LOCK) {
                    // adInfo is replaced and handed out while LOCK is held, so other code that
                    // locks LOCK never sees these two steps apart.
                    adInfo = new AdContext(slot, loginResult, data);
                    if (loadListener != null) {
                        loadListener.onAdLoaded(adInfo);
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                loading.set(false);

                if (loadListener != null) {
                    loadListener.onAdLoadError(error.code, error.message);
                }
            }
        };
        AdDetailParams params = new AdDetailParams(slot.getUserId(), slot.getResourceId(), slot.getExtra(),
                TextUtils.isEmpty(logId) ? "0" : logId);
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        // The token goes in the Authorization-style header with a "Bearer " prefix.
        apiClient.service.distributeAdvert("Bearer " + token, apiClient.buildRequestBody(params)).enqueue(detailsCallback);
    }

    /**
     * Uploads the error code with app, slot and user ids, then passes the code to the listener.
     */
    public final void reportError(VoiceAdListener listener, AdContext adContext, int code) {
        String token;
        if (adContext != null && adContext.result != null) {
            token = adContext.result.getToken();
        } else {
            token = SpeechPrefs.getSpeechToken();
        }

        String error = String.valueOf(code);
        String appId = "";
        String resourceId = "";
        String userId = "";
        String mergeId = "";

        try {
            // The ids come from the shared instance, not from this one.
            AdManager manager = AdManager.Holder.INSTANCE;
            if (manager.config != null) {
                appId = ReportHelper.nullToEmpty(manager.config.getAppId());
            }

            // Always true, because getSlot never returns null.
            if (manager.getSlot() != null) {
                resourceId = ReportHelper.nullToEmpty(manager.getSlot().getResourceId());
                mergeId = SpeechPrefs.getPrefs().getString("key_user_id", "");
                userId = ReportHelper.nullToEmpty(manager.getSlot().getUserId());
            }

            // Any id that could not be read is sent as an empty string.
            UploadErrorData data = new UploadErrorData("", appId, resourceId, mergeId, userId, error, 5);
            ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
            apiClient.service.uploadError("Bearer " + token, apiClient.buildRequestBody(data)).enqueue(new ApiResponseCallback<>());
        } catch (Throwable ignore) {
        }


        // The listener is told after the upload has been queued. With a null listener, only the
        // upload is done.
        if (listener != null) {
            listener.onAdError(code);
        }
    }

    /**
     * 获取Context
     *
     * @return Context
     */
    public Context getContext() {
        // Before init, falls back by reflection to the current process's Application. The result
        // is not stored, and if reflection fails the method returns null.
        if (context == null) {
            try {
                Class<?> thread = Class.forName("android.app.ActivityThread");
                Object obj = thread.getMethod("currentActivityThread").invoke(thread);
                return (Context) obj.getClass().getMethod("getApplication").invoke(obj);
            } catch (Throwable ignore) {
            }
        }

        return context;
    }
}
