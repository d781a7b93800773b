/*
 * Builds one Retrofit service for ApiService and rewrites its requests with an OkHttp interceptor.
 * The path Retrofit built against a placeholder base is moved onto the configured server, and a
 * bearer token is added when the call carries no Authorization header. Bodies come from
 * buildRequestBody, which flattens a map or a Gson tree into string keys and adds the app id from
 * AdManager's config. The typed wrappers pair argument names with values through params and return
 * the service's cancelable calls.
 */
package api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meltara.speech.voicereadsdk.bean.HttpResponse;
import com.meltara.speech.voicereadsdk.bean.VoiceConfig;
import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskResp;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.UploadReadStartResult;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.GsonUtils;
import app.util.SpeechPrefs;
import net.CancelableCall;
import net.CancelableCallAdapterFactory;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import speech.ad.AdManager;

/**
 * Holds the service for the ad server. The server's address is a setting: the system property
 * "voice.ad.server", else the manifest meta-data of the same name. Without one every call fails
 * as a network error.
 */
public class ApiClient {
    public static final String SERVER_SETTING = "voice.ad.server";
    /**
     * Base of the service's paths only; each call is sent to the server the setting names.
     */
    private static final String PATH_BASE = "http://ad.server/";

    public static class ApiClientHolder {
        /**
         * Created on first access of ApiClientHolder, together with its OkHttp client.
         */
        public static final ApiClient INSTANCE = new ApiClient();
    }

    public ApiService service;

    public ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // The setting is read on every call, so it may be set after the first use.
                    String url = serverUrl(AdManager.Holder.INSTANCE.getContext());
                    // An unset or unparsable address throws IOException, so the call fails as a
                    // network error and never reaches the placeholder host.
                    HttpUrl server = url == null ? null : HttpUrl.parse(url);
                    if (server == null) {
                        throw new IOException("no ad server set: " + SERVER_SETTING);
                    }
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder()
                            .url(server.newBuilder().addPathSegments(request.url().encodedPath().substring(1)).build());
                    // Methods that pass their own Authorization keep it; every other call gets the
                    // stored token, read at send time.
                    if (request.header("Authorization") == null) {
                        builder.header("Authorization", "Bearer " + SpeechPrefs.getSpeechToken());
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        // Retrofit needs a valid base URL when it is built, so the placeholder is given here and
        // replaced on each call by the interceptor.
        service = new Retrofit.Builder()
                .baseUrl(PATH_BASE)
                .client(client)
                .addCallAdapterFactory(new CancelableCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.gson))
                .build()
                .create(ApiService.class);
    }

    public static String serverUrl(Context context) {
        // The system property wins over the manifest; a missing package or missing meta-data
        // leaves the url null.
        String url = System.getProperty(SERVER_SETTING);
        if (url == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                url = metaData == null ? null : metaData.getString(SERVER_SETTING);
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        if (url == null) {
            return null;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Turns a bean or a map into the request body; null gives the common fields alone. In debug
     * mode the advert type picked for it is sent along.
     */
    public Map<String, Object> buildRequestBody(Object params) {
        Map<String, Object> body = new HashMap<>();
        // Keys are converted with String.valueOf, so a null key becomes "null".
        if (params instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                body.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (params != null) {
            // Other objects go through Gson and keep JsonElement values; a bean that serializes to
            // a non-object, such as a string or an array, adds nothing.
            JsonElement tree = GsonUtils.gson.toJsonTree(params);
            if (tree.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : ((JsonObject) tree).entrySet()) {
                    body.put(entry.getKey(), entry.getValue());
                }
            }
        }
        VoiceConfig config = AdManager.Holder.INSTANCE.config;
        // appId is put after the params, so it overwrites a caller's appId key; without a config
        // the body has no appId.
        if (config != null) {
            body.put("appId", config.getAppId());
            if (config.isDebug()) {
                body.put("debugAdvertType", config.getDebugAdvertType());
            }
        }
        return body;
    }

    private Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException,
        // and a non-String key throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return buildRequestBody(map);
    }

    /**
     * The landing page of a checked ad.
     */
    public CancelableCall<HttpResponse<LandingPageDetails>> checkAd(String logId, String tagId) {
        // Sent to getLandingPage, not to checkAdvert.
        return service.getLandingPage(params("logId", logId, "tagId", tagId));
    }

    /**
     * Whether the ad's app has been used long enough for its reward: the seconds spent in it so far.
     */
    public CancelableCall<HttpResponse<ExperienceCheckResult>> checkExperience(String logId, String tagId, int experienceSecond) {
        // experienceSecond is sent as a number beside the two ids.
        return service.checkExperience(params("logId", logId, "tagId", tagId, "experienceSecond", experienceSecond));
    }

    public CancelableCall<HttpResponse<Object>> postComment(String adId, String content, String nickname) {
        return service.postComment(params("adId", adId, "content", content, "nickname", nickname));
    }

    public CancelableCall<HttpResponse<EasilyTaskResp>> getEasilyTask(int type, String userId, String extra) {
        return service.getEasilyTask(params("type", type, "userId", userId, "extra", extra));
    }

    public CancelableCall<HttpResponse<UploadReadStartResult>> uploadReadStart(String logId, int type) {
        return service.uploadReadStart(params("logId", logId, "type", type));
    }

    public CancelableCall<HttpResponse<Object>> reportTaskView(List<String> logIds, int taskType, String source) {
        // All logIds go in one request, as a JSON array.
        return service.reportTaskView(params("logIds", logIds, "taskType", taskType, "source", source));
    }

    public CancelableCall<HttpResponse<Object>> reportTaskClick(String logId, int taskType, String source) {
        return service.reportTaskClick(params("logId", logId, "taskType", taskType, "source", source));
    }

    public CancelableCall<HttpResponse<Object>> reportReward(int type, String userId, String extra) {
        return service.reportReward(params("type", type, "userId", userId, "extra", extra));
    }
}
