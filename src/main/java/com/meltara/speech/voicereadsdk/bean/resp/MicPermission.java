/*
 * Parcelable set of four dialog texts, made either with all four at once or from a parcel. There
 * is no no-argument constructor, so code builds it through one of these two.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The texts of the dialog that asks for the microphone.
 */
public class MicPermission implements Parcelable {

    private String title;
    private String tip;
    private String btn;
    private String cancelBtn;

    /**
     * Stores the texts as given, with no null checks.
     */
    public MicPermission(String title, String tip, String btn, String cancelBtn) {
        this.title = title;
        this.tip = tip;
        this.btn = btn;
        this.cancelBtn = cancelBtn;
    }

    /**
     * Reads title, tip, btn, cancelBtn in the order writeToParcel writes them, so both sides must
     * change together.
     */
    protected MicPermission(Parcel in) {
        title = in.readString();
        tip = in.readString();
        btn = in.readString();
        cancelBtn = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getTip() {
        return tip;
    }

    public String getBtn() {
        return btn;
    }

    public String getCancelBtn() {
        return cancelBtn;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(tip);
        dest.writeString(btn);
        dest.writeString(cancelBtn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets a MicPermission be put into an Intent or Bundle and rebuilt on the other side.
     */
    public static final Creator<MicPermission> CREATOR = new Creator<MicPermission>() {
        @Override
        public MicPermission createFromParcel(Parcel in) {
            return new MicPermission(in);
        }

        @Override
        public MicPermission[] newArray(int size) {
            return new MicPermission[size];
        }
    };
}
