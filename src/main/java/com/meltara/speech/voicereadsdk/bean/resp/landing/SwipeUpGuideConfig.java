/*
 * Holds an int status and a tip string for a swipe-up guide and parcels them, with the status
 * first.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

import android.os.Parcel;
import android.os.Parcelable;

public class SwipeUpGuideConfig implements Parcelable {

    private int swipeUpGuideStatus;
    private String swipeUpGuideTip;

    public SwipeUpGuideConfig() {
    }

    protected SwipeUpGuideConfig(Parcel in) {
        // The status is read first because writeToParcel writes it first. The int passes through
        // unchanged and is not interpreted in this class.
        swipeUpGuideStatus = in.readInt();
        swipeUpGuideTip = in.readString();
    }

    public int getSwipeUpGuideStatus() {
        return swipeUpGuideStatus;
    }

    public String getSwipeUpGuideTip() {
        return swipeUpGuideTip;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(swipeUpGuideStatus);
        dest.writeString(swipeUpGuideTip);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SwipeUpGuideConfig> CREATOR = new Creator<SwipeUpGuideConfig>() {
        @Override
        public SwipeUpGuideConfig createFromParcel(Parcel in) {
            return new SwipeUpGuideConfig(in);
        }

        @Override
        public SwipeUpGuideConfig[] newArray(int size) {
            return new SwipeUpGuideConfig[size];
        }
    };
}
