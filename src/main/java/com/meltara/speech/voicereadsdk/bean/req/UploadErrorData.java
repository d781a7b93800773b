/*
 * Immutable error report whose seven values are all fixed in one constructor call and only read
 * back through getters. Nothing is checked, so null strings pass through unchanged.
 */
package com.meltara.speech.voicereadsdk.bean.req;

/**
 * An error report: where it happened, for whom, its message and type.
 */
public class UploadErrorData {

    private String adId;
    private String appId;
    private String resourceId;
    private String mergeId;
    private String userId;
    private String errorMsg;
    /**
     * Stored as given; this class attaches no meaning to any value.
     */
    private int errorType;

    public UploadErrorData(String adId, String appId, String resourceId, String mergeId, String userId, String errorMsg, int errorType) {
        this.adId = adId;
        this.appId = appId;
        this.resourceId = resourceId;
        this.mergeId = mergeId;
        this.userId = userId;
        this.errorMsg = errorMsg;
        this.errorType = errorType;
    }

    public String getAdId() {
        return adId;
    }

    public String getAppId() {
        return appId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getMergeId() {
        return mergeId;
    }

    public String getUserId() {
        return userId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorType() {
        return errorType;
    }
}
