package com.dravelin.ivs.easy.api;

import java.io.Serializable;

/**
 * 离线活体检测结果
 */
public class OfflineLiveResult implements Serializable {
    /**
     * 是否成功
     */
    public boolean success;

    /**
     * 结果说明
     */
    public String message;

    /**
     * 带签名的图像数据，失败时为 null
     */
    public byte[] signImage;
}
