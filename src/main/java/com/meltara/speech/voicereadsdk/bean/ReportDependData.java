/*
 * Carries the identifiers that one advert's event reports need, and moves them between Android
 * components as a Parcelable. createWithAdvertDetails copies the ids and type from a distribution
 * answer. The factory leaves the token null, so the token is added afterward through setToken. The
 * Parcel constructor and writeToParcel share one field order, and both must keep it.
 */
package com.meltara.speech.voicereadsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;

/**
 * What event reports of one advert depend on: its ids, its type and the token to send them with.
 */
public class ReportDependData implements Parcelable {

    private String adId;
    private String logId;
    private String tagId;
    private String advertType;
    private String token;

    public ReportDependData() {
    }

    protected ReportDependData(Parcel in) {
        adId = in.readString();
        logId = in.readString();
        tagId = in.readString();
        advertType = in.readString();
        token = in.readString();
    }

    public String getAdId() {
        return adId;
    }

    public String getLogId() {
        return logId;
    }

    public String getTagId() {
        return tagId;
    }

    public String getAdvertType() {
        return advertType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * details and its advert type data must be non-null, because tagId is read through
     * getAdvertTypeData() without a check, and a null there throws NullPointerException. token
     * stays null here and is set later through setToken.
     */
    public static ReportDependData createWithAdvertDetails(AdvertDistributeDetails details) {
        ReportDependData data = new ReportDependData();
        data.adId = details.getAdId();
        data.logId = details.getLogId();
        data.tagId = details.getAdvertTypeData().getTagId();
        data.advertType = details.getAdvertType();
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must stay adId, logId, tagId, advertType, token, matching the Parcel
        // constructor; otherwise the strings land in the wrong fields on reading.
        dest.writeString(adId);
        dest.writeString(logId);
        dest.writeString(tagId);
        dest.writeString(advertType);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportDependData> CREATOR = new Creator<ReportDependData>() {
        @Override
        public ReportDependData createFromParcel(Parcel in) {
            return new ReportDependData(in);
        }

        @Override
        public ReportDependData[] newArray(int size) {
            return new ReportDependData[size];
        }
    };
}
