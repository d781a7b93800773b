/*
 * Holds a close button's settings (an int, a string and another int) and parcels them in that
 * order. Because a string sits between the two ints, the constructor must read int, string, int
 * exactly as writeToParcel writes them.
 */
package com.meltara.speech.voicereadsdk.bean.resp.distribute;

import android.os.Parcel;
import android.os.Parcelable;

public class CloseButtonConfig implements Parcelable {

    private int buttonIsShow;
    private String buttonText;
    private int showWaitSecond;

    public CloseButtonConfig() {
    }

    protected CloseButtonConfig(Parcel in) {
        buttonIsShow = in.readInt();
        buttonText = in.readString();
        showWaitSecond = in.readInt();
    }

    public int getButtonIsShow() {
        return buttonIsShow;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getShowWaitSecond() {
        return showWaitSecond;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(buttonIsShow);
        dest.writeString(buttonText);
        dest.writeInt(showWaitSecond);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * RedPackageConfig's readParcelable reaches this CREATOR through the class name that
     * writeParcelable recorded.
     */
    public static final Creator<CloseButtonConfig> CREATOR = new Creator<CloseButtonConfig>() {
        @Override
        public CloseButtonConfig createFromParcel(Parcel in) {
            return new CloseButtonConfig(in);
        }

        @Override
        public CloseButtonConfig[] newArray(int size) {
            return new CloseButtonConfig[size];
        }
    };
}
