/*
 * Manages the download, install and launch of one advertised app, and keeps one shared instance
 * per adId, packageName and logId through obtain. obtain builds or reuses a downloader, wires a
 * DownloadCallback into its DownloadHelper, takes over a transfer still running for the same APK
 * path and registers an InstallReceiver. A click goes through handleClick, which opens, installs
 * or starts a download. Completion arrives via DownloadCallback or moveApk and ends in
 * onDownloadComplete, which records the file MD5 and installs unless onFinish is set. The
 * package-added broadcast compares that MD5 with the installed package hash, reports it and tells
 * the listeners, while removing the last listener schedules cleanup of collected cache entries.
 */
package app.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltara.speech.voicereadsdk.bean.DownloadInfo;
import com.meltara.speech.voicereadsdk.bean.ReportDependData;
import com.meltara.speech.voicereadsdk.bean.req.BaseAppInfo;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import api.Analytics;
import api.ApiClient;
import net.ApiResponseCallback;
import app.speech.login.ReportHelper;
import app.util.ApkInstallUtils;
import app.util.AppUtils;
import app.util.DownloadHelper;
import app.util.FileUtils;
import app.util.Md5Utils;
import app.util.NotificationHelper;
import app.util.SpeechPrefs;
import app.util.ToastUtils;
import landing.web.WebViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import download.Downloader;
import download.DownloadTask;

@SuppressWarnings({"CallToThreadRun","OptionalUsedAsFieldOrParameterType","CharsetObjectCanBeUsed","BooleanMethodIsAlwaysInverted","AccessModifierOfConstructorIsModified","WeakerAccess","BooleanMethodIsAlwaysInverted","AnonymousInnerClassMayBeStatic","UnusedReturnValue","SameParameterValue","unused"})
public class AppDownloader {
    // Always the application context, taken in the constructor.
    public final Context appContext;
    public final String adId;
    public final String packageName;
    // Per-instance helper that supplies paths and status and keeps task ids in its prefs, keyed by
    // the MD5 of a file path.
    public final DownloadHelper store;
    // Notified by DownloadCallback, onDownloadComplete and InstallReceiver; addListener keeps
    // entries unique, and removing the last one schedules cache cleanup.
    public final List<Listener> listeners = new ArrayList<>();
    public InstallReceiver installReceiver;
    // Shared main-thread handler used here to post and cancel the delayed cache cleanup.
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // One background thread shared by all instances, so stale-APK deletion and package checks run
    // one at a time in submission order.
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public String logId = "";
    public String tagId = "";
    // Set by the first startDownload so the tag event is sent once; removeListener clears it.
    public boolean reported = false;
    // Set by the first handleClick so the trigger event and app info are reported once;
    // removeListener and setInstallStarted reset it.
    public boolean installStarted = false;

    // When set, runs instead of the automatic install that onDownloadComplete would otherwise
    // start.
    public Runnable onFinish;
    // Pending CacheClearTask posted by removeListener; addListener cancels it when the instance is
    // used again.
    public Runnable cleanupTask;
    // MD5 of the downloaded APK, set on completion and again in install; it stays empty until
    // then, which makes isInstalled fall back to the installed flag.
    public String downloadMd5 = "";
    // Set by InstallReceiver when the add broadcast for this package arrives.
    public boolean installed = false;

    // When true, isInstalled only accepts an installed package whose hash matches downloadMd5; as
    // a Java boolean field it is false unless set.
    public boolean md5Check;
    public WebView webView;
    public ReportDependData reportData;

    // The store must exist before isApkReady, because the APK path comes from it. A finished APK
    // already on disk is checked in the background and deleted if its package can't be read. The
    // receiver is created here but registered by obtain.
    public AppDownloader(Context context, String id, String logId, String packageName) {
        appContext = context.getApplicationContext();
        adId = id;
        this.packageName = packageName;
        this.logId = logId;
        store = new DownloadHelper(context);
        installReceiver = new InstallReceiver(context, this);
        setReportData(Analytics.Holder.INSTANCE.reportDependData);
        if (isApkReady()) {
            deleteStaleApk();
        }
    }

    public void setReportData(ReportDependData reportData) {
        this.reportData = reportData;
        this.store.reportData = reportData;
    }

    // Returns the cached downloader for the key while it is still reachable, otherwise builds,
    // wires and caches a new one; either way collected entries are purged afterwards.
    public static AppDownloader obtain(Context context, String adId, String logId, String packageName) {
        ReferenceQueue<AppDownloader> refQueue = InstanceCache.refQueue;
        InstanceCache cache = InstanceCache.InstanceHolder.INSTANCE;
        Map<String, InstanceCache.TaskReference> taskMap = InstanceCache.taskMap;

        // Nulls become empty parts: adId "a1", packageName null and logId "L" give "a1&&L".
        // Another logId gives another key, so the loop below evicts older entries for the same ad
        // and package.
        String key = adId
                + "&" + (packageName == null ? "" : packageName)
                + "&" + (logId == null ? "" : logId);

        InstanceCache.TaskReference taskRef = taskMap.get(key);
        AppDownloader download;
        // A missing entry and an entry whose downloader was garbage collected are handled the same
        // way.
        if (taskRef == null || (download = taskRef.get()) == null) {
            download = new AppDownloader(context, adId, logId, packageName);
            // Progress and completion from the store reach this instance and its listeners through
            // DownloadCallback.
            download.store.callback = new DownloadCallback(download);

            // 若仍在下载，为已有任务重新绑定监听
            String apkPath = download.getApkPath();
            // A transfer started by an earlier instance may still run for the same path; its task
            // id, read from prefs with -1 as the default, lets this store's listener receive its
            // callbacks.
            if (download.store.isDownloading(apkPath)) {
                DownloadInfo info = new DownloadInfo();
                info.setSavePath(apkPath);
                info.setAdId(download.adId);
                info.setLogId(download.logId);
                info.setPackageName(download.packageName);
                int taskId = download.store.prefs.getInt(Md5Utils.md5String(apkPath), -1);
                Downloader.getInstance().replaceListener(taskId, download.store.new TaskListener(info));
            }

            // Each cached entry thus holds a registered receiver that eviction or clearCollected
            // can unregister.
            download.installReceiver.register();
            taskRef = new InstanceCache.TaskReference(download, refQueue, key, download.installReceiver);

            // 移除广告ID与应用包名相同的旧缓存项，并注销其接收者
            for (Iterator<Map.Entry<String, InstanceCache.TaskReference>> it = taskMap.entrySet().iterator(); it.hasNext(); ) {
                InstanceCache.TaskReference oldTaskRef = it.next().getValue();
                AppDownloader oldDownload = oldTaskRef.get();
                if (oldDownload != null
                        && TextUtils.equals(oldDownload.adId, adId)
                        && TextUtils.equals(oldDownload.packageName, packageName)) {
                    oldTaskRef.receiver.unregister();
                    it.remove();
                }
            }

            // Replaces any collected entry stored under the same key.
            taskMap.put(key, taskRef);
        }

        // 清理已回收引用
        cache.clearCollected();
        return download;
    }

    // Depends only on adId and the MD5 of packageName, so instances that differ only in logId
    // share one APK file.
    public final String getApkPath() {
        return store.getDownloadPath(adId + Md5Utils.md5String(packageName), ".apk");
    }

    // Readiness is checked again on the executor, since state can change between scheduling and
    // running. Only a file whose package name can't be read from the archive is removed, and
    // failures while deleting it are ignored.
    public final void deleteStaleApk() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (isApkReady()) {
                    String archivePackageName
                            = AppUtils.getArchivePackageName(appContext, getApkPath());
                    if (TextUtils.isEmpty(archivePackageName)) {
                        try {
                            File file = new File(getApkPath());
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
            }
        });
    }

    /**
     * 点击入口：下载中则按需暂停，否则依次尝试打开、安装或下载
     * */
    public void handleClick(DownloadInfo download, BaseAppInfo appInfo, String triggerEvent) {
        fillLogInfo(download);
        // While a transfer runs, a click never starts another; it pauses only when the
        // DownloadInfo asks for it.
        if (!isDownloading()) {
            if (!installStarted) {
                if (!TextUtils.isEmpty(triggerEvent)) {
                    Analytics.reportEvent(getReportData(), triggerEvent, Collections.singletonMap("adId", adId));
                }
                ReportHelper.reportAppInfo(appInfo);
                installStarted = true;
            }
            // The order matters: an installed app is opened even if its APK is still on disk, and
            // a ready APK is installed instead of being downloaded again.
            if (isInstalled()) {
                openApp();
            } else if (isApkReady()) {
                installApk();
            } else {
                dispatchDownload(download);
            }
        } else {
            if (download.isNeedDownloadPause()) {
                pauseDownload();
            }
        }
    }

    // Turns landing page details into the DownloadInfo and BaseAppInfo that handleClick needs.
    public void onLandingClick(LandingPageDetails details, String triggerEvent) {
        DownloadInfo download = DownloadInfo.createFromAdvertDetails(details);
        BaseAppInfo appInfo = BaseAppInfo.createFromAdvertDetails(details.getAdvertDetails());
        handleClick(download, appInfo, triggerEvent);
    }

    // Only empty values are filled: with logId "" and a download logId "X" the result is "X",
    // while an existing "A" stays "A".
    public final void fillLogInfo(DownloadInfo download) {
        logId = TextUtils.isEmpty(logId) ? download.getLogId() : logId;
        tagId = TextUtils.isEmpty(tagId) ? download.getTagId() : tagId;
    }

    public void dispatchDownload(DownloadInfo download) {
        fillLogInfo(download);
        // A promotion link value of 1 goes through a WebView that resolves the file URL; any other
        // value hands the info straight to the store.
        if (download.getPromotionLink() == 1) {
            startWebDownload(appContext, download);
        } else {
            startDownload(download);
        }
    }

    // The tag event is reported once, even when a transfer is already running. Setting the save
    // path to getApkPath makes isApkReady and isDownloading look at the same file.
    public final void startDownload(DownloadInfo download) {
        if (!reported) {
            reported = true;
            ReportHelper.reportTagEvent(logId, tagId);
        }
        if (!isDownloading()) {
            download.setSavePath(getApkPath());
            store.startDownload(download);
        }
    }

    public void startWebDownload(Context context, DownloadInfo download) {
        // Kept in a field; the page loads the link, and the download request it raises supplies
        // the URL that startDownload then uses.
        webView = new WebView(context);
        WebViewUtils.configure(webView);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String ua, String cd, String mt, long s) {
                applyDownloadUrl(download, url, ua, cd, mt, s);
            }
        });
        webView.setWebViewClient(new WebViewClient());

        ToastUtils.showToastMessage("开始下载...", false);
        webView.loadUrl(download.getUrl());
    }

    // Replaces the link with the URL the page produced, then follows the regular download path.
    private void applyDownloadUrl(DownloadInfo download, String url, String ua, String cd, String mt, long s) {
        download.setUrl(url);
        startDownload(download);
    }

    // Common end point of DownloadCallback.onComplete and moveApk. The MD5 is stored first, so
    // that the install broadcast and isInstalled can compare it with the installed package.
    public final void onDownloadComplete(String path) {
        downloadMd5 = Md5Utils.fileMd5ByPath(path);

        if (onFinish != null) {
            // 这种可以动态变化的行为
            onFinish.run();
        } else {
            installApk();
        }

        // Listeners hear of completion after the install or the onFinish action has been started.
        for (Listener listener : listeners) {
            listener.onFinish();
        }
    }

    // When the instance holds no report data, the global holder is read again at call time, for
    // example when it was still null at construction.
    public ReportDependData getReportData() {
        return reportData == null ? Analytics.Holder.INSTANCE.reportDependData : reportData;
    }

    /**
     * 监听应用安装完成广播
     * */
    public static class InstallReceiver extends BroadcastReceiver {
        public final Context appContext;
        /**
         * Makes register and unregister idempotent; InstanceCache.clearCollected also clears it
         * directly.
         */
        public boolean registered;
        /**
         * A weak reference, so the registered receiver doesn't keep the downloader reachable; once
         * it is collected, broadcasts are ignored and InstanceCache unregisters the receiver.
         */
        public final WeakReference<AppDownloader> taskRef;

        public InstallReceiver(Context context, AppDownloader download) {
            appContext = context.getApplicationContext();
            taskRef = new WeakReference<>(download);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                // The data string has the form "package:a.b"; removing the prefix leaves "a.b" to
                // compare with this downloader's package.
                String packageName = intent.getDataString();
                final String PREFIX = "package:";
                if (!TextUtils.isEmpty(packageName) && packageName.startsWith(PREFIX)) {
                    packageName = packageName.substring(PREFIX.length());
                }

                AppDownloader download = taskRef.get();
                // Every downloader registers its own receiver, so broadcasts for other packages,
                // or arriving after collection, end here.
                if (download == null || !TextUtils.equals(download.packageName, packageName)) {
                    return;
                }

                // isMd5Equals compares this hash with downloadMd5; it is false when one side is
                // empty and the other isn't.
                String installHash = AppUtils.getApkHash(download.appContext, download.packageName);
                String token = download.getToken();
                ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
                Map<String, Object> logMap = new HashMap<>();
                logMap.put("logId", download.logId);
                logMap.put("tagId", download.tagId);
                logMap.put("packageName", download.packageName);
                logMap.put("downloadAppMd5", download.downloadMd5);
                logMap.put("installAppMd5", installHash);
                logMap.put("isMd5Equals", TextUtils.equals(download.downloadMd5, installHash));
                // Sent asynchronously with a bearer token from getToken; its outcome doesn't
                // affect the steps below.
                apiClient.service.submitInstallLog("Bearer " + token, apiClient.buildRequestBody(logMap))
                        .enqueue(new ApiResponseCallback<>());

                Map<String, Object> map = new HashMap<>();
                map.put("pkage", download.packageName);
                map.put("downloadAppMd5", download.downloadMd5);
                map.put("installAppMd5", installHash);
                map.put("isMd5Equals", TextUtils.equals(download.downloadMd5, installHash));
                String landingPageInstallEventName = "landing_install_monitor";
                Analytics.reportEvent(download.getReportData(), landingPageInstallEventName, map);

                for (int i = 0, listenersCount = download.listeners.size(); i < listenersCount; i++) {
                    Listener listener = download.listeners.get(i);
                    listener.onInstalled(download.packageName);
                }

                // Lets isInstalled return true later even when the hashes can't be compared.
                download.installed = true;
                NotificationHelper.updateProgress(download.getApkPath(), download.packageName, 100, 100, 100);
            }
        }

        /**
         * Listens for ACTION_PACKAGE_ADDED with the package scheme on the application context; a
         * second call does nothing.
         */
        public void register() {
            if (!registered) {
                registered = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addDataScheme("package");
                appContext.registerReceiver(this, filter);
            }
        }

        public void unregister() {
            if (registered) {
                registered = false;
                appContext.unregisterReceiver(this);
            }
        }
    }

    public boolean isDownloadPaused() {
        String path = getApkPath();
        int status = store.getDownloadStatus(path);
        return status == -2;
    }

    public boolean isDownloading() {
        String path = getApkPath();
        return store.isDownloading(path);
    }

    /**
     * 是否2个条件都符合，一下表示已下载完成
     * apk文件存在 并且 下载状态值为 -3 或 0
     * */
    public boolean isApkReady() {
        String path = getApkPath();
        int status = store.getDownloadStatus(path);
        File file = new File(path);
        // A status match without the file, or the file without a matching status, counts as not
        // ready.
        return file.exists() && (status == -3
                || status == 0);
    }

    /**
     * 检测安装状态，开启md5校验时比较下载与安装包的md5
     * */
    public boolean isInstalled() {
        boolean hasInstalled = ApkInstallUtils.isAppInstalled(appContext, packageName);
        // With md5Check off, any installed copy of the package counts, whatever its origin.
        if (hasInstalled && md5Check) {
            String installHash = AppUtils.getApkHash(appContext, packageName);
            if (TextUtils.isEmpty(installHash)) {
                ReportHelper.reportError(8
                        , String.format("%s package md5 is null", packageName)
                        , adId);
            }
            // Without both hashes, the broadcast flag decides: a new instance has an empty
            // downloadMd5, so an earlier install counts only if this instance received its
            // broadcast.
            if (TextUtils.isEmpty(downloadMd5) || TextUtils.isEmpty(installHash)) {
                hasInstalled = installed;
            } else {
                hasInstalled = TextUtils.equals(installHash, downloadMd5);
            }
        }
        return hasInstalled;
    }

    /**
     * 判断依然存在的下载文件
     * */
    public boolean hasLocalFile() {
        String path = getApkPath();
        // A task id other than -1, saved under the MD5 of the path, also counts, even before the
        // file exists.
        return new File(path).exists() || store.prefs.getInt(Md5Utils.md5String(path), -1) != -1;
    }

    public boolean install(Activity activity, boolean waitActivityResult) {
        Map<String, String> map = Collections.singletonMap("pkage", packageName);
        Analytics.reportEvent(getReportData(), "install_start_monitor", map);
        String path = getApkPath();
        // Recomputed from the file, so the install broadcast compares the installed hash with
        // exactly what is being installed.
        downloadMd5 = Md5Utils.fileMd5ByPath(path);
        // With an activity, the installer starts for a result with request code 4978, and nothing
        // starts if the file is missing; without one, ApkInstallUtils installs from the
        // application context.
        if (waitActivityResult && activity != null) {
            String pkage = packageName;
            boolean exists = new File(path).exists();
            try {
                if (exists) {
                    Intent intent = ApkInstallUtils.createInstallIntent(activity, path);
                    intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, pkage);
                    activity.startActivityForResult(intent, 4978);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            ApkInstallUtils.installApk(appContext, path);
        }

        // Reported, and true returned, in every branch, including a missing file or a failed
        // start.
        ReportHelper.reportPackageAction(getToken(), logId, tagId, packageName);
        return true;
    }

    public boolean installApk() {
        return install(null, false);
    }

    public void openApp() {
        try {
            // getLaunchIntentForPackage returns null for a package without a launcher entry; the
            // resulting exception is caught, so the click then does nothing.
            Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseDownload() {
        String path = getApkPath();
        // A task held by this store is paused directly; otherwise the downloader pauses the id
        // saved under the MD5 of the path.
        DownloadTask task = store.downloadTask;
        if (task != null) {
            task.pause();
        } else {
            Downloader.getInstance().pause(store.prefs.getInt(Md5Utils.md5String(path), -1));
        }

        String eventName = "download_pause_monitor";
        Analytics.reportEvent(getReportData(), eventName, Collections.emptyMap());
    }

    // Duplicates are ignored. Adding a listener cancels a pending cache cleanup, because the
    // instance is in use again.
    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (cleanupTask != null) {
            mainHandler.removeCallbacks(cleanupTask);
            cleanupTask = null;
        }
    }

    /**
     * A page shows this download's state through the listener while it is on screen.
     */
    public void bindPageLifecycle(Listener listener) {
        addListener(listener);
    }

    /**
     * Whether the user has already clicked to open, install or download the ad's app.
     */
    public boolean isDownloadStarted() {
        return installStarted;
    }

    // The once-per-session flags are reset on every call, even for an unknown listener. Only
    // removing the last listener schedules CacheClearTask on the main thread 5000 ms later,
    // replacing any cleanup already pending.
    public void removeListener(Listener listener) {
        boolean contains = listeners.remove(listener);
        installStarted = false;
        reported = false;
        if (contains) {
            if (listeners.isEmpty()) {
                // 延迟清理已回收的缓存项
                if (cleanupTask != null) {
                    mainHandler.removeCallbacks(cleanupTask);
                    cleanupTask = null;
                }
                cleanupTask = new InstanceCache.CacheClearTask();
                mainHandler.postDelayed(cleanupTask, 1000 * 5);
            }
        }
    }

    // Empty values are ignored, so an existing tag can't be cleared here.
    public void setTagId(String tagId) {
        if (!TextUtils.isEmpty(tagId)) {
            this.tagId = tagId;
        }
    }

    // Prefers the token from the report data set on this instance, otherwise the stored speech
    // token.
    public String getToken() {
        if (reportData != null) {
            return reportData.getToken();
        }
        return SpeechPrefs.getSpeechToken();
    }

    // Copies the temp file into the APK path in 1024-byte chunks, deletes the source, copies the
    // task id from the temp path's MD5 key to the final path's key, then completes like a normal
    // download. An IOException while copying propagates after both streams are closed, leaving the
    // source in place and skipping completion.
    public void moveApk(String tempFile) throws IOException {
        String desc = getApkPath();
        File src = new File(tempFile);
        File tar = new File(desc);
        if (!tar.exists()) {
            tar.createNewFile();
        }

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(tar);
            byte[] buf = new byte[1024];
            for (int len; (len = in.read(buf)) != -1; ) {
                out.write(buf, 0, len);
            }
            out.flush();
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
        src.delete();

        int taskId = store.prefs.getInt(Md5Utils.md5String(tempFile), -1);
        // commit writes synchronously, so the id is saved before onDownloadComplete runs.
        store.prefs.edit().putInt(Md5Utils.md5String(desc), taskId).commit();
        onDownloadComplete(desc);
    }

    // Progress and retry come from DownloadCallback, finish from onDownloadComplete, and installed
    // from InstallReceiver.
    public interface Listener {
        void onRetry();

        void onProgress(int progress);

        void onInstalled(String pkage);

        void onFinish();
    }

    // Lets callers set or clear the flag that makes handleClick skip its first-click reports.
    public void setInstallStarted(boolean installStarted) {
        this.installStarted = installStarted;
    }
}
