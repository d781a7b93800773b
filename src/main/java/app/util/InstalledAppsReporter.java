/*
 * Runs as an IoRunnable that asks the server which package names to check, collects details for
 * those that are installed and enabled, and uploads them. The check request runs synchronously, so
 * execute blocks its thread; the upload is queued asynchronously. Both calls pass the token with a
 * Bearer prefix.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import api.ApiClient;
import net.ApiResponseCallback;
import retrofit2.Response;

import com.meltara.speech.voicereadsdk.bean.HttpResponse;
import com.meltara.speech.voicereadsdk.bean.req.AppInfoBean;
import com.meltara.speech.voicereadsdk.bean.resp.CheckPackageName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class InstalledAppsReporter extends IoRunnable {
    
    public final TaskExecutor owner;
    public final String token;
    public final Context context;
    
    public InstalledAppsReporter(TaskExecutor owner, String token, Context context) {
        this.owner = owner;
        this.token = token;
        this.context = context;
    }
    
    @Override
    public void execute() throws IOException {
        Response<HttpResponse<CheckPackageName>> response;
        response = ApiClient.ApiClientHolder.INSTANCE.service.checkPackages("Bearer " + token, ApiClient.ApiClientHolder.INSTANCE.buildRequestBody(null))
                                                   .execute();
        // A failed HTTP status, or an application code other than 200, ends the task without
        // uploading anything.
        if (!response.isSuccessful() || response.body().getCode() != 200) {
            return;
        }
        CheckPackageName body = response.body().getData();
        List<AppInfoBean> list = new ArrayList<>();
        for (String packageName : body.getPackageList()) {
            // Disabled or absent packages are skipped. Each enabled package still gets a bean when
            // the detail lookup below fails, and then it carries only what its constructor set.
            if (ApkInstallUtils.isAppEnabled(context, packageName)) {
                AppInfoBean bean = new AppInfoBean(packageName);
                try {
                    String appPackageName = bean.getAppPackageName();
                    PackageManager packageManager = context.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(appPackageName, 0);
                    bean.setVersionCode(PackageInfoCompat.getLongVersionCode(packageInfo));
                    // isSystem is encoded as 1 or 0 from the FLAG_SYSTEM bit.
                    bean.setIsSystem((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0);
                    bean.setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
                list.add(bean);
            }
        }
        // Nothing is uploaded when no listed package is enabled.
        if (list.isEmpty()) {
            return;
        }
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        // The whole list goes under the single appInfos key.
        Map params = Collections.singletonMap("appInfos", list);
        apiClient.service.uploadAppInfos("Bearer " + token, apiClient.buildRequestBody(params))
                .enqueue(new ApiResponseCallback<>());
    }
}
