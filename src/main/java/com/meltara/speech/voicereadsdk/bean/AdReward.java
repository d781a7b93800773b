/*
 * A Parcelable holding four reward fields, so a reward can be written to a Parcel and rebuilt from
 * it unchanged.
 */
package com.meltara.speech.voicereadsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reward as the pages show it: name, amount, the amount formatted to the configured scale,
 * and the text that replaces ${rewardName} (amount and name).
 */
public class AdReward implements Parcelable {

    private String rewardName;
    private float rewardCount;
    private String formatRewardCount;
    private String rewardInfo;

    public AdReward() {
    }

    /**
     * Reads in the exact order that writeToParcel writes: name, count, formatted count, info.
     * Adding a field means changing both in step; otherwise later fields are read from the wrong
     * place.
     */
    protected AdReward(Parcel in) {
        rewardName = in.readString();
        rewardCount = in.readFloat();
        formatRewardCount = in.readString();
        rewardInfo = in.readString();
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public float getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(float rewardCount) {
        this.rewardCount = rewardCount;
    }

    public String getFormatRewardCount() {
        return formatRewardCount;
    }

    public void setFormatRewardCount(String formatRewardCount) {
        this.formatRewardCount = formatRewardCount;
    }

    public String getRewardInfo() {
        return rewardInfo;
    }

    public void setRewardInfo(String rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are ignored and every field is always written; Parcel.writeString accepts null,
        // and readString returns it as null.
        dest.writeString(rewardName);
        dest.writeFloat(rewardCount);
        dest.writeString(formatRewardCount);
        dest.writeString(rewardInfo);
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    /**
     * A Parcelable must have this public static CREATOR field; the framework looks it up by name
     * when it unmarshals the object.
     */
    public static final Creator<AdReward> CREATOR = new Creator<AdReward>() {
        @Override
        public AdReward createFromParcel(Parcel in) {
            return new AdReward(in);
        }

        @Override
        public AdReward[] newArray(int size) {
            return new AdReward[size];
        }
    };
}
