/*
 * One easy task as received from the server, passed between components as a Parcelable. It holds
 * the advert's ids, links and reward config, plus a taskStarted flag that only the client sets.
 * transformToLandingPage and transformToAdvertDetails rebuild the task as the landing-page and
 * advert-details types that other code expects. The landing page embeds the advert details, so
 * both share one mapping. The Parcel constructor and writeToParcel must keep one field order.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertTypeData;
import com.meltara.speech.voicereadsdk.bean.resp.landing.EasilyTaskConfig;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

/**
 * One easy task: an advert to open, with its reward data. taskStarted is client state.
 */
public class EasilyTaskData implements Parcelable {

    private String adId;
    private String adName;
    private String adUrl;
    private String advertType;
    private AdvertTypeData advertTypeData;
    private EasilyTaskConfig easyTaskConfig;
    private String iconUrl;
    private String logId;
    private String openLogId;
    private String packageName;
    private boolean urlScheme;
    /**
     * transient keeps this flag out of Java serialization and out of serializers that skip
     * transient fields, so it starts false on every fresh object. The parcel below still carries
     * it.
     */
    private transient boolean taskStarted;

    public EasilyTaskData() {
    }

    protected EasilyTaskData(Parcel in) {
        adId = in.readString();
        adName = in.readString();
        adUrl = in.readString();
        advertType = in.readString();
        // Nested parcelables are read with their own class loader, so the reader can find the
        // AdvertTypeData and EasilyTaskConfig classes when the parcel crosses components. A null
        // written by writeParcelable reads back as null.
        advertTypeData = in.readParcelable(AdvertTypeData.class.getClassLoader());
        easyTaskConfig = in.readParcelable(EasilyTaskConfig.class.getClassLoader());
        iconUrl = in.readString();
        logId = in.readString();
        openLogId = in.readString();
        packageName = in.readString();
        urlScheme = in.readByte() != 0;
        taskStarted = in.readByte() != 0;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getAdvertType() {
        return advertType;
    }

    public AdvertTypeData getAdvertTypeData() {
        return advertTypeData;
    }

    public EasilyTaskConfig getEasyTaskConfig() {
        return easyTaskConfig;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLogId() {
        return logId;
    }

    public String getOpenLogId() {
        return openLogId;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isUrlScheme() {
        return urlScheme;
    }

    public boolean isTaskStarted() {
        return taskStarted;
    }

    public void setTaskStarted(boolean taskStarted) {
        this.taskStarted = taskStarted;
    }

    /**
     * The task as a landing page: its ad URL over its advert, for the web page that opens it.
     */
    public LandingPageDetails transformToLandingPage() {
        // The advert details come from transformToAdvertDetails, so both methods give the same ids
        // and app data for one task.
        LandingPageDetails details = new LandingPageDetails();
        details.setAdUrl(adUrl);
        details.setAdvertDetails(transformToAdvertDetails());
        details.setEasyTaskConfig(easyTaskConfig);
        return details;
    }

    /**
     * Copies seven fields into a new AdvertDistributeDetails. openLogId, adUrl, urlScheme,
     * easyTaskConfig and taskStarted are left out, so code that needs them must read them from
     * this task.
     */
    public AdvertDistributeDetails transformToAdvertDetails() {
        AdvertDistributeDetails details = new AdvertDistributeDetails();
        details.setAdId(adId);
        details.setAdName(adName);
        details.setAdvertType(advertType);
        details.setAdvertTypeData(advertTypeData);
        details.setIconUrl(iconUrl);
        details.setLogId(logId);
        details.setPackageName(packageName);
        return details;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adId);
        dest.writeString(adName);
        dest.writeString(adUrl);
        dest.writeString(advertType);
        dest.writeParcelable(advertTypeData, flags);
        dest.writeParcelable(easyTaskConfig, flags);
        dest.writeString(iconUrl);
        dest.writeString(logId);
        dest.writeString(openLogId);
        dest.writeString(packageName);
        dest.writeByte((byte) (urlScheme ? 1 : 0));
        // The parcel keeps taskStarted, so a task handed to another component keeps its started
        // state even though the field is transient.
        dest.writeByte((byte) (taskStarted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EasilyTaskData> CREATOR = new Creator<EasilyTaskData>() {
        @Override
        public EasilyTaskData createFromParcel(Parcel in) {
            return new EasilyTaskData(in);
        }

        @Override
        public EasilyTaskData[] newArray(int size) {
            return new EasilyTaskData[size];
        }
    };
}
