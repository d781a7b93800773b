/*
 * Process-wide lookups about the host app and other packages: the display label, an MD5 of an
 * installed package's APK, the current process name and the package name inside an APK archive.
 * Two public static fields serve as memo caches shared by all callers. isMainProcess and
 * isListenerProxyEnabled both rely on the cached process name.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUtils {
    
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            // A labelRes of 0 means the label is not a resource, so loadLabel reads it; otherwise
            // the string resource is resolved.
            return labelRes == 0 ? packageInfo.applicationInfo.loadLabel(packageManager).toString() : context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
    /**
     * Keyed by APK path rather than package name, so a package that moves to a new path gets a
     * fresh hash. Entries are never removed.
     */
    public static Map<String, String> apkHashCache = new HashMap<>();
    
    public static String getApkHash(Context context, String packageName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                                                     .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String apkPath;
            
            if (!TextUtils.isEmpty(applicationInfo.publicSourceDir)) {
                apkPath = applicationInfo.publicSourceDir;
            } else {
                apkPath = applicationInfo.sourceDir;
            }
            
            String hash = apkHashCache.get(apkPath);
            // An empty cached value counts as a miss, so an empty hash is recomputed on every
            // call.
            if (TextUtils.isEmpty(hash)) {
                hash = Md5Utils.computeFileMd5(new File(apkPath));
                apkHashCache.put(apkPath, hash);
            }
            return hash;
        } catch (Throwable e) {
            // Unknown packages and read errors both give an empty string.
            return "";
        }
    }
    
    public static String processName;
    
    public static String getCurrentProcessName(Context context) {
        // Only a found name is cached, so a null result is looked up again on the next call.
        if (processName != null) {
            return processName;
        }
        
        // 通过ActivityManager获取当前进程名
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
        if (info == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : info) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processName = processInfo.processName;
            }
        }
        return null;
    }
    
    public static boolean isMainProcess(Context context) {
        // A null current name never equals the declared process name, so a failed lookup counts as
        // not the main process.
        return TextUtils.equals(getCurrentProcessName(context), context.getApplicationInfo().processName);
    }
    
    /**
     * Pages outside the main process reach the host's listener through a proxy.
     */
    public static boolean isListenerProxyEnabled(Context context) {
        return !isMainProcess(context);
    }

    public static String getArchivePackageName(Context context, String filePath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                // Only a parsable archive returns info; an unreadable file or an exception gives
                // an empty string.
                return info.applicationInfo.packageName;
            }
        } catch (Exception ignore) {
        }
        return "";
    }
}
