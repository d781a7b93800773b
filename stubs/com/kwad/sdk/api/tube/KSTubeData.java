// Stand-in for the short-video ad SDK's episode data.
package com.kwad.sdk.api.tube;

public class KSTubeData {
    public int episodeNumber;
    public int totalEpisodeCount;
    private boolean locked;

    public KSTubeData(int episodeNumber, int totalEpisodeCount, boolean locked) {
        this.episodeNumber = episodeNumber;
        this.totalEpisodeCount = totalEpisodeCount;
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
