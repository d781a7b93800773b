/*
 * Handles the reply to a landing page request for a ReadPaperPerformer. Both outcomes dismiss the
 * performer's loading dialog, an error is shown as a toast, and a success is handed to
 * SpeechVoiceReadPaperListActivity, which is started for a result.
 */
package app.easily;

import android.content.Intent;

import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.easily.performer.ReadPaperPerformer;
import com.meltara.speech.voicereadsdk.ui.activity.landing.read.SpeechVoiceReadPaperListActivity;

import app.util.ToastUtils;

import net.ApiError;
import net.ResultCallback;

public class LandingPageCallback extends ResultCallback<LandingPageDetails> {

    public final ReadPaperPerformer performer;

    public LandingPageCallback(ReadPaperPerformer performer) {
        this.performer = performer;
    }
    @Override
    public void onError(ApiError error) {
        performer.loadingDialog.dismiss();
        ToastUtils.showToast(performer.activity, error.message);
    }

    @Override
    public void onSuccess(LandingPageDetails result) {
        performer.loadingDialog.dismiss();
        // The advert details are built from the task data; the performer's own advertDetails
        // supplies only the trackId, and the easy task config is cleared before the details go
        // into the intent.
        AdvertDistributeDetails advertDetails = performer.taskData.transformToAdvertDetails();
        result.setAdvertDetails(advertDetails);
        advertDetails.setTrackId(performer.advertDetails.getTrackId());
        result.setEasyTaskConfig(null);
        Intent intent = new Intent(performer.activity, SpeechVoiceReadPaperListActivity.class);
        intent.putExtra("extra_landing_page_details", result);
        intent.putExtra("extra_from_easily", true);
        // The result returns to the performer's activity under REQ_READ_LIST.
        performer.activity.startActivityForResult(intent, ReadPaperPerformer.REQ_READ_LIST);
    }
}
