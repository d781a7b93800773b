/*
 * Static helpers that each build a JSON body through the shared ApiClient and enqueue one report
 * call with an ApiResponseCallback. Error and package reports carry a Bearer token and the others
 * none; logId and tagId bodies come from ids(). Missing strings in the error report are sent as
 * empty strings rather than null.
 */
package app.speech.login;

import com.meltara.speech.voicereadsdk.bean.req.BaseAppInfo;
import com.meltara.speech.voicereadsdk.bean.req.UploadErrorData;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import app.util.SpeechPrefs;
import net.ApiResponseCallback;
import speech.ad.AdManager;

/**
 * Fire-and-forget reports to the ad server; answers are ignored.
 */
public class ReportHelper {

    /**
     * Maps null to an empty string so request fields are never null; other values pass unchanged.
     */
    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Types: 3 download, 5 ad error, 6 apk parse, 7 player, 8 md5, 13 slogan audio.
     */
    public static void reportError(int type, String message, String adId) {
        AdManager manager = AdManager.Holder.INSTANCE;
        // A missing config gives an empty app id.
        String appId = manager.config == null ? "" : nullToEmpty(manager.config.getAppId());
        // The user id stored at login and the slot's own user id are both sent, each defaulting to
        // an empty string.
        UploadErrorData data = new UploadErrorData(nullToEmpty(adId), appId, nullToEmpty(manager.getSlot().getResourceId()),
                SpeechPrefs.getPrefs().getString("key_user_id", ""), nullToEmpty(manager.getSlot().getUserId()), nullToEmpty(message), type);
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        // The token is read from SpeechPrefs when the report is sent, so it is whatever token is
        // current at that moment.
        apiClient.service.uploadError("Bearer " + SpeechPrefs.getSpeechToken(), apiClient.buildRequestBody(data)).enqueue(new ApiResponseCallback<>());
    }

    public static void reportAppInfo(BaseAppInfo appInfo) {
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        apiClient.service.reportAppInfo(apiClient.buildRequestBody(appInfo)).enqueue(new ApiResponseCallback<>());
    }

    public static void reportTagEvent(String logId, String tagId) {
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        apiClient.service.reportTagEvent(apiClient.buildRequestBody(ids(logId, tagId))).enqueue(new ApiResponseCallback<>());
    }

    /**
     * A download of the ad's package has finished.
     */
    public static void reportPackageEvent(String token, String logId, String tagId, String packageName) {
        // Starts from the shared log and tag id map, then adds the package name.
        Map<String, Object> params = ids(logId, tagId);
        params.put("packageName", packageName);
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        apiClient.service.reportPackageEvent("Bearer " + token, apiClient.buildRequestBody(params)).enqueue(new ApiResponseCallback<>());
    }

    /**
     * The install of the ad's package has started.
     */
    public static void reportPackageAction(String token, String logId, String tagId, String packageName) {
        // Same body as reportPackageEvent; only the endpoint differs.
        Map<String, Object> params = ids(logId, tagId);
        params.put("packageName", packageName);
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        apiClient.service.reportPackageAction("Bearer " + token, apiClient.buildRequestBody(params)).enqueue(new ApiResponseCallback<>());
    }

    /**
     * How far a video has played: 0 started, 1 to 3 the quarters, 4 the end.
     */
    public static void reportPlayEvent(String logId, int quartile) {
        Map<String, Object> params = new HashMap<>();
        params.put("logId", logId);
        // quartile goes out as a number, with only the log id and no tag id.
        params.put("quartile", quartile);
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        apiClient.service.reportPlayEvent(apiClient.buildRequestBody(params)).enqueue(new ApiResponseCallback<>());
    }

    public static void reportLandingPageView(AdvertDistributeDetails details) {
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        // The tag id comes from the details' advert type data, not from a separate argument.
        apiClient.service.reportLandingPageView(apiClient.buildRequestBody(ids(details.getLogId(), details.getAdvertTypeData().getTagId())))
                .enqueue(new ApiResponseCallback<>());
    }

    /**
     * Returns a new mutable map each time, so callers can add fields without affecting other
     * reports.
     */
    private static Map<String, Object> ids(String logId, String tagId) {
        Map<String, Object> params = new HashMap<>();
        params.put("logId", logId);
        params.put("tagId", tagId);
        return params;
    }
}
