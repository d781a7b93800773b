/*
 * Carries a named float amount across components as a Parcelable. The parcel holds the name string
 * followed by the float, and the CREATOR rebuilds an instance through the protected Parcel
 * constructor.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reward amount of one kind, as the server gives it.
 */
public class Reward implements Parcelable {

    private String rewardName;
    private float rewardCount;

    public Reward() {
    }

    /**
     * Reads in the same order writeToParcel writes, name first and then count; reordering either
     * side alone would misalign the parcel.
     */
    protected Reward(Parcel in) {
        rewardName = in.readString();
        rewardCount = in.readFloat();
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rewardName);
        dest.writeFloat(rewardCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel in) {
            return new Reward(in);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };
}
