/*
 * Holds the texts of a quit dialog and a show switch, and parcels them in one fixed field order
 * shared by the Parcel constructor and writeToParcel.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GlobalQuitDialogConfig implements Parcelable {

    private boolean show;
    private String title;
    private String content;
    private List<String> button;
    private String exitButton;

    public GlobalQuitDialogConfig() {
    }

    protected GlobalQuitDialogConfig(Parcel in) {
        // The boolean travels as one byte: writeToParcel writes 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        show = in.readByte() != 0;
        title = in.readString();
        content = in.readString();
        // A null button list is written as a null marker and comes back null, not as an empty
        // list.
        button = in.createStringArrayList();
        exitButton = in.readString();
    }

    public boolean isShow() {
        return show;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<String> getButton() {
        return button;
    }

    public String getExitButton() {
        return exitButton;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (show ? 1 : 0));
        dest.writeString(title);
        dest.writeString(content);
        // Must stay between content and exitButton to match the read order in the constructor.
        dest.writeStringList(button);
        dest.writeString(exitButton);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GlobalQuitDialogConfig> CREATOR = new Creator<GlobalQuitDialogConfig>() {
        @Override
        public GlobalQuitDialogConfig createFromParcel(Parcel in) {
            return new GlobalQuitDialogConfig(in);
        }

        @Override
        public GlobalQuitDialogConfig[] newArray(int size) {
            return new GlobalQuitDialogConfig[size];
        }
    };
}
