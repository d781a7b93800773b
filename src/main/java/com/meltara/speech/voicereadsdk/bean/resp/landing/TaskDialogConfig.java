/*
 * Holds a dialog's title, label, an auto-trigger countdown, button texts for two steps and a list
 * of award process entries, and parcels them. The award entries use the nested AwardProcessDTO
 * type, read back with createTypedArrayList and its CREATOR. Both classes read their fields in the
 * same order they write them, so any change to one method must be made in its pair.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The two-step reward task dialog.
 */
public class TaskDialogConfig implements Parcelable {

    private String title;
    private String label;
    /**
     * An int count parcelled as is; this class fixes no unit and no range for it.
     */
    private int autoTriggerCountDown;
    /**
     * Four button strings are written in a row. Because all of them are strings, a swap in one
     * method would move texts between the steps without any error.
     */
    private String firstStepButton;
    private String firstStepJumpButton;
    private String secondStepButton;
    private String secondStepJumpButton;
    private List<AwardProcessDTO> awardProcess;

    public TaskDialogConfig() {
    }

    protected TaskDialogConfig(Parcel in) {
        title = in.readString();
        label = in.readString();
        autoTriggerCountDown = in.readInt();
        firstStepButton = in.readString();
        firstStepJumpButton = in.readString();
        secondStepButton = in.readString();
        secondStepJumpButton = in.readString();
        // The last field. Elements are rebuilt with AwardProcessDTO.CREATOR, and a null list
        // round-trips as null.
        awardProcess = in.createTypedArrayList(AwardProcessDTO.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public int getAutoTriggerCountDown() {
        return autoTriggerCountDown;
    }

    public String getFirstStepButton() {
        return firstStepButton;
    }

    public String getFirstStepJumpButton() {
        return firstStepJumpButton;
    }

    public String getSecondStepButton() {
        return secondStepButton;
    }

    public String getSecondStepJumpButton() {
        return secondStepJumpButton;
    }

    public List<AwardProcessDTO> getAwardProcess() {
        return awardProcess;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(label);
        dest.writeInt(autoTriggerCountDown);
        dest.writeString(firstStepButton);
        dest.writeString(firstStepJumpButton);
        dest.writeString(secondStepButton);
        dest.writeString(secondStepJumpButton);
        dest.writeTypedList(awardProcess);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskDialogConfig> CREATOR = new Creator<TaskDialogConfig>() {
        @Override
        public TaskDialogConfig createFromParcel(Parcel in) {
            return new TaskDialogConfig(in);
        }

        @Override
        public TaskDialogConfig[] newArray(int size) {
            return new TaskDialogConfig[size];
        }
    };

    /**
     * One award entry: a title, content and status text, parcelled in that order.
     */
    public static class AwardProcessDTO implements Parcelable {

        private String title;
        private String content;
        private String statusText;

        public AwardProcessDTO() {
        }

        /**
         * The reads mirror writeToParcel; all three fields may be null after a round trip.
         */
        protected AwardProcessDTO(Parcel in) {
            title = in.readString();
            content = in.readString();
            statusText = in.readString();
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getStatusText() {
            return statusText;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(statusText);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AwardProcessDTO> CREATOR = new Creator<AwardProcessDTO>() {
            @Override
            public AwardProcessDTO createFromParcel(Parcel in) {
                return new AwardProcessDTO(in);
            }

            @Override
            public AwardProcessDTO[] newArray(int size) {
                return new AwardProcessDTO[size];
            }
        };
    }
}
