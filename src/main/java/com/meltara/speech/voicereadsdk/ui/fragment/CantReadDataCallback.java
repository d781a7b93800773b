/*
 * Receives the result of fetching cannot-read data for a read plan and hands it back through the
 * PlanCallback it was built with. Both outcomes dismiss the fragment's loading dialog first; an
 * error only shows its message as a toast, so the plan callback is not called.
 */
package com.meltara.speech.voicereadsdk.ui.fragment;

import com.meltara.speech.voicereadsdk.bean.resp.GetCantReadData;
import com.meltara.speech.voicereadsdk.bean.resp.landing.ReadPlanData;

import app.util.ToastUtils;
import net.ApiError;
import net.ResultCallback;

public class CantReadDataCallback extends ResultCallback<GetCantReadData> {

    public final ReadPaperListFragment.PlanCallback planCallback;
    public final ReadPlanData.ReadPlan readPlan;

    public CantReadDataCallback(ReadPaperListFragment.PlanCallback planCallback, ReadPlanData.ReadPlan readPlan) {
        this.planCallback = planCallback;
        this.readPlan = readPlan;
    }

    @Override
    public void onError(ApiError error) {
        planCallback.fragment.dismissLoadingDialog();
        ToastUtils.showToastMessage(error.message, false);
    }

    @Override
    public void onSuccess(GetCantReadData data) {
        planCallback.fragment.dismissLoadingDialog();
        // The data is stored on the plan before the callback runs, so the receiver can read it
        // with getGetCantReadData.
        planCallback.readPlan.setGetCantReadData(data);
        planCallback.callback.onReceiveValue(readPlan);
    }
}
