/*
 * Runs on AppDownloader's executor after a download completes and checks that the saved APK can be
 * parsed. When the file exists but no package name can be read from it, an error with code 6 and
 * the app name is reported for the ad; nothing is deleted.
 */
package app.download;

import android.text.TextUtils;

import app.speech.login.ReportHelper;
import app.util.AppUtils;

import java.io.File;

public class PackageCheckTask implements Runnable {
    public final String apkPath;
    public final String appName;
    public final AppDownloader owner;

    public PackageCheckTask(AppDownloader download, String path, String appName) {
        this.owner = download;
        this.apkPath = path;
        this.appName = appName;
    }

    @Override
    public void run() {
        boolean exists;
        try {
            // Any exception while checking the path counts as a missing file, which skips the
            // check.
            exists = new File(apkPath).exists();
        } catch (Exception e) {
            exists = false;
        }

        if (exists) {
            String packageName = AppUtils.getArchivePackageName(owner.appContext, apkPath);
            if (TextUtils.isEmpty(packageName)) {
                ReportHelper.reportError(6
                        , String.format("\"%s\" unable to resolve package info", appName)
                        , owner.adId);
            }
        }
    }
}
