/*
 * A Parcelable with one string, btnOpen, which has a getter but no setter, so its value only ever
 * comes from a Parcel.
 */
package com.meltara.speech.voicereadsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadH5Config implements Parcelable {

    private String btnOpen;

    public DownloadH5Config() {
    }

    /**
     * Reads the single string that writeToParcel writes, in the same position.
     */
    protected DownloadH5Config(Parcel in) {
        btnOpen = in.readString();
    }

    public String getBtnOpen() {
        return btnOpen;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(btnOpen);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR rebuilds the config from a Parcel and makes arrays of it.
     */
    public static final Creator<DownloadH5Config> CREATOR = new Creator<DownloadH5Config>() {
        @Override
        public DownloadH5Config createFromParcel(Parcel in) {
            return new DownloadH5Config(in);
        }

        @Override
        public DownloadH5Config[] newArray(int size) {
            return new DownloadH5Config[size];
        }
    };
}
