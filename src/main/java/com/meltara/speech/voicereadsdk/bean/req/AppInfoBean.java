/*
 * Describes one installed app. The package name is fixed at construction and the rest is filled
 * through setters, so an entry whose setters are never called keeps a null name, version code 0
 * and isSystem 0.
 */
package com.meltara.speech.voicereadsdk.bean.req;

/**
 * One installed app, as reported to the server.
 */
public class AppInfoBean {

    private String appPackageName;
    private String appName;
    private long versionCode;
    private int isSystem;

    public AppInfoBean(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setIsSystem(int isSystem) {
        this.isSystem = isSystem;
    }
}
