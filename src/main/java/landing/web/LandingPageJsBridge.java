/*
 * Object exposed to a landing page's JavaScript. Its annotated methods hand the page the landing
 * details, ad details, common parameters and tokens as JSON or strings, and let it start
 * downloads, install or launch apps, open further web or info screens, report rewards and close
 * the page. Download calls all go through buildDownloadTask, which gets the AppDownloader for the
 * ad id, log id and package and attaches a listener that reports progress back to the WebView.
 * JavaScript calls arrive on a WebView background thread, so the methods that change views post
 * their work to the main-thread handler.
 */
package landing.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.meltara.speech.voicereadsdk.bean.DownloadInfo;
import com.meltara.speech.voicereadsdk.bean.req.BaseAppInfo;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.component.SaFormater;
import com.meltara.speech.voicereadsdk.constant.SDKConstant;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppInfoActivity;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppPermissionActivity;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;

import app.codec.Base64Utils;
import app.common.CommonParams;
import app.download.AppDownloader;
import app.download.WebDownloadListener;
import advert.LogReporter;
import app.util.ActivityStack;
import app.util.AdRewardUtils;
import app.util.ApkInstallUtils;
import app.util.GsonUtils;
import app.util.SpeechPrefs;
import app.util.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingPageJsBridge {

    public Activity activity;

    public WebView webView;

    /**
     * Bound to the main looper so posted Runnables can touch the WebView, the window and the
     * activity stack.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept per bridge instance, so a page that calls onAdSuccess repeatedly reports the reward
     * once, while a new bridge reports again.
     */
    public boolean adSuccessReported = false;

    public LandingPageDetails landingPageDetails;

    public AdvertDistributeDetails advertDetails;

    public LandingPageJsBridge(Activity activity, WebView webView, LandingPageDetails landingPageDetails) {
        this.activity = activity;
        this.landingPageDetails = landingPageDetails;
        this.advertDetails = landingPageDetails.getAdvertDetails();
        this.webView = webView;
    }

    @JavascriptInterface
    public String getLandingPageDetails() {
        return GsonUtils.gson.toJson(landingPageDetails);
    }

    @JavascriptInterface
    public String getCommonParams() {
        CommonParams commonParams = CommonParams.getInstance().params;
        return GsonUtils.gson.toJson(commonParams);
    }

    @JavascriptInterface
    public String getDetailsData() {
        return GsonUtils.gson.toJson(advertDetails);
    }

    @JavascriptInterface
    public String getTrackId() {
        // The in-memory secondary token wins; otherwise the stored track id is returned, or an
        // empty string when none was saved.
        String secondaryToken = SpeechPrefs.secondaryToken;
        if (!TextUtils.isEmpty(secondaryToken)) {
            return secondaryToken;
        } else {
            SharedPreferences prefs = SpeechPrefs.getPrefs();
            return prefs.getString("speech_track_id", "");
        }
    }

    @JavascriptInterface
    public void showPrivacyActivity() {
        // Without app info there is no privacy agreement URL to open, so the call does nothing.
        if (landingPageDetails.getAdvertAppInfo() == null) {
            return;
        }

        SpeechWebViewActivity.start(
                activity,
                landingPageDetails.getAdvertAppInfo().privacyAgreement,
                landingPageDetails,
                landingPageDetails.getAdvertAppInfo().downloadButtonText,
                "隐私政策",
                false
        );
    }

    @JavascriptInterface
    public void showPermissionActivity() {
        SpeechVoiceAppPermissionActivity.start(activity, landingPageDetails, landingPageDetails.getAdvertAppInfo());
    }

    @JavascriptInterface
    public void onAdSuccess() {
        if (!adSuccessReported) {
            AdRewardUtils.reportReward(advertDetails);
            adSuccessReported = true;
        }
    }

    @JavascriptInterface
    public void onRewardVerify(final String type, final String amount) {
        // The shorter JavaScript signature passes adType 1.
        onRewardVerify(type, amount, 1);
    }

    @JavascriptInterface
    public void onRewardVerify(final String type, final String amount, final int adType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String advertType = advertDetails.getAdvertType();
                if (!TextUtils.equals("3", advertType)) {
                    TextUtils.equals("8", advertType);
                }
                // Runs on the main thread and reports the type and amount together with the ad's
                // track id.
                LogReporter.verifyReward(type, amount, advertDetails.getTrackId());
            }
        });
    }

    @JavascriptInterface
    public void startDownloadTask(String adName, String packageName, String url, String logId) {
        // Pages that pass no tag id get the one from the ad's type data.
        startDownloadTask(adName, packageName, url, logId, advertDetails.getAdvertTypeData().getTagId());
    }

    @JavascriptInterface
    public void startDownloadTask(String adName, String packageName, String url, String logId, String tagId) {
        AppDownloader downloadTask = buildDownloadTask(packageName, logId, tagId);
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setTitle(adName);
        // The description shown for the download is the ad introduction when a type config exists,
        // otherwise the URL itself.
        if (landingPageDetails.getAdvertTypeConfig() != null) {
            downloadInfo.setDescription(landingPageDetails.getAdvertTypeConfig().getAdIntroduce());
        } else {
            downloadInfo.setDescription(url);
        }
        downloadInfo.setLogId(logId);
        downloadInfo.setTagId(tagId);
        // The notification's tap finds this download again by ad id and package.
        downloadInfo.setAdId(advertDetails.getAdId());
        downloadInfo.setPackageName(packageName);
        BaseAppInfo baseAppInfo = BaseAppInfo.createFromAdvertDetails(advertDetails);
        baseAppInfo.setLogId(logId);
        baseAppInfo.setTagId(tagId);

        // The task decides what the click does; the last argument names the analytics event for
        // this landing-page click.
        downloadTask.handleClick(downloadInfo, baseAppInfo,"landing_download_click");
    }

    @JavascriptInterface
    @Deprecated
    public boolean checkAppDownload(String packageName) {
        // Readiness is checked on the task built from the ad's own package, log id and tag id in
        // advertDetails.
        AppDownloader downloadTask = getDownloadTask();
        return downloadTask.isApkReady();
    }

    @JavascriptInterface
    public String getLogId() {
        return advertDetails.getLogId();
    }

    @JavascriptInterface
    public String getTagId() {
        return advertDetails.getAdvertTypeData().getTagId();
    }

    @JavascriptInterface
    public boolean installApk(String adName, String packageName) {
        return installApk(adName, packageName, advertDetails.getLogId());
    }

    @JavascriptInterface
    public boolean installApk(String adName, String packageName, String logId) {
        return installApk(adName, packageName, logId, advertDetails.getAdvertTypeData().getTagId());
    }

    @JavascriptInterface
    public boolean installApk(String adName, String packageName, String logId, String tagId) {
        AppDownloader downloadTask = buildDownloadTask(packageName, logId, tagId);
        // Starts the install and returns true only when the package is not installed yet and its
        // APK is ready; otherwise nothing happens and the page gets false.
        if (!downloadTask.isInstalled() && downloadTask.isApkReady()) {
            downloadTask.installApk();
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public boolean checkInstallApk(String packageName) {
        return ApkInstallUtils.isAppInstalled(activity, packageName);
    }

    @JavascriptInterface
    public boolean isStartDownload() {
        AppDownloader task = getDownloadTask();
        return task.hasLocalFile();
    }

    @JavascriptInterface
    public void launchApp(String packageName) {
        launchPackage(packageName);
    }

    @JavascriptInterface
    @Deprecated
    public void launchApp(boolean loadH5, String pkg, String h5Url) {
        // The web URL is tried first; any failure to open it, such as no app handling the URL,
        // falls through to launching the package.
        if (loadH5) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(h5Url));
                activity.startActivity(intent);
                return;
            } catch (Throwable throwable) {
                // fall back to launching the package
            }
        }
        launchPackage(pkg);
    }

    @JavascriptInterface
    public int getToolBarHeight() {
        return StatusBarUtils.getStatusBarHeight(activity);
    }

    @JavascriptInterface
    public void finish() {
        activity.finish();
    }

    @JavascriptInterface
    public void finish(int resultType) {
        // The result is set before finishing so the activity that started this one receives it.
        activity.setResult(resultType);
        activity.finish();
    }

    @JavascriptInterface
    public String getToken() {
        return SpeechPrefs.getSpeechToken();
    }

    @JavascriptInterface
    public void startH5DownloadTask(String h5Url) {
        // Installs the ad's APK when it is already downloaded; otherwise the given page opens in a
        // new web activity.
        AppDownloader task = getDownloadTask();
        if (task.isApkReady()) {
            task.installApk();
        } else {
            SpeechWebViewActivity.start(activity, h5Url, landingPageDetails, null);
        }
    }

    @JavascriptInterface
    public void setWebViewBackgroundColor(String color) {
        if (webView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A colour the parser rejects leaves the background as it is.
                    try {
                        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or names
                        // like "red"; anything else throws and is ignored here.
                        webView.setBackgroundColor(Color.parseColor(color));
                    } catch (IllegalArgumentException ignore) {
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void onAdClose() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
            }
        });
    }

    @JavascriptInterface
    public void closeAd() {
        ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
    }

    @JavascriptInterface
    public void showAdAppInfo() {
        if (landingPageDetails.getAdvertAppInfo() == null) {
            return;
        }

        // As with showPrivacyActivity, nothing opens without app info.
        SpeechVoiceAppInfoActivity.start(activity, landingPageDetails);
    }

    @JavascriptInterface
    public int getSDKVersionCode() {
        return SDKConstant.SDK_VERSION_CODE;
    }

    @JavascriptInterface
    public String getSDKVersionName() {
        return SDKConstant.SDK_VERSION_NAME;
    }

    @JavascriptInterface
    public void showNewWebActivity(String webParams) {
        try {
            // Invalid JSON, or a missing "url" key that makes getString throw, lands in the catch,
            // so no activity opens; the optional keys fall back to the defaults given in each opt
            // call.
            JSONObject obj = new JSONObject(webParams);
            Intent intent = new Intent(activity, SpeechWebViewActivity.class);
            intent.putExtra("extra_landing_page_details", landingPageDetails);
            // 跳转到的URL
            intent.putExtra("extra_url", obj.getString("url"));
            // 跳转到页面的标题
            intent.putExtra("extra_title", obj.optString("title"));
            // 是否隐藏下载按钮，默认是开启的
            intent.putExtra("extra_hint_down_btn", obj.optBoolean("isHideDownloadButton", true));
            // 跳转到页面的按钮内容
            intent.putExtra("extra_down_btn_text", obj.optString("downloadButtonText"));
            // 是否透明，默认否
            intent.putExtra("extra_transparent", obj.optBoolean("isTransparent", false));
            // 是否隐藏标题栏
            intent.putExtra("extra_hint_title_view", obj.optBoolean("isHideTitleBar", false));
            // 窗口高度比例，默认满屏
            intent.putExtra("extra_window_height_proportion", (float) (obj.has("windowHeightProportion") ? obj.getDouble("windowHeightProportion") : 1f));
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setWindowBackgroundColor(String color) {
        // The color is applied on the main thread, and a string the parser rejects leaves the
        // window background unchanged.
        if (activity.getWindow() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
                    } catch (IllegalArgumentException ignore) {
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        // An empty clipboard or null text gives an empty string; coerceToText turns URI or intent
        // items into text.
        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence text = clipData.getItemAt(0).coerceToText(activity);
            if (text != null) {
                return text.toString();
            }
        }
        return "";
    }

    @JavascriptInterface
    public String format1(String key) {
        // Null in gives null out, and input that fails to parse or format is returned unchanged;
        // format2 and format3 follow the same rule.
        if (key == null) return null;
        try {
            Map<String, String> map = new HashMap<>();
            // The page passes a JSON object with string values, e.g. {"a":"1"}, which becomes the
            // map handed to SaFormater.format1.
            map = GsonUtils.fromJson(key, new TypeToken<Map<String, String>>() {}.getType());
            return SaFormater.format1(map);
        } catch (Exception e) {
            // ignore
        }
        return key;
    }

    @JavascriptInterface
    public String format2(String key) {
        if (key == null) return null;
        try {
            return SaFormater.format2(key);
        } catch (Exception e) {
            // ignore
        }
        return key;
    }

    @JavascriptInterface
    public String format3(String key) {
        if (key == null) return null;
        try {
            // Maps the URL-safe Base64 alphabet back to the standard one before formatting and
            // decoding, e.g. "ab-c_d" becomes "ab+c/d".
            String value = key.replace("-", "+").replace("_", "/");
            value = SaFormater.format3(value);
            return Base64Utils.decode(value);
        } catch (Exception e) {
            // ignore
        }
        return key;
    }

    public final AppDownloader getDownloadTask() {
        // The default task for the page's own ad, keyed by its package, log id and tag id.
        return buildDownloadTask(advertDetails.getPackageName(), advertDetails.getLogId(), advertDetails.getAdvertTypeData().getTagId());
    }

    public final AppDownloader buildDownloadTask(String pkg, String logId, String tagId) {
        AppDownloader downloadTask = AppDownloader.obtain(activity, advertDetails.getAdId(), logId, pkg);
        // A WebDownloadListener is attached only when the task has no listeners, so repeated calls
        // do not stack duplicate progress callbacks on the page.
        if (downloadTask.listeners.isEmpty() && webView != null) {
            downloadTask.addListener(new WebDownloadListener(webView, advertDetails.getAdName(), pkg));
        }
        // An empty tag id leaves the task's current tag id as it is.
        if (!TextUtils.isEmpty(tagId)) {
            downloadTask.setTagId(tagId);
        }
        return downloadTask;
    }

    public final void launchPackage(String pkg) {
        final PackageManager packageManager = activity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(pkg);
        // There is no launch intent when the package is not installed or has no launcher activity,
        // and then nothing happens.
        if (intent == null) return;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
