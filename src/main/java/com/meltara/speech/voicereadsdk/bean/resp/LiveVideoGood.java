/*
 * Parcelable goods item of a live room with four strings, rebuilt by the constructor in the order
 * writeToParcel writes them.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One goods item of a live room.
 */
public class LiveVideoGood implements Parcelable {

    private String picUrl;
    private String title;
    /**
     * The price is kept as text, so it is passed on as given, with no number parsing or rounding
     * here.
     */
    private String price;
    private String buyUrl;

    public LiveVideoGood() {
    }

    /**
     * The order is picUrl, title, price, buyUrl on both sides; a mismatch would put one string in
     * another field without any error.
     */
    protected LiveVideoGood(Parcel in) {
        picUrl = in.readString();
        title = in.readString();
        price = in.readString();
        buyUrl = in.readString();
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picUrl);
        dest.writeString(title);
        dest.writeString(price);
        dest.writeString(buyUrl);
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
