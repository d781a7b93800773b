/*
 * getInstance builds a fresh CommonParams on every call, stores it in the singleton's params field
 * and returns the singleton. Readers take the values from params, because getInstance never fills
 * the singleton's own fields.
 */
package app.common;

import android.content.Context;

import com.meltara.speech.voicereadsdk.bean.VoiceConfig;
import com.meltara.speech.voicereadsdk.constant.SDKConstant;

import app.util.DeviceInfo;
import app.util.SpeechPrefs;
import speech.ad.AdManager;

/**
 * What the SDK sends with its requests (the host app, the user, the device and the SDK version),
 * as the JS bridge hands it to pages. getInstance() refreshes params with the current values.
 */
public class CommonParams {

    /**
     * The one object that callers receive; only its params field changes.
     */
    private static final CommonParams INSTANCE = new CommonParams();

    public CommonParams params;

    public String appId;
    public String userId;
    public String deviceId;
    public String packageName;
    public int sdkVersionCode;
    public String sdkVersionName;

    public static CommonParams getInstance() {
        AdManager manager = AdManager.Holder.INSTANCE;
        VoiceConfig config = manager.config;
        Context context = manager.getContext();
        CommonParams current = new CommonParams();
        // A missing config or context gives empty strings instead of throwing.
        current.appId = config == null ? "" : config.getAppId();
        // The user id comes from the SDK's preferences under key_user_id and is empty when unset.
        current.userId = SpeechPrefs.getPrefs().getString("key_user_id", "");
        current.deviceId = context == null ? "" : DeviceInfo.getDeviceId(context);
        current.packageName = context == null ? "" : context.getPackageName();
        current.sdkVersionCode = SDKConstant.SDK_VERSION_CODE;
        current.sdkVersionName = SDKConstant.SDK_VERSION_NAME;
        // Overwrites the previous snapshot, so callers sharing the singleton see the latest
        // values.
        INSTANCE.params = current;
        return INSTANCE;
    }
}
