/*
 * Builds encoders that are configured but not yet started: H.264 (AVC) video at a constant bit
 * rate and AAC-LC audio. Both go through createEncoder, which returns null on failure.
 * findEncoderForType picks the first encoder in the device codec list that lists a MIME type, and
 * findColorFormat asks that AVC encoder for a YUV420 color format.
 */
package app.media.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

public final class MediaCodecs {

    public static MediaCodec createVideoEncoder(int width, int height, int colorFormat, int bitRate, int frameRate) {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // The key frame interval is in seconds, so at 30 fps a key frame comes every 300 frames.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);//视频编码关键帧间隔时间
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        return createEncoder(format);
    }

    public static MediaCodec createAudioEncoder(int maxBufferSize, int sampleRate, int channelCount, int bitRate) {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        // KEY_MAX_INPUT_SIZE sets how many bytes one input buffer must be able to hold.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxBufferSize);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        return createEncoder(format);
    }

    /**
     * Creates and configures an encoder for the format's MIME type. On failure it releases the
     * encoder and returns null.
     */
    private static MediaCodec createEncoder(MediaFormat format) {
        MediaCodec codec = null;
        try {
            // codec stays null if creation throws, so only a codec that was created is released.
            codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            return codec;
        } catch (Exception e) {
            e.printStackTrace();
            if (codec != null) codec.release();
        }
        return null;
    }

    public static int findColorFormat() {
        MediaCodecInfo info = findEncoderForType(MediaFormat.MIMETYPE_VIDEO_AVC);
        if (info == null) {
            // -1 also covers a device with no AVC encoder.
            return -1;
        }
        MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
        // Returns the first of the four YUV420 formats in the encoder's own listed order.
        for (int format : capabilities.colorFormats) {
            if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar||
                    format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar ||
                    format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar ||
                    format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {
                return format;
            }
        }
        return -1;
    }

    public static MediaCodecInfo findEncoderForType(String mime) {
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    // MIME types are matched ignoring case, and decoders are skipped.
                    if (types[j].equalsIgnoreCase(mime)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

}
