package app.media.video;

import android.os.Bundle;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.util.Util;

/**
 * 视频方面
 */
public final class VideoSize implements Bundleable {

    /**
    * 未指定宽度或高度的视频大小。
     */
    public static final VideoSize EMPTY = new VideoSize(0, 0);

    /**
     * fromBundle looks each field up under these keys. A bundle that lacks one gets the default
     * value instead of failing.
     */
    private static final String KEY_WIDTH = Util.intToStringMaxRadix(0);
    private static final String KEY_HEIGHT = Util.intToStringMaxRadix(1);
    private static final String KEY_ROTATION = Util.intToStringMaxRadix(2);
    private static final String KEY_PIXEL_RATIO = Util.intToStringMaxRadix(3);

    public static final Bundleable.Creator<VideoSize> FROM_BUNDLE =
            bundle -> VideoSize.fromBundle(bundle);

    /**
    * 视频的宽度（以像素为单位）。
     */
    @IntRange(from = 0)
    public final int width;

    /**
    * 视频的高度（以像素为单位）。
     */
    @IntRange(from = 0)
    public final int height;

    /**
    * 每个像素的宽高比。
     */
    @FloatRange(from = 0.0, fromInclusive = false)
    public final float pixelRatio;

    /**
    * 视频需旋转的度数，以获得正确的显示方向。
     */
    @IntRange(from = 0, to = 359)
    public final int rotation;

    /**
     * Creates a new instance.
     *
     * @param width The width of the video in pixels.
     * @param height The height of the video in pixels.
     */
    public VideoSize(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        // These defaults mean no rotation is pending and pixels are square, so new VideoSize(0, 0)
        // equals EMPTY.
        this(width, height, /* unappliedRotationDegrees= */ 0, /* pixelRatio= */ 1);
    }

    /**
     * Creates a new instance.
     *
     * @param width The width of the video in pixels.
     * @param height The height of the video in pixels.
     * @param unappliedRotationDegrees The rotation in degrees that the application must apply to the
     *     video for it to be rendered in the correct orientation.
     * @param pixelWidthHeightRatio The width to height ratio of each pixel. For regular pixels the
     *     value is 1
     */
    public VideoSize(
            @IntRange(from = 0) int width,
            @IntRange(from = 0) int height,
            @IntRange(from = 0, to = 359) int unappliedRotationDegrees,
            @FloatRange(from = 0, fromInclusive = false) float pixelWidthHeightRatio) {
        // Values are stored as given. The range annotations are lint hints and are not checked
        // here.
        this.width = width;
        this.height = height;
        this.rotation = unappliedRotationDegrees;
        this.pixelRatio = pixelWidthHeightRatio;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_WIDTH, width);
        bundle.putInt(KEY_HEIGHT, height);
        bundle.putInt(KEY_ROTATION, rotation);
        bundle.putFloat(KEY_PIXEL_RATIO, pixelRatio);
        return bundle;
    }

    /** Restores a {@code VideoSize} from a {@link Bundle}. */
    private static VideoSize fromBundle(Bundle bundle) {
        int width = bundle.getInt(KEY_WIDTH, 0);
        int height = bundle.getInt(KEY_HEIGHT, 0);
        int unappliedRotationDegrees = bundle.getInt(KEY_ROTATION, 0);
        // Missing keys fall back to the two-argument defaults, so an empty bundle restores a size
        // equal to EMPTY.
        float pixelWidthHeightRatio = bundle.getFloat(KEY_PIXEL_RATIO, 1.0f);
        return new VideoSize(
                width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoSize)) {
            return false;
        }
        VideoSize other = (VideoSize) obj;
        // Pixel ratios must match exactly, so 1.0f and 0.9999999f make different sizes.
        return width == other.width
                && height == other.height
                && rotation == other.rotation
                && pixelRatio == other.pixelRatio;
    }

    @Override
    public int hashCode() {
        // Mixes the same four fields that equals compares, so equal sizes get equal hashes.
        int result = 7;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + rotation;
        result = 31 * result + Float.floatToRawIntBits(pixelRatio);
        return result;
    }
}
