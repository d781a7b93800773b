/*
 * Read-only holder of the log ids and tam value of one read plan task; the class only returns what
 * it holds.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * The advert task handed out for one read plan.
 */
public class DistributeReadPlanTask {

    private String logId;
    private String openLogId;
    private String tam;

    public String getLogId() {
        return logId;
    }

    public String getOpenLogId() {
        return openLogId;
    }

    public String getTam() {
        return tam;
    }
}
