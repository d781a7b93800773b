/*
 * Holds an advert's task settings and moves them through a Parcel: string ids, six int settings,
 * two lists of Reward, several strings and a package-name list. The constructor and writeToParcel
 * list the fields in one fixed order, and both must keep it. The Reward lists go through
 * Reward.CREATOR, so each element is rebuilt as a Reward.
 */
package com.meltara.speech.voicereadsdk.bean.resp.distribute;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltara.speech.voicereadsdk.bean.resp.Reward;

import java.util.List;

/**
 * The task and reward data of an advert.
 */
public class AdvertTypeData implements Parcelable {

    private String tagId;
    private String openTagId;
    private int taskType;
    /**
     * These int fields have flag-like names, but the class never checks their range; any int
     * written is read back unchanged.
     */
    private int isExperience;
    private int isNew;
    private int isReadPlan;
    private int readNoReward;
    private int checkHasInstall;
    private List<Reward> rewardOne;
    private List<Reward> rewardTwo;
    private String tamOne;
    private String tamTwo;
    private String hasGetTam;
    private String rewardHasGet;
    private List<String> sourcePackageNames;
    private String unInstallTips;

    public AdvertTypeData() {
    }

    protected AdvertTypeData(Parcel in) {
        tagId = in.readString();
        openTagId = in.readString();
        taskType = in.readInt();
        isExperience = in.readInt();
        isNew = in.readInt();
        isReadPlan = in.readInt();
        readNoReward = in.readInt();
        checkHasInstall = in.readInt();
        // createTypedArrayList pairs with writeTypedList: it reads the element count, then builds
        // each element through Reward.CREATOR, and gives null when a null list was written. For
        // example, two rewards are written as the count 2 plus two name-and-float records, and are
        // read back as a new ArrayList of two Reward objects.
        rewardOne = in.createTypedArrayList(Reward.CREATOR);
        rewardTwo = in.createTypedArrayList(Reward.CREATOR);
        // tamOne through rewardHasGet are all strings, so swapping two of these reads without
        // swapping the matching writes would not fail; the values would silently trade places.
        tamOne = in.readString();
        tamTwo = in.readString();
        hasGetTam = in.readString();
        rewardHasGet = in.readString();
        sourcePackageNames = in.createStringArrayList();
        unInstallTips = in.readString();
    }

    public String getTagId() {
        return tagId;
    }

    public String getOpenTagId() {
        return openTagId;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getIsExperience() {
        return isExperience;
    }

    public int getIsNew() {
        return isNew;
    }

    public int getIsReadPlan() {
        return isReadPlan;
    }

    public int getReadNoReward() {
        return readNoReward;
    }

    public int getCheckHasInstall() {
        return checkHasInstall;
    }

    public List<Reward> getRewardOne() {
        return rewardOne;
    }

    public List<Reward> getRewardTwo() {
        return rewardTwo;
    }

    public String getTamOne() {
        return tamOne;
    }

    public String getTamTwo() {
        return tamTwo;
    }

    public String getHasGetTam() {
        return hasGetTam;
    }

    public String getRewardHasGet() {
        return rewardHasGet;
    }

    public List<String> getSourcePackageNames() {
        return sourcePackageNames;
    }

    public String getUnInstallTips() {
        return unInstallTips;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagId);
        dest.writeString(openTagId);
        dest.writeInt(taskType);
        dest.writeInt(isExperience);
        dest.writeInt(isNew);
        dest.writeInt(isReadPlan);
        dest.writeInt(readNoReward);
        // The int block must end here, before the lists, to match the six readInt calls in the
        // constructor.
        dest.writeInt(checkHasInstall);
        dest.writeTypedList(rewardOne);
        dest.writeTypedList(rewardTwo);
        dest.writeString(tamOne);
        dest.writeString(tamTwo);
        dest.writeString(hasGetTam);
        dest.writeString(rewardHasGet);
        dest.writeStringList(sourcePackageNames);
        dest.writeString(unInstallTips);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdvertTypeData> CREATOR = new Creator<AdvertTypeData>() {
        @Override
        public AdvertTypeData createFromParcel(Parcel in) {
            return new AdvertTypeData(in);
        }

        @Override
        public AdvertTypeData[] newArray(int size) {
            return new AdvertTypeData[size];
        }
    };
}
