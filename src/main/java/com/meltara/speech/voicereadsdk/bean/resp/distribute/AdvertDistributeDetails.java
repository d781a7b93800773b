/*
 * Describes one distributed advert and flattens it into a Parcel: identifiers, display strings, a
 * label list and three nested Parcelable objects. A Parcel carries no field names, so
 * writeToParcel and the Parcel constructor must visit the fields in the same order. Android calls
 * the CREATOR to rebuild an instance. The nested AdvertTypeData, RedPackageConfig and AdSlot are
 * written through their own writeToParcel, so their layouts become part of this one.
 */
package com.meltara.speech.voicereadsdk.bean.resp.distribute;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltara.speech.voicereadsdk.bean.AdSlot;

import java.util.List;

/**
 * One advert handed out to the user.
 */
public class AdvertDistributeDetails implements Parcelable {

    private String adId;
    private String logId;
    private String adName;
    private String adNameSuffix;
    private String iconUrl;
    private String packageName;
    private String advertType;
    /**
     * No setter exists for this field, adNameSuffix, readPackageConfig or adSlot; within this
     * class only the Parcel constructor assigns them.
     */
    private List<String> advertLabelText;
    private AdvertTypeData advertTypeData;
    private RedPackageConfig readPackageConfig;
    private AdSlot adSlot;
    private String trackId;

    public AdvertDistributeDetails() {
    }

    protected AdvertDistributeDetails(Parcel in) {
        adId = in.readString();
        logId = in.readString();
        adName = in.readString();
        adNameSuffix = in.readString();
        iconUrl = in.readString();
        packageName = in.readString();
        advertType = in.readString();
        // createStringArrayList returns null when a null list was written, so a missing label list
        // stays null after a round trip instead of becoming empty.
        advertLabelText = in.createStringArrayList();
        // Each nested object is read with its own class loader so that Parcel can find its
        // CREATOR; a null written by writeParcelable comes back as null.
        advertTypeData = in.readParcelable(AdvertTypeData.class.getClassLoader());
        readPackageConfig = in.readParcelable(RedPackageConfig.class.getClassLoader());
        adSlot = in.readParcelable(AdSlot.class.getClassLoader());
        trackId = in.readString();
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdNameSuffix() {
        return adNameSuffix;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAdvertType() {
        return advertType;
    }

    public void setAdvertType(String advertType) {
        this.advertType = advertType;
    }

    public List<String> getAdvertLabelText() {
        return advertLabelText;
    }

    public AdvertTypeData getAdvertTypeData() {
        return advertTypeData;
    }

    public void setAdvertTypeData(AdvertTypeData advertTypeData) {
        this.advertTypeData = advertTypeData;
    }

    public RedPackageConfig getReadPackageConfig() {
        return readPackageConfig;
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adId);
        dest.writeString(logId);
        dest.writeString(adName);
        dest.writeString(adNameSuffix);
        dest.writeString(iconUrl);
        dest.writeString(packageName);
        dest.writeString(advertType);
        // The write order here is the wire format. A new field must go at the same position in the
        // Parcel constructor, or every later value is read from the wrong bytes.
        dest.writeStringList(advertLabelText);
        // Flags are passed on so the nested objects see the same write options as this call.
        dest.writeParcelable(advertTypeData, flags);
        dest.writeParcelable(readPackageConfig, flags);
        dest.writeParcelable(adSlot, flags);
        dest.writeString(trackId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdvertDistributeDetails> CREATOR = new Creator<AdvertDistributeDetails>() {
        @Override
        public AdvertDistributeDetails createFromParcel(Parcel in) {
            return new AdvertDistributeDetails(in);
        }

        @Override
        public AdvertDistributeDetails[] newArray(int size) {
            return new AdvertDistributeDetails[size];
        }
    };
}
