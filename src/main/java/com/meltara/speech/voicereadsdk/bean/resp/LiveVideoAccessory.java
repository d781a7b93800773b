/*
 * Parcelable wrapper of a live room's goods list, so the whole list can be handed between
 * components in one parcel.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The goods of a live room.
 */
public class LiveVideoAccessory implements Parcelable {

    private List<LiveVideoGood> accessoryList;

    public LiveVideoAccessory() {
    }

    protected LiveVideoAccessory(Parcel in) {
        // Rebuilt with LiveVideoGood.CREATOR from the same place writeToParcel put it. A null list
        // comes back null, and an empty one comes back empty.
        accessoryList = in.createTypedArrayList(LiveVideoGood.CREATOR);
    }

    public List<LiveVideoGood> getAccessoryList() {
        return accessoryList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(accessoryList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveVideoAccessory> CREATOR = new Creator<LiveVideoAccessory>() {
        @Override
        public LiveVideoAccessory createFromParcel(Parcel in) {
            return new LiveVideoAccessory(in);
        }

        @Override
        public LiveVideoAccessory[] newArray(int size) {
            return new LiveVideoAccessory[size];
        }
    };
}
