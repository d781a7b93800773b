/*
 * Holds one advert's material and carries it across a Parcel: an id, media URLs, image lists,
 * per-app info entries, page texts and tags, buttons and int mode switches. The constructor and
 * writeToParcel walk the sixteen fields in the same order. String lists use the string list calls.
 * infoData, a list of Parcelable AdAppIntroduceInfoList items, uses the typed list calls with that
 * type's CREATOR.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltara.speech.voicereadsdk.bean.resp.AdAppIntroduceInfoList;

import java.util.List;

/**
 * The material (video, images, voice, pages) an advert introduces itself with.
 */
public class MaterialConfig implements Parcelable {

    private String id;
    /**
     * The int codes here and in pageCardMode and buttonEffects are stored and parcelled only;
     * nothing in this class interprets them.
     */
    private int materialType;
    private String materialPic;
    private String videoUrl;
    private String voiceUrl;
    private List<String> packetImgList;
    private List<AdAppIntroduceInfoList> infoData;
    /**
     * The name is kept as it stands; renaming the field or its getter does not affect the parcel,
     * which depends only on position.
     */
    private int isShowLadingPage;
    private int pageCardMode;
    private String pageIntroduce;
    private List<String> pageTags;
    private String pageUrl;
    private List<String> signPictures;
    private String overPicTips;
    private List<String> buttons;
    private int buttonEffects;

    public MaterialConfig() {
    }

    protected MaterialConfig(Parcel in) {
        id = in.readString();
        materialType = in.readInt();
        materialPic = in.readString();
        videoUrl = in.readString();
        voiceUrl = in.readString();
        packetImgList = in.createStringArrayList();
        // createTypedArrayList needs the element CREATOR because writeTypedList stores the items
        // without their class name, so the reader must know the element type. A null list reads
        // back as null.
        infoData = in.createTypedArrayList(AdAppIntroduceInfoList.CREATOR);
        isShowLadingPage = in.readInt();
        pageCardMode = in.readInt();
        pageIntroduce = in.readString();
        // pageTags, signPictures and buttons are all plain string lists. Swapping any two of them
        // in one method would silently exchange their contents, since nothing in the parcel tells
        // them apart.
        pageTags = in.createStringArrayList();
        pageUrl = in.readString();
        signPictures = in.createStringArrayList();
        overPicTips = in.readString();
        buttons = in.createStringArrayList();
        buttonEffects = in.readInt();
    }

    public String getId() {
        return id;
    }

    public int getMaterialType() {
        return materialType;
    }

    public String getMaterialPic() {
        return materialPic;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public List<String> getPacketImgList() {
        return packetImgList;
    }

    public List<AdAppIntroduceInfoList> getInfoData() {
        return infoData;
    }

    public int getIsShowLadingPage() {
        return isShowLadingPage;
    }

    public int getPageCardMode() {
        return pageCardMode;
    }

    public String getPageIntroduce() {
        return pageIntroduce;
    }

    public List<String> getPageTags() {
        return pageTags;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public List<String> getSignPictures() {
        return signPictures;
    }

    public String getOverPicTips() {
        return overPicTips;
    }

    public List<String> getButtons() {
        return buttons;
    }

    public int getButtonEffects() {
        return buttonEffects;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(materialType);
        dest.writeString(materialPic);
        dest.writeString(videoUrl);
        dest.writeString(voiceUrl);
        dest.writeStringList(packetImgList);
        dest.writeTypedList(infoData);
        dest.writeInt(isShowLadingPage);
        dest.writeInt(pageCardMode);
        dest.writeString(pageIntroduce);
        dest.writeStringList(pageTags);
        dest.writeString(pageUrl);
        dest.writeStringList(signPictures);
        dest.writeString(overPicTips);
        dest.writeStringList(buttons);
        // buttonEffects is written last, matching the last read in the constructor.
        dest.writeInt(buttonEffects);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MaterialConfig> CREATOR = new Creator<MaterialConfig>() {
        @Override
        public MaterialConfig createFromParcel(Parcel in) {
            return new MaterialConfig(in);
        }

        @Override
        public MaterialConfig[] newArray(int size) {
            return new MaterialConfig[size];
        }
    };
}
