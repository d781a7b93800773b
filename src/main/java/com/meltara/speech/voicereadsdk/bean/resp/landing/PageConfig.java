/*
 * Holds the texts and int switches of a task page and parcels its nine fields, reading them back
 * in the order writeToParcel writes them.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The texts of a task page.
 */
public class PageConfig implements Parcelable {

    private String title;
    private String content;
    private String rewardTip;
    /**
     * A list field whose name starts with get, which is why its getter is named
     * getGetRewardPeopleTip.
     */
    private List<String> getRewardPeopleTip;
    private List<String> taskButtonText;
    /**
     * This int and enableMiuiExperiment are stored and parcelled only; their values are not
     * interpreted in this class.
     */
    private int taskButtonAnimationType;
    private String overTaskButtonText;
    private String pageTips;
    private int enableMiuiExperiment;

    public PageConfig() {
    }

    protected PageConfig(Parcel in) {
        title = in.readString();
        content = in.readString();
        rewardTip = in.readString();
        // Two string lists are read back to back. Swapping their order in either method would
        // silently exchange their contents, since the parcel holds nothing to tell them apart.
        getRewardPeopleTip = in.createStringArrayList();
        taskButtonText = in.createStringArrayList();
        taskButtonAnimationType = in.readInt();
        overTaskButtonText = in.readString();
        pageTips = in.readString();
        enableMiuiExperiment = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRewardTip() {
        return rewardTip;
    }

    public List<String> getGetRewardPeopleTip() {
        return getRewardPeopleTip;
    }

    public List<String> getTaskButtonText() {
        return taskButtonText;
    }

    public int getTaskButtonAnimationType() {
        return taskButtonAnimationType;
    }

    public String getOverTaskButtonText() {
        return overTaskButtonText;
    }

    public String getPageTips() {
        return pageTips;
    }

    public int getEnableMiuiExperiment() {
        return enableMiuiExperiment;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(rewardTip);
        dest.writeStringList(getRewardPeopleTip);
        dest.writeStringList(taskButtonText);
        dest.writeInt(taskButtonAnimationType);
        dest.writeString(overTaskButtonText);
        dest.writeString(pageTips);
        // Written last to match the final readInt in the constructor.
        dest.writeInt(enableMiuiExperiment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageConfig> CREATOR = new Creator<PageConfig>() {
        @Override
        public PageConfig createFromParcel(Parcel in) {
            return new PageConfig(in);
        }

        @Override
        public PageConfig[] newArray(int size) {
            return new PageConfig[size];
        }
    };
}
