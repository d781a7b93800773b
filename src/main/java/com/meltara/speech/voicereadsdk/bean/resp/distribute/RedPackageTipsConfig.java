/*
 * Holds three tip strings and parcels them as three consecutive strings.
 */
package com.meltara.speech.voicereadsdk.bean.resp.distribute;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPackageTipsConfig implements Parcelable {

    private String start;
    private String read;
    private String success;

    public RedPackageTipsConfig() {
    }

    /**
     * All three fields are strings, so reading them in a different order than writeToParcel would
     * not throw; the texts would just land in the wrong fields.
     */
    protected RedPackageTipsConfig(Parcel in) {
        start = in.readString();
        read = in.readString();
        success = in.readString();
    }

    public String getStart() {
        return start;
    }

    public String getRead() {
        return read;
    }

    public String getSuccess() {
        return success;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and read back as null.
        dest.writeString(start);
        dest.writeString(read);
        dest.writeString(success);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedPackageTipsConfig> CREATOR = new Creator<RedPackageTipsConfig>() {
        @Override
        public RedPackageTipsConfig createFromParcel(Parcel in) {
            return new RedPackageTipsConfig(in);
        }

        @Override
        public RedPackageTipsConfig[] newArray(int size) {
            return new RedPackageTipsConfig[size];
        }
    };
}
