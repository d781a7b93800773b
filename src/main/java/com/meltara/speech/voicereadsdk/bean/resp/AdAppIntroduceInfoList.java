/*
 * Parcelable subtitle entry of an image introduction, read back field for field in the order
 * writeToParcel wrote them.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One subtitle of an image introduction: its text, the second it starts at, and whether
 * the poster moves on there.
 */
public class AdAppIntroduceInfoList implements Parcelable {

    private String text;
    /**
     * Kept as a string, so a caller that needs the start second must parse it itself, for example
     * "12" to 12.
     */
    private String timeLine;
    private boolean switchImg;

    public AdAppIntroduceInfoList() {
    }

    protected AdAppIntroduceInfoList(Parcel in) {
        text = in.readString();
        timeLine = in.readString();
        // The boolean travels as one byte, written as 1 for true and 0 for false, and any nonzero
        // byte reads back as true.
        switchImg = in.readByte() != 0;
    }

    public String getText() {
        return text;
    }

    public String getTimeLine() {
        return timeLine;
    }

    public boolean isSwitchImg() {
        return switchImg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(timeLine);
        dest.writeByte((byte) (switchImg ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdAppIntroduceInfoList> CREATOR = new Creator<AdAppIntroduceInfoList>() {
        @Override
        public AdAppIntroduceInfoList createFromParcel(Parcel in) {
            return new AdAppIntroduceInfoList(in);
        }

        @Override
        public AdAppIntroduceInfoList[] newArray(int size) {
            return new AdAppIntroduceInfoList[size];
        }
    };
}
