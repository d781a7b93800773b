/*
 * Bundles a red packet's settings and parcels them: an int type, two slogan strings, an int
 * switch, and four nested Parcelable objects for the close button, the tips, the page tips and the
 * microphone permission. Data enters through the Parcel constructor and leaves through
 * writeToParcel in the same order. There are no setters, and each nested object carries its own
 * layout inside this one.
 */
package com.meltara.speech.voicereadsdk.bean.resp.distribute;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltara.speech.voicereadsdk.bean.resp.MicPermission;

/**
 * The read-the-slogan red packet of an advert.
 */
public class RedPackageConfig implements Parcelable {

    private int redPackageType;
    private String slogan;
    private String sloganVoiceUrl;
    private int quitDialogIsShow;
    private CloseButtonConfig closeButtonConfig;
    private RedPackageTipsConfig redPackageTipsConfig;
    private SingleAdTextBean pageTipsConfig;
    private MicPermission micPermissionConfig;

    public RedPackageConfig() {
    }

    /**
     * Two ints and two strings come first, then the four nested objects in the order writeToParcel
     * writes them.
     */
    protected RedPackageConfig(Parcel in) {
        redPackageType = in.readInt();
        slogan = in.readString();
        sloganVoiceUrl = in.readString();
        quitDialogIsShow = in.readInt();
        // A nested object written as null is read back as null, so the nested getters can return
        // null.
        closeButtonConfig = in.readParcelable(CloseButtonConfig.class.getClassLoader());
        redPackageTipsConfig = in.readParcelable(RedPackageTipsConfig.class.getClassLoader());
        pageTipsConfig = in.readParcelable(SingleAdTextBean.class.getClassLoader());
        // MicPermission is read with its own class loader; its layout is defined in its own class,
        // not here.
        micPermissionConfig = in.readParcelable(MicPermission.class.getClassLoader());
    }

    public int getRedPackageType() {
        return redPackageType;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getSloganVoiceUrl() {
        return sloganVoiceUrl;
    }

    public int getQuitDialogIsShow() {
        return quitDialogIsShow;
    }

    public CloseButtonConfig getCloseButtonConfig() {
        return closeButtonConfig;
    }

    public RedPackageTipsConfig getRedPackageTipsConfig() {
        return redPackageTipsConfig;
    }

    public SingleAdTextBean getPageTipsConfig() {
        return pageTipsConfig;
    }

    public MicPermission getMicPermissionConfig() {
        return micPermissionConfig;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(redPackageType);
        dest.writeString(slogan);
        dest.writeString(sloganVoiceUrl);
        dest.writeInt(quitDialogIsShow);
        // Passing flags on keeps the nested writes under the same options as the enclosing call.
        dest.writeParcelable(closeButtonConfig, flags);
        dest.writeParcelable(redPackageTipsConfig, flags);
        dest.writeParcelable(pageTipsConfig, flags);
        dest.writeParcelable(micPermissionConfig, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedPackageConfig> CREATOR = new Creator<RedPackageConfig>() {
        @Override
        public RedPackageConfig createFromParcel(Parcel in) {
            return new RedPackageConfig(in);
        }

        @Override
        public RedPackageConfig[] newArray(int size) {
            return new RedPackageConfig[size];
        }
    };
}
