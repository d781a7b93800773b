/*
 * Mutable settings holder that the host fills through setters. Fields never set keep Java
 * defaults, so appId is null, both flags are false and both ints are 0.
 */
package com.meltara.speech.voicereadsdk.bean;

/**
 * The host's SDK settings. rewardDecimalScale is the number of decimals reward amounts show;
 * debugAdvertType is the advert type asked for in debug mode.
 */
public class VoiceConfig {

    private String appId;
    private boolean debug;
    private boolean showToast;
    /**
     * Defaults to 0 when never set, which means reward amounts show no decimal places.
     */
    private int rewardDecimalScale;
    /**
     * Stored as a plain int code; when never set it reads 0.
     */
    private int debugAdvertType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public int getRewardDecimalScale() {
        return rewardDecimalScale;
    }

    public void setRewardDecimalScale(int rewardDecimalScale) {
        this.rewardDecimalScale = rewardDecimalScale;
    }

    public int getDebugAdvertType() {
        return debugAdvertType;
    }

    public void setDebugAdvertType(int debugAdvertType) {
        this.debugAdvertType = debugAdvertType;
    }
}
