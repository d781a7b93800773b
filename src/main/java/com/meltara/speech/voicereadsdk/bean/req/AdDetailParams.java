/*
 * Immutable request body for advert distribution, built in one constructor call with all four
 * values and only read back through getters. Nothing is checked, so null strings pass through as
 * given.
 */
package com.meltara.speech.voicereadsdk.bean.req;

/**
 * Request of the advert distribution: for whom, for which slot.
 */
public class AdDetailParams {

    private String userId;
    private String resourceId;
    private String extra;
    private String logId;

    public AdDetailParams(String userId, String resourceId, String extra, String logId) {
        this.userId = userId;
        this.resourceId = resourceId;
        this.extra = extra;
        this.logId = logId;
    }

    public String getUserId() {
        return userId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getExtra() {
        return extra;
    }

    public String getLogId() {
        return logId;
    }
}
