/*
 * Plain value holder for one check result: a log id, a boolean outcome, a list of integers and two
 * counts, read through getters only, with no setters and no parceling.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import java.util.List;

/**
 * The read check of one plan: done or not, and its read counts.
 */
public class ReadCheckResult {

    private String logId;
    private boolean result;
    private List<Integer> hasReadList;
    private int totalReadTimes;
    private int readPlanSuccessCountTimes;

    public String getLogId() {
        return logId;
    }

    public boolean isResult() {
        return result;
    }

    public List<Integer> getHasReadList() {
        return hasReadList;
    }

    public int getTotalReadTimes() {
        return totalReadTimes;
    }

    public int getReadPlanSuccessCountTimes() {
        return readPlanSuccessCountTimes;
    }
}
