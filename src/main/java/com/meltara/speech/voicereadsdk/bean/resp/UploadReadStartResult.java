/*
 * Plain holder for a read start answer: a URL string and two int settings, read through getters
 * only.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * The answer to a read start: how to open the reading.
 */
public class UploadReadStartResult {

    private String readUrl;
    private int openType;
    private int canSendMsgTimes;

    public String getReadUrl() {
        return readUrl;
    }

    public int getOpenType() {
        return openType;
    }

    public int getCanSendMsgTimes() {
        return canSendMsgTimes;
    }
}
