// Stand-in for the short-video ad SDK's drama channel data.
package com.kwad.sdk.api.tube;

public class KSTubeChannelData {
    public String channelName;

    @Override
    public String toString() {
        return "KSTubeChannelData{channelName=" + channelName + "}";
    }
}
