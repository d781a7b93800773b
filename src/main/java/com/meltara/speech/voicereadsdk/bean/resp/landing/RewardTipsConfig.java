/*
 * Holds five tip strings and parcels them as plain strings in one fixed order, read back by the
 * Parcel constructor in that same order.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardTipsConfig implements Parcelable {

    private String countdownTips;
    private String countdownSuccessTips;
    private String taskTips;
    private String taskSuccessTips;
    private String taskTipsForReadPlan;

    public RewardTipsConfig() {
    }

    /**
     * Five strings with no markers between them: the read order must match writeToParcel exactly,
     * or the texts land in the wrong fields with no error. A null string round-trips as null.
     */
    protected RewardTipsConfig(Parcel in) {
        countdownTips = in.readString();
        countdownSuccessTips = in.readString();
        taskTips = in.readString();
        taskSuccessTips = in.readString();
        taskTipsForReadPlan = in.readString();
    }

    public String getCountdownTips() {
        return countdownTips;
    }

    public String getCountdownSuccessTips() {
        return countdownSuccessTips;
    }

    public String getTaskTips() {
        return taskTips;
    }

    public String getTaskSuccessTips() {
        return taskSuccessTips;
    }

    public String getTaskTipsForReadPlan() {
        return taskTipsForReadPlan;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countdownTips);
        dest.writeString(countdownSuccessTips);
        dest.writeString(taskTips);
        dest.writeString(taskSuccessTips);
        // Written last, matching the fifth read in the constructor.
        dest.writeString(taskTipsForReadPlan);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RewardTipsConfig> CREATOR = new Creator<RewardTipsConfig>() {
        @Override
        public RewardTipsConfig createFromParcel(Parcel in) {
            return new RewardTipsConfig(in);
        }

        @Override
        public RewardTipsConfig[] newArray(int size) {
            return new RewardTipsConfig[size];
        }
    };
}
