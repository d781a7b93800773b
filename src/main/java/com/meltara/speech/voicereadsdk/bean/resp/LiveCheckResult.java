/*
 * Read-only check answer. Its fields are primitives, so unfilled ones read false and 0; showPopup
 * is an int, not a boolean.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * Whether a live or easy task is done; else the seconds still needed.
 */
public class LiveCheckResult {

    private boolean result;
    private int needSecond;
    private int showPopup;

    public boolean isResult() {
        return result;
    }

    public int getNeedSecond() {
        return needSecond;
    }

    public int getShowPopup() {
        return showPopup;
    }
}
