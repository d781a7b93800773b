/*
 * Gathers an advert type's page settings and carries them through a Parcel: nested Parcelable
 * objects, strings, ints, a URL-scheme list, and three nested DTO classes declared at the end. The
 * Parcel constructor and writeToParcel walk the same 23 fields in the same order, and that order
 * is the only thing tying bytes to fields. Nested objects add their own layouts in line.
 * ExperienceGuideDTO, GoodsInfoDTO and ReadTipsDialogConfig each follow the same pattern on their
 * own, and this class holds one field of each.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltara.speech.voicereadsdk.bean.DownloadH5Config;
import com.meltara.speech.voicereadsdk.bean.resp.DuplicatesExcludeQuestion;

import java.util.List;

/**
 * The page settings of an advert type.
 */
public class AdvertTypeConfig implements Parcelable {

    private PageConfig pageConfig;
    private PageContent pageContent;
    private SwipeUpGuideConfig swipeUpGuideConfig;
    private String adIntroduce;
    private int cantOpenWaitSecond;
    private String chetTip;
    private String emojiList;
    private int downloadAction;
    private DownloadH5Config downloadH5Config;
    private DuplicatesExcludeQuestion duplicatesExcludeQuestion;
    private GlobalQuitDialogConfig quitDialogConfig;
    /**
     * Both quit-dialog fields share the type GlobalQuitDialogConfig, so the Parcel cannot tell
     * them apart; only their fixed positions keep each value in its own field.
     */
    private GlobalQuitDialogConfig getRewardQuitDialogConfig;
    private ReadPlanData readPlanData;
    private ReadTipsDialogConfig readTipsDialogConfig;
    private int recommendShowTime;
    private String goodsListUrl;
    private int goodsListShowType;
    private GoodsInfoDTO goodsInfo;
    /**
     * A null list stays null after a round trip, because writeStringList and createStringArrayList
     * keep null distinct from empty.
     */
    private List<String> autoFinishUrlSchemes;
    /** JSON list of EvaluateJavascriptConfig: scripts the web page runs on matching URLs. */
    private String evaluateJavascriptConfig;
    /** The live room's page: 1 guide, 2 app card, 3 app image. */
    private int livePageType;
    private ExperienceGuideDTO experienceGuide;
    private TaskDialogConfig taskDialogConfig;

    /**
     * The empty constructor leaves every reference null and every int 0; within this class only
     * the Parcel constructor fills the fields, since there are no setters.
     */
    public AdvertTypeConfig() {
    }

    /**
     * Reads the fields strictly in writeToParcel's order. Each readParcelable gets the field
     * type's class loader so the matching CREATOR can be found, and returns null where null was
     * written.
     */
    protected AdvertTypeConfig(Parcel in) {
        pageConfig = in.readParcelable(PageConfig.class.getClassLoader());
        pageContent = in.readParcelable(PageContent.class.getClassLoader());
        swipeUpGuideConfig = in.readParcelable(SwipeUpGuideConfig.class.getClassLoader());
        adIntroduce = in.readString();
        cantOpenWaitSecond = in.readInt();
        chetTip = in.readString();
        emojiList = in.readString();
        downloadAction = in.readInt();
        // DownloadH5Config and DuplicatesExcludeQuestion come from other packages, but their class
        // loaders are used the same way; their parcel layouts are defined in their own classes.
        downloadH5Config = in.readParcelable(DownloadH5Config.class.getClassLoader());
        duplicatesExcludeQuestion = in.readParcelable(DuplicatesExcludeQuestion.class.getClassLoader());
        quitDialogConfig = in.readParcelable(GlobalQuitDialogConfig.class.getClassLoader());
        getRewardQuitDialogConfig = in.readParcelable(GlobalQuitDialogConfig.class.getClassLoader());
        readPlanData = in.readParcelable(ReadPlanData.class.getClassLoader());
        readTipsDialogConfig = in.readParcelable(ReadTipsDialogConfig.class.getClassLoader());
        recommendShowTime = in.readInt();
        goodsListUrl = in.readString();
        goodsListShowType = in.readInt();
        goodsInfo = in.readParcelable(GoodsInfoDTO.class.getClassLoader());
        // The list read sits between goodsInfo and evaluateJavascriptConfig; moving it on one side
        // only would make the later reads consume list bytes as a string.
        autoFinishUrlSchemes = in.createStringArrayList();
        evaluateJavascriptConfig = in.readString();
        // Kept as a raw int; values other than those listed in the field's comment are stored
        // unchanged.
        livePageType = in.readInt();
        experienceGuide = in.readParcelable(ExperienceGuideDTO.class.getClassLoader());
        taskDialogConfig = in.readParcelable(TaskDialogConfig.class.getClassLoader());
    }

    public PageConfig getPageConfig() {
        return pageConfig;
    }

    public PageContent getPageContent() {
        return pageContent;
    }

    public SwipeUpGuideConfig getSwipeUpGuideConfig() {
        return swipeUpGuideConfig;
    }

    public String getAdIntroduce() {
        return adIntroduce;
    }

    public int getCantOpenWaitSecond() {
        return cantOpenWaitSecond;
    }

    public String getChetTip() {
        return chetTip;
    }

    public String getEmojiList() {
        return emojiList;
    }

    public int getDownloadAction() {
        return downloadAction;
    }

    public DownloadH5Config getDownloadH5Config() {
        return downloadH5Config;
    }

    public DuplicatesExcludeQuestion getDuplicatesExcludeQuestion() {
        return duplicatesExcludeQuestion;
    }

    public GlobalQuitDialogConfig getQuitDialogConfig() {
        return quitDialogConfig;
    }

    public GlobalQuitDialogConfig getGetRewardQuitDialogConfig() {
        return getRewardQuitDialogConfig;
    }

    public ReadPlanData getReadPlanData() {
        return readPlanData;
    }

    public ReadTipsDialogConfig getReadTipsDialogConfig() {
        return readTipsDialogConfig;
    }

    public int getRecommendShowTime() {
        return recommendShowTime;
    }

    public String getGoodsListUrl() {
        return goodsListUrl;
    }

    public int getGoodsListShowType() {
        return goodsListShowType;
    }

    public GoodsInfoDTO getGoodsInfo() {
        return goodsInfo;
    }

    public List<String> getAutoFinishUrlSchemes() {
        return autoFinishUrlSchemes;
    }

    /**
     * Getter order does not matter; only the order inside writeToParcel and the Parcel constructor
     * defines the layout.
     */
    public int getLivePageType() {
        return livePageType;
    }

    public String getEvaluateJavascriptConfig() {
        return evaluateJavascriptConfig;
    }

    public ExperienceGuideDTO getExperienceGuide() {
        return experienceGuide;
    }

    public TaskDialogConfig getTaskDialogConfig() {
        return taskDialogConfig;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the layout the constructor reads. A new field must go at the same
        // position in both, and a field cannot be dropped from one without the other.
        dest.writeParcelable(pageConfig, flags);
        dest.writeParcelable(pageContent, flags);
        dest.writeParcelable(swipeUpGuideConfig, flags);
        dest.writeString(adIntroduce);
        dest.writeInt(cantOpenWaitSecond);
        dest.writeString(chetTip);
        dest.writeString(emojiList);
        dest.writeInt(downloadAction);
        // Each nested writeParcelable first records the object's class name and then its fields,
        // or writes a null marker when the field is null.
        dest.writeParcelable(downloadH5Config, flags);
        dest.writeParcelable(duplicatesExcludeQuestion, flags);
        dest.writeParcelable(quitDialogConfig, flags);
        dest.writeParcelable(getRewardQuitDialogConfig, flags);
        dest.writeParcelable(readPlanData, flags);
        dest.writeParcelable(readTipsDialogConfig, flags);
        dest.writeInt(recommendShowTime);
        dest.writeString(goodsListUrl);
        dest.writeInt(goodsListShowType);
        dest.writeParcelable(goodsInfo, flags);
        dest.writeStringList(autoFinishUrlSchemes);
        dest.writeString(evaluateJavascriptConfig);
        dest.writeInt(livePageType);
        dest.writeParcelable(experienceGuide, flags);
        dest.writeParcelable(taskDialogConfig, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to size arrays of this
     * type.
     */
    public static final Creator<AdvertTypeConfig> CREATOR = new Creator<AdvertTypeConfig>() {
        @Override
        public AdvertTypeConfig createFromParcel(Parcel in) {
            return new AdvertTypeConfig(in);
        }

        @Override
        public AdvertTypeConfig[] newArray(int size) {
            return new AdvertTypeConfig[size];
        }
    };

    /**
     * Holds one guide screen's texts and timing ints and parcels them in declaration order.
     * Strings and ints are interleaved, so the constructor must mirror each readString and readInt
     * position exactly.
     */
    public static class ExperienceGuideDTO implements Parcelable {

        private String titlePic;
        private String guideTip;
        private String requireTip;
        private String taskRequirement1;
        private String taskRequirement2;
        private String button;
        private String continueButton;
        private String subButton;
        /**
         * subButtonClickType, showGuideType and the later ints are kept as raw ints, with no range
         * checks.
         */
        private int subButtonClickType;
        private String subButtonClickTips;
        private int showGuideType;
        private int showGuideDuration;
        private int failureAnimationModifySeconds;

        public ExperienceGuideDTO() {
        }

        /**
         * Eight strings lead, then subButtonClickType breaks the run as an int, and one string and
         * three ints close it, matching writeToParcel.
         */
        protected ExperienceGuideDTO(Parcel in) {
            titlePic = in.readString();
            guideTip = in.readString();
            requireTip = in.readString();
            taskRequirement1 = in.readString();
            taskRequirement2 = in.readString();
            button = in.readString();
            continueButton = in.readString();
            subButton = in.readString();
            subButtonClickType = in.readInt();
            subButtonClickTips = in.readString();
            showGuideType = in.readInt();
            showGuideDuration = in.readInt();
            failureAnimationModifySeconds = in.readInt();
        }

        public String getTitlePic() {
            return titlePic;
        }

        public String getGuideTip() {
            return guideTip;
        }

        public String getRequireTip() {
            return requireTip;
        }

        public String getTaskRequirement1() {
            return taskRequirement1;
        }

        public String getTaskRequirement2() {
            return taskRequirement2;
        }

        public String getButton() {
            return button;
        }

        public String getContinueButton() {
            return continueButton;
        }

        public String getSubButton() {
            return subButton;
        }

        public int getSubButtonClickType() {
            return subButtonClickType;
        }

        public String getSubButtonClickTips() {
            return subButtonClickTips;
        }

        public int getShowGuideType() {
            return showGuideType;
        }

        public int getShowGuideDuration() {
            return showGuideDuration;
        }

        public int getFailureAnimationModifySeconds() {
            return failureAnimationModifySeconds;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(titlePic);
            dest.writeString(guideTip);
            dest.writeString(requireTip);
            dest.writeString(taskRequirement1);
            dest.writeString(taskRequirement2);
            dest.writeString(button);
            dest.writeString(continueButton);
            dest.writeString(subButton);
            // Example of a mismatch: writing this int after subButtonClickTips instead of before
            // would make the constructor read string bytes as the int and shift every later field.
            dest.writeInt(subButtonClickType);
            dest.writeString(subButtonClickTips);
            dest.writeInt(showGuideType);
            dest.writeInt(showGuideDuration);
            dest.writeInt(failureAnimationModifySeconds);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ExperienceGuideDTO> CREATOR = new Creator<ExperienceGuideDTO>() {
            @Override
            public ExperienceGuideDTO createFromParcel(Parcel in) {
                return new ExperienceGuideDTO(in);
            }

            @Override
            public ExperienceGuideDTO[] newArray(int size) {
                return new ExperienceGuideDTO[size];
            }
        };
    }

    /**
     * Wraps a single int and parcels only that int, so its parcel layout is one int.
     */
    public static class GoodsInfoDTO implements Parcelable {

        private int buyBtnAnimatorType;

        public GoodsInfoDTO() {
        }

        protected GoodsInfoDTO(Parcel in) {
            // Reads the one int that writeToParcel writes; a default instance parcels and restores
            // as 0.
            buyBtnAnimatorType = in.readInt();
        }

        public int getBuyBtnAnimatorType() {
            return buyBtnAnimatorType;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(buyBtnAnimatorType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GoodsInfoDTO> CREATOR = new Creator<GoodsInfoDTO>() {
            @Override
            public GoodsInfoDTO createFromParcel(Parcel in) {
                return new GoodsInfoDTO(in);
            }

            @Override
            public GoodsInfoDTO[] newArray(int size) {
                return new GoodsInfoDTO[size];
            }
        };
    }

    /**
     * Holds three dialog strings and parcels them in declaration order; its Parcel constructor
     * reads them back the same way.
     */
    public static class ReadTipsDialogConfig implements Parcelable {

        private String titlePic;
        private String content;
        private String button;

        public ReadTipsDialogConfig() {
        }

        /**
         * All three fields are strings, so a reordered read would not fail but would move texts
         * between fields.
         */
        protected ReadTipsDialogConfig(Parcel in) {
            titlePic = in.readString();
            content = in.readString();
            button = in.readString();
        }

        public String getTitlePic() {
            return titlePic;
        }

        public String getContent() {
            return content;
        }

        public String getButton() {
            return button;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(titlePic);
            dest.writeString(content);
            dest.writeString(button);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The outer readParcelable finds this CREATOR through the class name that writeParcelable
         * recorded, loaded with the class loader passed in.
         */
        public static final Creator<ReadTipsDialogConfig> CREATOR = new Creator<ReadTipsDialogConfig>() {
            @Override
            public ReadTipsDialogConfig createFromParcel(Parcel in) {
                return new ReadTipsDialogConfig(in);
            }

            @Override
            public ReadTipsDialogConfig[] newArray(int size) {
                return new ReadTipsDialogConfig[size];
            }
        };
    }
}
