/*
 * Checks packages on the device and hands an APK file to the system installer. installApk builds
 * its intent through createInstallIntent, which exposes the file as a FileProvider content URI
 * instead of a raw file path.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;

public class ApkInstallUtils {
    
    /**
     * 判断app是否已经安装可用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Only packages that have a launcher activity return a launch intent, so an installed app
        // without one counts as not installed.
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        return launchIntent != null;
    }
    
    public static boolean isAppEnabled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager pkManager = context.getPackageManager();
            // An unknown package throws NameNotFoundException, and the catch turns that, like any
            // other failure, into false.
            ApplicationInfo applicationInfo = pkManager.getApplicationInfo(packageName, 0);
            return applicationInfo.enabled;
        } catch (Exception e) {
            return false;
        }
    }
    
    public static Intent createInstallIntent(Context context, String filePath){
        File file = new File(filePath);
        if (!file.exists()) {
            // Unlike installApk, a missing file here raises an unchecked exception wrapping
            // FileNotFoundException, so direct callers must handle it.
            throw new RuntimeException(new FileNotFoundException(filePath));
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The authority is the host package name plus a fixed suffix, so it must match a provider
        // declared with that authority; otherwise getUriForFile throws.
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".SpeechFileProvider", file);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        return intent;
    }
    
    /**
     * 安装APK
     */
    public static void installApk(Context context, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        // Any failure while building or starting the intent is printed and swallowed, so the
        // caller gets no result either way.
        try {
            Intent intent = createInstallIntent(context, filePath);
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
}
