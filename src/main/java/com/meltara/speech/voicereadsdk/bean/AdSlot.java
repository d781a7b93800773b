/*
 * A Parcelable holding the four request strings, so a slot can be written to a Parcel and rebuilt
 * from it with every field intact.
 */
package com.meltara.speech.voicereadsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The host's ad request: its resource (slot) id, its user id, free extra data and the
 * nickname shown in live rooms.
 */
public class AdSlot implements Parcelable {

    private String resourceId;
    private String userId;
    private String extra;
    private String nickname;

    public AdSlot() {
    }

    /**
     * Reads in the order writeToParcel writes: resource id, user id, extra, nickname. The two
     * methods must change together.
     */
    protected AdSlot(Parcel in) {
        resourceId = in.readString();
        userId = in.readString();
        extra = in.readString();
        nickname = in.readString();
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as null and read back as null, so unset fields survive the
        // round trip.
        dest.writeString(resourceId);
        dest.writeString(userId);
        dest.writeString(extra);
        dest.writeString(nickname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework finds this CREATOR by name when it rebuilds an AdSlot from a Parcel.
     */
    public static final Creator<AdSlot> CREATOR = new Creator<AdSlot>() {
        @Override
        public AdSlot createFromParcel(Parcel in) {
            return new AdSlot(in);
        }

        @Override
        public AdSlot[] newArray(int size) {
            // newArray lets a Parcel rebuild typed AdSlot arrays.
            return new AdSlot[size];
        }
    };
}
