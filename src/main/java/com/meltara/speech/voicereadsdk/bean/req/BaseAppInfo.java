/*
 * Built from a distribution answer by createFromAdvertDetails, which copies the advert ids plus
 * the app's package, name and icon. Afterward, logId and tagId can be replaced through their
 * setters, while the other fields only have getters.
 */
package com.meltara.speech.voicereadsdk.bean.req;

import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;

/**
 * The advertised app, as reported when its download starts.
 */
public class BaseAppInfo {

    private String adId;
    private String logId;
    private String tagId;
    private String packageName;
    private String appName;
    private String iconUrl;

    public String getAdId() {
        return adId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * details and its advert type data must be non-null, since tagId is read through
     * getAdvertTypeData() unchecked. The advert's name becomes appName.
     */
    public static BaseAppInfo createFromAdvertDetails(AdvertDistributeDetails details) {
        BaseAppInfo info = new BaseAppInfo();
        info.adId = details.getAdId();
        info.logId = details.getLogId();
        info.tagId = details.getAdvertTypeData().getTagId();
        info.packageName = details.getPackageName();
        info.appName = details.getAdName();
        info.iconUrl = details.getIconUrl();
        return info;
    }
}
