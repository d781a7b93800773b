package com.huawei.hms.framework.network.grs;

/**
 * Stand-in for the app entry of the vendor's network SDK, which cannot be had. It knows of no
 * device brand, so the brand prefix of the SDK's asset names is the default one, which is empty.
 */
public final class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    private GrsApp() {
    }

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    /** Returns the brand's name followed by {@code separator}, or "" for the default brand. */
    public String getBrand(String separator) {
        return "";
    }
}
