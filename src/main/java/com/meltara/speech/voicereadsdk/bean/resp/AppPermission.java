/*
 * Parcelable name and description of one app permission, carried inside AdvertAppInfo's permission
 * list.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class AppPermission implements Parcelable {

    private String name;
    private String desc;

    public AppPermission() {
    }

    /**
     * Reads name, then desc, the same order writeToParcel writes them; swapping either side would
     * swap the two texts.
     */
    protected AppPermission(Parcel in) {
        name = in.readString();
        desc = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * AdvertAppInfo uses this to rebuild its permission list, so it must stay a public static
     * field named CREATOR.
     */
    public static final Creator<AppPermission> CREATOR = new Creator<AppPermission>() {
        @Override
        public AppPermission createFromParcel(Parcel in) {
            return new AppPermission(in);
        }

        @Override
        public AppPermission[] newArray(int size) {
            return new AppPermission[size];
        }
    };
}
