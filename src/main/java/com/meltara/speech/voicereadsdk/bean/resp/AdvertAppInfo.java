/*
 * Parcelable app details of an advert, with public mutable fields that any holder can change
 * directly. The parcel order is flag, privacy agreement, button text, permission list, and the
 * Parcel constructor reads in that same order.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdvertAppInfo implements Parcelable {

    public boolean hasAdvertAppInfo;
    public String privacyAgreement;
    public String downloadButtonText;
    public List<AppPermission> permissionList;

    public AdvertAppInfo() {
    }

    protected AdvertAppInfo(Parcel in) {
        hasAdvertAppInfo = in.readByte() != 0;
        privacyAgreement = in.readString();
        downloadButtonText = in.readString();
        // Rebuilt through AppPermission.CREATOR, so AppPermission must stay Parcelable. A null
        // list written by writeTypedList comes back as null, not as an empty list.
        permissionList = in.createTypedArrayList(AppPermission.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hasAdvertAppInfo ? 1 : 0));
        dest.writeString(privacyAgreement);
        dest.writeString(downloadButtonText);
        dest.writeTypedList(permissionList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdvertAppInfo> CREATOR = new Creator<AdvertAppInfo>() {
        @Override
        public AdvertAppInfo createFromParcel(Parcel in) {
            return new AdvertAppInfo(in);
        }

        @Override
        public AdvertAppInfo[] newArray(int size) {
            return new AdvertAppInfo[size];
        }
    };
}
