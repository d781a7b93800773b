/*
 * Declares the ad server's endpoints for Retrofit. Every one is a POST whose relative path equals
 * the method name, with a string-keyed map as its JSON body. Each is answered as an HttpResponse
 * wrapping either a typed bean or a plain Object. Each returns a CancelableCall, made by the
 * CancelableCallAdapterFactory that ApiClient registers; a different return type would need an
 * adapter of its own. ApiClient's interceptor appends these paths to the configured server.
 */
package api;

import com.meltara.speech.voicereadsdk.bean.HttpResponse;
import com.meltara.speech.voicereadsdk.bean.resp.AdCheck;
import com.meltara.speech.voicereadsdk.bean.resp.CheckPackageName;
import com.meltara.speech.voicereadsdk.bean.resp.DistributeReadPlanTask;
import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskResp;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.GetCantReadData;
import com.meltara.speech.voicereadsdk.bean.resp.LiveCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoAccessory;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoDataInfo;
import com.meltara.speech.voicereadsdk.bean.resp.LoginResult;
import com.meltara.speech.voicereadsdk.bean.resp.ReadCheckListResult;
import com.meltara.speech.voicereadsdk.bean.resp.UploadReadStartResult;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import java.util.Map;

import net.CancelableCall;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Every call the SDK makes to its ad server. Each endpoint's path is the method's name; the body
 * is built by ApiClient.buildRequestBody. Calls without an auth argument get the stored token from
 * ApiClient.
 */
public interface ApiService {

    /**
     * Declares no header, so the interceptor attaches the stored token even to login.
     */
    @POST("login")
    CancelableCall<HttpResponse<LoginResult>> login(@Body Map<String, Object> body);

    /**
     * Takes its own Authorization value. Retrofit omits a null header, and the interceptor then
     * adds the stored token instead.
     */
    @POST("distributeAdvert")
    CancelableCall<HttpResponse<AdvertDistributeDetails>> distributeAdvert(@Header("Authorization") String auth, @Body Map<String, Object> body);

    /**
     * Shares the AdCheck result type with getReward.
     */
    @POST("checkAdvert")
    CancelableCall<HttpResponse<AdCheck>> checkAdvert(@Body Map<String, Object> body);

    /**
     * Reached through ApiClient.checkAd.
     */
    @POST("getLandingPage")
    CancelableCall<HttpResponse<LandingPageDetails>> getLandingPage(@Body Map<String, Object> body);

    /**
     * This and the next two detail calls are typed Object, which Gson decodes into maps, lists,
     * strings, doubles and booleans.
     */
    @POST("getAdvertDetail")
    CancelableCall<HttpResponse<Object>> getAdvertDetail(@Body Map<String, Object> body);

    @POST("getTaskAdvertDetail")
    CancelableCall<HttpResponse<Object>> getTaskAdvertDetail(@Body Map<String, Object> body);

    @POST("getExperienceAdvertDetail")
    CancelableCall<HttpResponse<Object>> getExperienceAdvertDetail(@Body Map<String, Object> body);

    @POST("updateNickname")
    CancelableCall<HttpResponse<Object>> updateNickname(@Body Map<String, Object> body);

    /**
     * Errors are reported with a caller-given Authorization, like the other methods that declare
     * the header.
     */
    @POST("uploadError")
    CancelableCall<HttpResponse<Object>> uploadError(@Header("Authorization") String auth, @Body Map<String, Object> body);

    @POST("getReward")
    CancelableCall<HttpResponse<AdCheck>> getReward(@Body Map<String, Object> body);

    @POST("reportClick")
    CancelableCall<HttpResponse<Object>> reportClick(@Body Map<String, Object> body);

    /**
     * Answered with a CheckPackageName bean, also under a caller-given Authorization.
     */
    @POST("checkPackages")
    CancelableCall<HttpResponse<CheckPackageName>> checkPackages(@Header("Authorization") String auth, @Body Map<String, Object> body);

    @POST("uploadAppInfos")
    CancelableCall<HttpResponse<Object>> uploadAppInfos(@Header("Authorization") String auth, @Body Map<String, Object> body);

    @POST("submitInstallLog")
    CancelableCall<HttpResponse<Object>> submitInstallLog(@Header("Authorization") String auth, @Body Map<String, Object> body);

    @POST("startEasilyTask")
    CancelableCall<HttpResponse<Object>> startEasilyTask(@Body Map<String, Object> body);

    /**
     * Answered with a LiveCheckResult bean.
     */
    @POST("checkLive")
    CancelableCall<HttpResponse<LiveCheckResult>> checkLive(@Body Map<String, Object> body);

    /**
     * Reached through ApiClient.checkExperience, which sends the seconds spent.
     */
    @POST("checkExperience")
    CancelableCall<HttpResponse<ExperienceCheckResult>> checkExperience(@Body Map<String, Object> body);

    @POST("reportScreenOff")
    CancelableCall<HttpResponse<Object>> reportScreenOff(@Body Map<String, Object> body);

    @POST("verifyRedPacket")
    CancelableCall<HttpResponse<Object>> verifyRedPacket(@Body Map<String, Object> body);

    @POST("verifyVoice")
    CancelableCall<HttpResponse<Object>> verifyVoice(@Body Map<String, Object> body);

    /**
     * Returns a LiveVideoDataInfo; getLiveAccessory below returns a LiveVideoAccessory.
     */
    @POST("fetchLiveMessages")
    CancelableCall<HttpResponse<LiveVideoDataInfo>> fetchLiveMessages(@Body Map<String, Object> body);

    @POST("getLiveAccessory")
    CancelableCall<HttpResponse<LiveVideoAccessory>> getLiveAccessory(@Body Map<String, Object> body);

    @POST("reportDownload")
    CancelableCall<HttpResponse<Object>> reportDownload(@Body Map<String, Object> body);

    @POST("reportLikeCount")
    CancelableCall<HttpResponse<Object>> reportLikeCount(@Body Map<String, Object> body);

    /**
     * This and the next two calls return the read-list, read-plan task and GetCantReadData beans.
     */
    @POST("checkReadList")
    CancelableCall<HttpResponse<ReadCheckListResult>> checkReadList(@Body Map<String, Object> body);

    @POST("getReadPlanTask")
    CancelableCall<HttpResponse<DistributeReadPlanTask>> getReadPlanTask(@Body Map<String, Object> body);

    @POST("getCanRead")
    CancelableCall<HttpResponse<GetCantReadData>> getCanRead(@Body Map<String, Object> body);

    @POST("reportClose")
    CancelableCall<HttpResponse<Object>> reportClose(@Body Map<String, Object> body);

    @POST("reportView")
    CancelableCall<HttpResponse<Object>> reportView(@Body Map<String, Object> body);

    @POST("reportRecordingAuthorization")
    CancelableCall<HttpResponse<Object>> reportRecordingAuthorization(@Body Map<String, Object> body);

    /**
     * From here to reportReward, each endpoint has an ApiClient wrapper of the same name that
     * builds its body from named arguments.
     */
    @POST("postComment")
    CancelableCall<HttpResponse<Object>> postComment(@Body Map<String, Object> body);

    @POST("getEasilyTask")
    CancelableCall<HttpResponse<EasilyTaskResp>> getEasilyTask(@Body Map<String, Object> body);

    @POST("uploadReadStart")
    CancelableCall<HttpResponse<UploadReadStartResult>> uploadReadStart(@Body Map<String, Object> body);

    @POST("reportTaskView")
    CancelableCall<HttpResponse<Object>> reportTaskView(@Body Map<String, Object> body);

    @POST("reportTaskClick")
    CancelableCall<HttpResponse<Object>> reportTaskClick(@Body Map<String, Object> body);

    @POST("reportReward")
    CancelableCall<HttpResponse<Object>> reportReward(@Body Map<String, Object> body);

    @POST("reportAppInfo")
    CancelableCall<HttpResponse<Object>> reportAppInfo(@Body Map<String, Object> body);

    @POST("reportTagEvent")
    CancelableCall<HttpResponse<Object>> reportTagEvent(@Body Map<String, Object> body);

    /**
     * This and reportPackageAction take their own Authorization, like distributeAdvert.
     */
    @POST("reportPackageEvent")
    CancelableCall<HttpResponse<Object>> reportPackageEvent(@Header("Authorization") String auth, @Body Map<String, Object> body);

    @POST("reportPackageAction")
    CancelableCall<HttpResponse<Object>> reportPackageAction(@Header("Authorization") String auth, @Body Map<String, Object> body);

    @POST("reportPlayEvent")
    CancelableCall<HttpResponse<Object>> reportPlayEvent(@Body Map<String, Object> body);

    @POST("reportLandingPageView")
    CancelableCall<HttpResponse<Object>> reportLandingPageView(@Body Map<String, Object> body);

    /**
     * Receives the batches that Analytics.flush sends: one body holding an "events" list.
     */
    @POST("reportEvent")
    CancelableCall<HttpResponse<Object>> reportEvent(@Body Map<String, Object> body);
}
