/*
 * Gathers everything one landing page needs and moves it across a Parcel as one object: URL,
 * advert details, type, app info, material, two close button configs, the easy task and reward tip
 * configs, a wait time and several int switches. Nested objects go through writeParcelable, which
 * records each object's class before its content. They come back through readParcelable with that
 * class's loader, and a null nested object stays null. Only adUrl, advertDetails and
 * easyTaskConfig have setters, so every other value is fixed once the object is built or
 * unparcelled.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltara.speech.voicereadsdk.bean.resp.AdvertAppInfo;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.CloseButtonConfig;

/**
 * Everything a landing page shows: the advert and its settings.
 * promotionLink 1 means adUrl is a page that starts the download itself; with needDownloadPause
 * a tap during the download pauses it.
 */
public class LandingPageDetails implements Parcelable {

    private String adUrl;
    private AdvertDistributeDetails advertDetails;
    private AdvertTypeConfig advertTypeConfig;
    private AdvertAppInfo advertAppInfo;
    private MaterialConfig materialConfig;
    private CloseButtonConfig closeButtonConfig;
    private CloseButtonConfig materialCloseButtonConfig;
    private EasilyTaskConfig easyTaskConfig;
    private RewardTipsConfig rewardTipsConfig;
    /**
     * A float written and read with writeFloat and readFloat, so a fraction such as 2.5 seconds is
     * kept.
     */
    private float rewardWaitSecond;
    /**
     * An int switch parcelled as is; this class does not interpret its values.
     */
    private int pageQuitDialogIsShow;
    private int downloadMethod;
    private int promotionLink;
    private boolean needDownloadPause;

    public LandingPageDetails() {
    }

    /**
     * Reads must mirror writeToParcel step for step. Each readParcelable consumes exactly what the
     * matching writeParcelable produced, so one skipped or swapped line shifts every later field
     * and corrupts or fails the rest of the read.
     */
    protected LandingPageDetails(Parcel in) {
        adUrl = in.readString();
        advertDetails = in.readParcelable(AdvertDistributeDetails.class.getClassLoader());
        advertTypeConfig = in.readParcelable(AdvertTypeConfig.class.getClassLoader());
        advertAppInfo = in.readParcelable(AdvertAppInfo.class.getClassLoader());
        materialConfig = in.readParcelable(MaterialConfig.class.getClassLoader());
        // The two CloseButtonConfig values share a type, so only their position tells them apart:
        // closeButtonConfig is always written and read before materialCloseButtonConfig.
        closeButtonConfig = in.readParcelable(CloseButtonConfig.class.getClassLoader());
        materialCloseButtonConfig = in.readParcelable(CloseButtonConfig.class.getClassLoader());
        easyTaskConfig = in.readParcelable(EasilyTaskConfig.class.getClassLoader());
        rewardTipsConfig = in.readParcelable(RewardTipsConfig.class.getClassLoader());
        rewardWaitSecond = in.readFloat();
        pageQuitDialogIsShow = in.readInt();
        downloadMethod = in.readInt();
        promotionLink = in.readInt();
        // needDownloadPause is the last byte; any nonzero value reads back as true.
        needDownloadPause = in.readByte() != 0;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public AdvertDistributeDetails getAdvertDetails() {
        return advertDetails;
    }

    public void setAdvertDetails(AdvertDistributeDetails advertDetails) {
        this.advertDetails = advertDetails;
    }

    public AdvertTypeConfig getAdvertTypeConfig() {
        return advertTypeConfig;
    }

    public AdvertAppInfo getAdvertAppInfo() {
        return advertAppInfo;
    }

    public MaterialConfig getMaterialConfig() {
        return materialConfig;
    }

    public CloseButtonConfig getCloseButtonConfig() {
        return closeButtonConfig;
    }

    public CloseButtonConfig getMaterialCloseButtonConfig() {
        return materialCloseButtonConfig;
    }

    public EasilyTaskConfig getEasyTaskConfig() {
        return easyTaskConfig;
    }

    public void setEasyTaskConfig(EasilyTaskConfig easyTaskConfig) {
        this.easyTaskConfig = easyTaskConfig;
    }

    public RewardTipsConfig getRewardTipsConfig() {
        return rewardTipsConfig;
    }

    public float getRewardWaitSecond() {
        return rewardWaitSecond;
    }

    public int getPageQuitDialogIsShow() {
        return pageQuitDialogIsShow;
    }

    public int getDownloadMethod() {
        return downloadMethod;
    }

    public int getPromotionLink() {
        return promotionLink;
    }

    public boolean isNeedDownloadPause() {
        return needDownloadPause;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adUrl);
        // flags are passed through so that each nested object is written under the same flags as
        // this one.
        dest.writeParcelable(advertDetails, flags);
        dest.writeParcelable(advertTypeConfig, flags);
        dest.writeParcelable(advertAppInfo, flags);
        dest.writeParcelable(materialConfig, flags);
        dest.writeParcelable(closeButtonConfig, flags);
        dest.writeParcelable(materialCloseButtonConfig, flags);
        dest.writeParcelable(easyTaskConfig, flags);
        dest.writeParcelable(rewardTipsConfig, flags);
        dest.writeFloat(rewardWaitSecond);
        dest.writeInt(pageQuitDialogIsShow);
        dest.writeInt(downloadMethod);
        dest.writeInt(promotionLink);
        dest.writeByte((byte) (needDownloadPause ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LandingPageDetails> CREATOR = new Creator<LandingPageDetails>() {
        @Override
        public LandingPageDetails createFromParcel(Parcel in) {
            return new LandingPageDetails(in);
        }

        @Override
        public LandingPageDetails[] newArray(int size) {
            return new LandingPageDetails[size];
        }
    };
}
