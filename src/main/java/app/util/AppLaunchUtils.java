/*
 * Sends the user to a shopping app or to a market listing. openShoppingApp either copies the link
 * to the clipboard and launches the first installed candidate app, or opens the link as a view
 * intent. If either path throws, it reports a click for the log id, shows a toast, records an
 * analytics event and falls back to openMarket for the first candidate package.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import api.Analytics;
import api.ApiClient;
import net.ApiResponseCallback;

import java.util.Collections;
import java.util.List;

public class AppLaunchUtils {
    
    public static void openMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // If no app handles the market URI, the exception is ignored and nothing opens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
    
    public static void openShoppingApp(Context context, String logId, int openMode, String linkUrl, List<String> packageList, String toastMessage) {
        try {
            // Mode 2 expects the launched app to pick the link up from the clipboard. Any other
            // mode hands the URL to whatever app handles it.
            if (openMode == 2) {
                String appPackageName = "";
                // List order sets priority, so the first installed package wins. If none is
                // installed, the empty name gives no launch intent and the failure falls through
                // to the catch block.
                for (String packageName : packageList) {
                    if (ApkInstallUtils.isAppInstalled(context, packageName)) {
                        appPackageName = packageName;
                        break;
                    }
                }
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", linkUrl);
                clipboard.setPrimaryClip(clip);
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(linkUrl));
                context.startActivity(intent);
            }
        } catch (Throwable throwable) {
            ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
            apiClient.service.reportClick(apiClient.buildRequestBody(Collections.singletonMap("logId", logId)))
                    .enqueue(new ApiResponseCallback<>());
            throwable.printStackTrace();
            ToastUtils.showToastIfEnabled(toastMessage);
            Analytics.reportEvent("shopping_no_install");
            
            // The first entry also serves as the market target, so an empty list skips the market
            // fallback.
            if (packageList.size() > 0) {
                openMarket(context, packageList.get(0));
            }
        }
    }
}
