/*
 * Holds eight tip strings and parcels them as eight consecutive strings in declaration order. The
 * constructor reads them back in that same order, and the CREATOR wraps it.
 */
package com.meltara.speech.voicereadsdk.bean.resp.distribute;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The tips of the red packet page, one for each step of the reading.
 */
public class SingleAdTextBean implements Parcelable {

    private String reading;
    private String waiting;
    private String verify;
    private String success;
    private String failed;
    private String noVoice;
    private String noShortVoice;
    private String voiceRepeat;

    public SingleAdTextBean() {
    }

    /**
     * Every field is a string, so an order mismatch with writeToParcel throws nothing. For
     * example, swapping only the success and failed reads would show the failure text where the
     * success text belongs.
     */
    protected SingleAdTextBean(Parcel in) {
        reading = in.readString();
        waiting = in.readString();
        verify = in.readString();
        success = in.readString();
        failed = in.readString();
        noVoice = in.readString();
        noShortVoice = in.readString();
        voiceRepeat = in.readString();
    }

    public String getReading() {
        return reading;
    }

    public String getWaiting() {
        return waiting;
    }

    public String getVerify() {
        return verify;
    }

    public String getSuccess() {
        return success;
    }

    public String getFailed() {
        return failed;
    }

    public String getNoVoice() {
        return noVoice;
    }

    public String getNoShortVoice() {
        return noShortVoice;
    }

    public String getVoiceRepeat() {
        return voiceRepeat;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a tip means appending a writeString here and a readString at the same position in
        // the constructor; otherwise every later string shifts by one field.
        dest.writeString(reading);
        dest.writeString(waiting);
        dest.writeString(verify);
        dest.writeString(success);
        dest.writeString(failed);
        dest.writeString(noVoice);
        dest.writeString(noShortVoice);
        dest.writeString(voiceRepeat);
    }

    @Override
    public int describeContents() {
        // Zero means none of the contents are file descriptors.
        return 0;
    }

    public static final Creator<SingleAdTextBean> CREATOR = new Creator<SingleAdTextBean>() {
        @Override
        public SingleAdTextBean createFromParcel(Parcel in) {
            return new SingleAdTextBean(in);
        }

        @Override
        public SingleAdTextBean[] newArray(int size) {
            return new SingleAdTextBean[size];
        }
    };
}
