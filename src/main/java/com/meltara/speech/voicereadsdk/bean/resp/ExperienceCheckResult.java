/*
 * Read-only check answer. Its fields are primitives, so an unfilled result reads false, with both
 * second counts at 0.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * Whether an experience task is done; else the seconds still needed.
 */
public class ExperienceCheckResult {

    private boolean result;
    private int needSecond;
    private int tipsSecond;

    public boolean isResult() {
        return result;
    }

    public int getNeedSecond() {
        return needSecond;
    }

    public int getTipsSecond() {
        return tipsSecond;
    }
}
