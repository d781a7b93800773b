/*
 * Claims an ad reward from the server for one distributed advert, identified by its log id and tag
 * id. On a successful reply it reports the reward event and passes the advert to the log reporter.
 * The request is queued asynchronously, so reportReward returns before either report runs.
 */
package app.util;

import advert.LogReporter;
import api.ApiClient;
import net.ResultCallback;

import com.meltara.speech.voicereadsdk.bean.resp.AdCheck;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;

import java.util.Collections;
import java.util.HashMap;

public class AdRewardUtils {
    
    public static void reportReward(AdvertDistributeDetails details) {
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        String logId = details.getLogId();
        String tagId = details.getAdvertTypeData().getTagId();
        HashMap params = new HashMap<>();
        params.put("logId", logId);
        params.put("tagId", tagId);
        apiClient.service.getReward(apiClient.buildRequestBody(params)).enqueue(new ResultCallback<AdCheck>() {
            @Override
            public void onSuccess(AdCheck result) {
                ReportUtils.reportAdvertWithParams("client_get_reward_general", details, Collections.EMPTY_MAP);
                LogReporter.report(details);
            }
        });
    }
    
}
