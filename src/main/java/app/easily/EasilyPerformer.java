/*
 * Runs one task described by an EasilyTaskData. startTask opens the task URL, either as an
 * ACTION_VIEW intent or in SpeechWebViewActivity, then posts the task's logId to the start
 * endpoint and marks the task started. checkTask later asks the server, with the same logId,
 * whether the task counts as done. It shows the loading dialog while it waits and passes the
 * answer to completeTask and onTaskCompleted or to onTaskIncomplete. onTaskCompleted adds a report
 * carrying the open log id and the track id of the advert details given at construction.
 */
package app.easily;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskData;
import com.meltara.speech.voicereadsdk.bean.resp.LiveCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertTypeData;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;
import com.meltara.speech.voicereadsdk.ui.activity.easily.performer.BasePerformer;

import app.dialog.LoadingDialog;
import app.util.AppLaunchUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import net.ApiError;
import net.ApiResponseCallback;
import net.ResultCallback;

import java.util.HashMap;
import java.util.List;

import advert.LogReporter;
import log.TaskListener;
import api.ApiClient;

public class EasilyPerformer extends BasePerformer {

    public Context context;

    public LoadingDialog dialog;

    public final AdvertDistributeDetails advertDetails;

    public EasilyTaskData taskData;

    /**
     * Read once from taskData at construction, so replacing the public taskData field later does
     * not change the id that startTask and checkTask send.
     */
    public String logId;

    public EasilyPerformer(Context context,
                           TaskListener listener,
                           LoadingDialog dialog,
                           AdvertDistributeDetails advertDetails,
                           EasilyTaskData taskData) {
        super(listener, taskData);
        this.context = context;
        this.dialog = dialog;
        this.advertDetails = advertDetails;
        this.taskData = taskData;
        logId = taskData.getLogId();
    }

    @Override
    public void startTask(int position) {
        String advertUrl = taskData.getAdUrl();
        try {
            if (taskData.isUrlScheme()) {
                Intent intent = new Intent();
                // NEW_TASK lets the view intent start from a Context that may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(advertUrl));
                startIntent(intent);
            } else {
                SpeechWebViewActivity.start(context, advertUrl, taskData.transformToLandingPage(), "");
            }
            // The start report is sent only after the intent or page launched without throwing;
            // its response goes to a plain ApiResponseCallback and is not read here.
            ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
            HashMap map = new HashMap<>();
            map.put("logId", logId);
            apiClient.service.startEasilyTask(apiClient.buildRequestBody(map))
                    .enqueue(new ApiResponseCallback<>());

            taskData.setTaskStarted(true);
        } catch (Throwable throwable) {
            ToastUtils.showToastIfEnabled(taskData.getAdvertTypeData().getUnInstallTips());
            List<String> sourcePackageNames = taskData.getAdvertTypeData().getSourcePackageNames();
            if (!StringUtils.isEmptyCollection(sourcePackageNames)) {
                AppLaunchUtils.openMarket(context, sourcePackageNames.get(0));
            }
        }
    }

    @Override
    public void onTaskCompleted(EasilyTaskData taskData) {
        super.onTaskCompleted(taskData);
        AdvertTypeData detailsData = taskData.getAdvertTypeData();
        // Runs after the base handling; it reports the open log id, not logId, together with the
        // trackId of the advert details passed to the constructor.
        LogReporter.report(taskData.getOpenLogId(), detailsData.getTamOne(), advertDetails.getTrackId());
    }

    @Override
    public void checkTask() {
        // Both callbacks dismiss the dialog before acting, so it does not stay shown after a
        // reply.
        dialog.show();
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        HashMap map = new HashMap<>();
        map.put("logId", logId);
        apiClient.service.checkLive(apiClient.buildRequestBody(map))
                .enqueue(new ResultCallback<LiveCheckResult>() {
                    @Override
                    public void onError(ApiError error) {
                        EasilyPerformer.this.dialog.dismiss();
                        ToastUtils.showToast(EasilyPerformer.this.context, error.message);
                    }

                    @Override
                    public void onSuccess(LiveCheckResult result) {
                        EasilyPerformer.this.dialog.dismiss();
                        // On success completeTask runs before onTaskCompleted; otherwise the
                        // server's needSecond value is passed to onTaskIncomplete.
                        if (result.isResult()) {
                            EasilyPerformer.this.completeTask(EasilyPerformer.this.taskData);
                            EasilyPerformer.this.onTaskCompleted(EasilyPerformer.this.taskData);
                        } else {
                            EasilyPerformer.this.onTaskIncomplete(EasilyPerformer.this.taskData, result.getNeedSecond());
                        }
                    }
                });
    }
}
