/*
 * Holds a page's easy task settings and task button texts, and carries them across an Android
 * Parcel. The Parcel constructor reads the six fields in exactly the order writeToParcel writes
 * them. Adding or reordering a field therefore means changing both methods together. CREATOR is
 * the hook the platform calls to rebuild an instance or an array of them.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The easy task offer of a page and the texts of its task button.
 */
public class EasilyTaskConfig implements Parcelable {

    /**
     * An int rather than a boolean; it is parcelled with writeInt, so whatever value the sender
     * holds comes back unchanged, and this class gives no meaning to any value.
     */
    private int easyTaskIsShow;
    private int easyTaskType;
    /**
     * Null survives a round trip: writeStringList writes a null marker and createStringArrayList
     * returns null for it, so callers must check for null as well as for an empty list.
     */
    private List<String> taskButtonText;
    private String taskButtonTextDoing;
    private String overTaskButtonText;
    private String hasGetRewardText;

    public EasilyTaskConfig() {
    }

    protected EasilyTaskConfig(Parcel in) {
        easyTaskIsShow = in.readInt();
        easyTaskType = in.readInt();
        taskButtonText = in.createStringArrayList();
        taskButtonTextDoing = in.readString();
        overTaskButtonText = in.readString();
        hasGetRewardText = in.readString();
    }

    public int getEasyTaskIsShow() {
        return easyTaskIsShow;
    }

    public int getEasyTaskType() {
        return easyTaskType;
    }

    public List<String> getTaskButtonText() {
        return taskButtonText;
    }

    public String getTaskButtonTextDoing() {
        return taskButtonTextDoing;
    }

    public String getOverTaskButtonText() {
        return overTaskButtonText;
    }

    public String getHasGetRewardText() {
        return hasGetRewardText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(easyTaskIsShow);
        dest.writeInt(easyTaskType);
        dest.writeStringList(taskButtonText);
        dest.writeString(taskButtonTextDoing);
        dest.writeString(overTaskButtonText);
        dest.writeString(hasGetRewardText);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<EasilyTaskConfig> CREATOR = new Creator<EasilyTaskConfig>() {
        @Override
        public EasilyTaskConfig createFromParcel(Parcel in) {
            return new EasilyTaskConfig(in);
        }

        @Override
        public EasilyTaskConfig[] newArray(int size) {
            return new EasilyTaskConfig[size];
        }
    };
}
