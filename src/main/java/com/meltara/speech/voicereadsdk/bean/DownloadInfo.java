/*
 * A mutable record of one APK download. createFromAdvertDetails fills most of it from a landing
 * page's details, and the setters fill or override the rest, such as savePath. It is not
 * Parcelable, so it can't be passed inside a Parcel.
 */
package com.meltara.speech.voicereadsdk.bean;

import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

/**
 * One APK download: where it comes from, where it goes and whom it is reported for.
 */
public class DownloadInfo {

    private String adId;
    private String logId;
    private String tagId;
    private String packageName;
    private String title;
    private String description;
    private String url;
    private String savePath;
    /**
     * Copied from the landing details. Like needDownloadPause, it has a getter but no setter, so
     * only the factory sets it.
     */
    private int promotionLink;
    private boolean needDownloadPause;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getPromotionLink() {
        return promotionLink;
    }

    public boolean isNeedDownloadPause() {
        return needDownloadPause;
    }

    /**
     * The download of a landing page's advert: its app, its ad URL, and whether that URL is a
     * promotion page that starts the download itself.
     */
    public static DownloadInfo createFromAdvertDetails(LandingPageDetails details) {
        // details, its advert details and the advert's type data are all dereferenced here, so
        // each must be non-null.
        AdvertDistributeDetails advert = details.getAdvertDetails();
        DownloadInfo info = new DownloadInfo();
        info.adId = advert.getAdId();
        info.logId = advert.getLogId();
        info.tagId = advert.getAdvertTypeData().getTagId();
        info.packageName = advert.getPackageName();
        info.title = advert.getAdName();
        // The URL comes from the landing details rather than from the advert, and the title comes
        // from the ad's name.
        info.url = details.getAdUrl();
        info.promotionLink = details.getPromotionLink();
        info.needDownloadPause = details.isNeedDownloadPause();
        // savePath and description are left null here and stay so until their setters are called.
        return info;
    }
}
