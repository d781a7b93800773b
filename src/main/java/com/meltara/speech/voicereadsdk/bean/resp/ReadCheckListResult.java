/*
 * Wraps a list of ReadCheckResult entries and finds one by its log id.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import android.text.TextUtils;

import java.util.List;

/**
 * The read check of several plans.
 */
public class ReadCheckListResult {

    private List<ReadCheckResult> checkResult;

    public List<ReadCheckResult> getCheckResult() {
        return checkResult;
    }

    public ReadCheckResult findByLogId(String logId) {
        if (checkResult != null) {
            for (ReadCheckResult result : checkResult) {
                // TextUtils.equals counts two nulls as equal, so a null logId matches the first
                // entry whose log id is null.
                if (TextUtils.equals(result.getLogId(), logId)) {
                    return result;
                }
            }
        }
        return null;
    }
}
