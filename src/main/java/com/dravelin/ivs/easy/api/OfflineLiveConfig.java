package com.dravelin.ivs.easy.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 离线活体检测配置（可序列化，通过 Intent 传递）
 */
public class OfflineLiveConfig implements Serializable {
    /**
     * 动作列表
     */
    public ArrayList<String> actionList;

    /**
     * 动作超时时间
     */
    public int actionTimeout;

    /**
     * 是否使用英文
     */
    public boolean useEnglish;

    /**
     * 是否开启光线活体
     */
    public boolean openLightLive;

    /**
     * 签名 key
     */
    public String signKey;

    /**
     * 视频保存路径
     */
    public String videoPath;
}
