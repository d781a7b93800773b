package com.meltara.speech.voicereadsdk.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One goods item of a live room.
 */
public class LiveVideoGood implements Parcelable {

    public LiveVideoGood() {
    }

    protected LiveVideoGood(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveVideoGood> CREATOR = new Creator<LiveVideoGood>() {
        @Override
        public LiveVideoGood createFromParcel(Parcel in) {
            return new LiveVideoGood(in);
        }

        @Override
        public LiveVideoGood[] newArray(int size) {
            return new LiveVideoGood[size];
        }
    };
}
