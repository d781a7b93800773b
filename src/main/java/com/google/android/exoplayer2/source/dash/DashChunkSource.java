package com.google.android.exoplayer2.source.dash;

import androidx.annotation.Nullable;

import selection.TrackSelectionHandle;

import upstream.MediaDataSource;
import upstream.TransferObserver;

import com.google.android.exoplayer2.Format;

import session.PlayerSession;

import java.util.List;

import chunk.MediaChunkSource;

import manifest.StreamManifest;

import baseurl.BaseUrlResolver;

/**
 * A {@link MediaChunkSource} for DASH manifests.
 */
public interface DashChunkSource extends MediaChunkSource {

  /** Factory for {@link DashChunkSource}s. */
  interface Factory {

    /**
     * Creates a {@link DashChunkSource}.
     *
     * @param dataSource The source passed to the chunk source.
     * @param manifest The initial manifest.
     * @param baseUrlExtractor A {@link BaseUrlResolver} for resolving Base Urls.
     * @param periodIndex The index of the period in the manifest.
     * @param adaptationSetIndices The indices of the adaptation sets in the period that should be
     *     exposed by the {@link DashChunkSource}.
     * @param trackSelection The track selection.
     * @param trackType The type of the tracks.
     * @param elapsedRealtimeOffsetMs An offset between server time and local elapsed time in
     *     milliseconds.
     * @param enableEventMessageTrack Whether to output an event message track.
     * @param closedCaptionFormats The {@link Format}s for closed caption tracks to be
     *     exposed by the chunk source.
     * @param playerEmsgHandler A handler for messages destined for the player.
     * @param transferListener The listener that will be used together with the chunk source's
     *     data source.
     * @param playerSession The player the chunk source is created for.
     * @return The created {@link DashChunkSource}.
     */
    DashChunkSource createDashChunkSource(
        MediaDataSource dataSource,
        StreamManifest manifest,
        BaseUrlResolver baseUrlExtractor,
        int periodIndex,
        int[] adaptationSetIndices,
        TrackSelectionHandle trackSelection,
        int trackType,
        long elapsedRealtimeOffsetMs,
        boolean enableEventMessageTrack,
        List<Format> closedCaptionFormats,
        @Nullable PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgHandler,
        @Nullable TransferObserver transferListener,
        PlayerSession playerSession);
  }

  /**
   * Updates the {@link TrackSelectionHandle}.
   *
   * @param trackSelection The new track selection instance.
   */
  void updateTrackSelection(TrackSelectionHandle trackSelection);

  /**
   * Updates the {@link StreamManifest}.
   *
   * @param newManifest The new manifest.
   * @param newPeriodIndex The index of the period in the manifest to be exposed by the chunk source.
   */
  void updateManifest(StreamManifest newManifest, int newPeriodIndex);
}
