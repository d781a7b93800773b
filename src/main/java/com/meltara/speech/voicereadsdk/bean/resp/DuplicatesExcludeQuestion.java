/*
 * Parcelable settings for a duplicate-excluding question: whether to show it, its type and a time
 * value. All three are primitives, so an unfilled instance means not shown, type 0 and time 0.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class DuplicatesExcludeQuestion implements Parcelable {

    private boolean show;
    private int questionType;
    private int showDuplicatesExcludeQuestionTime;

    public DuplicatesExcludeQuestion() {
    }

    protected DuplicatesExcludeQuestion(Parcel in) {
        // The read order byte, int, int must match writeToParcel exactly, since a Parcel carries
        // no field names.
        show = in.readByte() != 0;
        questionType = in.readInt();
        showDuplicatesExcludeQuestionTime = in.readInt();
    }

    public boolean isShow() {
        return show;
    }

    public int getQuestionType() {
        return questionType;
    }

    public int getShowDuplicatesExcludeQuestionTime() {
        return showDuplicatesExcludeQuestionTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // show goes out as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (show ? 1 : 0));
        dest.writeInt(questionType);
        dest.writeInt(showDuplicatesExcludeQuestionTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DuplicatesExcludeQuestion> CREATOR = new Creator<DuplicatesExcludeQuestion>() {
        @Override
        public DuplicatesExcludeQuestion createFromParcel(Parcel in) {
            return new DuplicatesExcludeQuestion(in);
        }

        @Override
        public DuplicatesExcludeQuestion[] newArray(int size) {
            return new DuplicatesExcludeQuestion[size];
        }
    };
}
