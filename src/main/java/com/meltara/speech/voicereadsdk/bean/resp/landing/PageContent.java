/*
 * Holds the texts of a page and parcels them: app name, icon, tip and button, an introduction, tag
 * entries, common words, download and cancel buttons, and a list of guide steps. Tags and guide
 * steps use the nested AdTagDTO and GuideListDTO types, each Parcelable with its own CREATOR. The
 * outer class passes those CREATORs to createTypedArrayList, so every element is rebuilt by its
 * own Parcel constructor. Each nested type reads its strings in the order its writeToParcel writes
 * them.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The texts of a live or step page.
 */
public class PageContent implements Parcelable {

    private String appName;
    private String appIcon;
    private String appTip;
    private String appButton;
    private String adIntroduce;
    private List<AdTagDTO> adTags;
    private List<String> commonWords;
    private String downloadButton;
    private String cancelButton;
    private List<GuideListDTO> guideList;

    public PageContent() {
    }

    protected PageContent(Parcel in) {
        appName = in.readString();
        appIcon = in.readString();
        appTip = in.readString();
        appButton = in.readString();
        adIntroduce = in.readString();
        // Uses AdTagDTO.CREATOR because writeTypedList stores no class names, so the reader must
        // supply the element type. A null list round-trips as null.
        adTags = in.createTypedArrayList(AdTagDTO.CREATOR);
        // commonWords sits between the two typed lists; moving it in only one method would make
        // the reader treat string data as tag or guide entries.
        commonWords = in.createStringArrayList();
        downloadButton = in.readString();
        cancelButton = in.readString();
        // guideList is last in both methods. New fields appended after it leave earlier positions
        // unchanged, as long as both methods change together.
        guideList = in.createTypedArrayList(GuideListDTO.CREATOR);
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppTip() {
        return appTip;
    }

    public String getAppButton() {
        return appButton;
    }

    public String getAdIntroduce() {
        return adIntroduce;
    }

    public List<AdTagDTO> getAdTags() {
        return adTags;
    }

    public List<String> getCommonWords() {
        return commonWords;
    }

    public String getDownloadButton() {
        return downloadButton;
    }

    public String getCancelButton() {
        return cancelButton;
    }

    public List<GuideListDTO> getGuideList() {
        return guideList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(appIcon);
        dest.writeString(appTip);
        dest.writeString(appButton);
        dest.writeString(adIntroduce);
        dest.writeTypedList(adTags);
        dest.writeStringList(commonWords);
        dest.writeString(downloadButton);
        dest.writeString(cancelButton);
        dest.writeTypedList(guideList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageContent> CREATOR = new Creator<PageContent>() {
        @Override
        public PageContent createFromParcel(Parcel in) {
            return new PageContent(in);
        }

        @Override
        public PageContent[] newArray(int size) {
            return new PageContent[size];
        }
    };

    /**
     * One tag: an icon string and a text, parcelled with the icon first.
     */
    public static class AdTagDTO implements Parcelable {

        private String icon;
        private String text;

        public AdTagDTO() {
        }

        /**
         * Reads icon then text, mirroring writeToParcel; both may be null.
         */
        protected AdTagDTO(Parcel in) {
            icon = in.readString();
            text = in.readString();
        }

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(icon);
            dest.writeString(text);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AdTagDTO> CREATOR = new Creator<AdTagDTO>() {
            @Override
            public AdTagDTO createFromParcel(Parcel in) {
                return new AdTagDTO(in);
            }

            @Override
            public AdTagDTO[] newArray(int size) {
                return new AdTagDTO[size];
            }
        };
    }

    /**
     * One guide step: a name, tip, content and button text, all strings, parcelled in that order.
     * The steps keep their list positions through a round trip, so the step order is the order in
     * which the list was written.
     */
    public static class GuideListDTO implements Parcelable {

        private String stepName;
        private String guideTip;
        private String content;
        private String button;

        public GuideListDTO() {
        }

        /**
         * The four reads follow the write order exactly. Because every field is a string, a swap
         * here would move texts between fields without any error.
         */
        protected GuideListDTO(Parcel in) {
            stepName = in.readString();
            guideTip = in.readString();
            content = in.readString();
            button = in.readString();
        }

        public String getStepName() {
            return stepName;
        }

        public String getGuideTip() {
            return guideTip;
        }

        public String getContent() {
            return content;
        }

        public String getButton() {
            return button;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(stepName);
            dest.writeString(guideTip);
            dest.writeString(content);
            dest.writeString(button);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GuideListDTO> CREATOR = new Creator<GuideListDTO>() {
            @Override
            public GuideListDTO createFromParcel(Parcel in) {
                return new GuideListDTO(in);
            }

            @Override
            public GuideListDTO[] newArray(int size) {
                return new GuideListDTO[size];
            }
        };
    }
}
