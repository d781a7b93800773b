/*
 * Parcelable content of a help page: a title, a top text, a list of steps, a video and a link
 * text. Each step is a nested StepData parcelable holding a text and a button label. The outer
 * parcel writes strings around the step list and reads them back in the same order, with the list
 * rebuilt through StepData.CREATOR.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The page for a reader who cannot open the reading link: texts, steps and a video.
 */
public class GetCantReadData implements Parcelable {

    private String cantOpenTitle;
    private String cantOpenTopText;
    private List<StepData> cantOpenStepList;
    private String cantOpenStepVideo;
    private String readLinkText;

    public GetCantReadData() {
    }

    protected GetCantReadData(Parcel in) {
        cantOpenTitle = in.readString();
        cantOpenTopText = in.readString();
        // createTypedArrayList needs StepData.CREATOR, so StepData must keep it public and static.
        // A null list written by writeTypedList reads back as null.
        cantOpenStepList = in.createTypedArrayList(StepData.CREATOR);
        cantOpenStepVideo = in.readString();
        readLinkText = in.readString();
    }

    public String getCantOpenTitle() {
        return cantOpenTitle;
    }

    public String getCantOpenTopText() {
        return cantOpenTopText;
    }

    public List<StepData> getCantOpenStepList() {
        return cantOpenStepList;
    }

    public String getCantOpenStepVideo() {
        return cantOpenStepVideo;
    }

    public String getReadLinkText() {
        return readLinkText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cantOpenTitle);
        dest.writeString(cantOpenTopText);
        // writeTypedList writes a count and then each step through StepData.writeToParcel, so the
        // list sits between the top text and the video in the parcel.
        dest.writeTypedList(cantOpenStepList);
        dest.writeString(cantOpenStepVideo);
        dest.writeString(readLinkText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetCantReadData> CREATOR = new Creator<GetCantReadData>() {
        @Override
        public GetCantReadData createFromParcel(Parcel in) {
            return new GetCantReadData(in);
        }

        @Override
        public GetCantReadData[] newArray(int size) {
            return new GetCantReadData[size];
        }
    };

    /**
     * Static nested, so it can be created without an outer instance, as its CREATOR does.
     */
    public static class StepData implements Parcelable {

        private String text;
        private String button;

        public StepData() {
        }

        /**
         * Reads text before button, the order StepData.writeToParcel writes them.
         */
        protected StepData(Parcel in) {
            text = in.readString();
            button = in.readString();
        }

        public String getText() {
            return text;
        }

        public String getButton() {
            return button;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(button);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<StepData> CREATOR = new Creator<StepData>() {
            @Override
            public StepData createFromParcel(Parcel in) {
                return new StepData(in);
            }

            @Override
            public StepData[] newArray(int size) {
                return new StepData[size];
            }
        };
    }
}
