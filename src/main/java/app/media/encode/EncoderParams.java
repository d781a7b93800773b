/*
 * Mutable holder of encoder settings: size, bit rate, frame rate, sample rate, audio channel
 * count, color format, frame interval and an enabled flag. Each field has a plain getter and
 * setter with no checks, and every value stays at zero or false until it is set.
 */
package app.media.encode;

public class EncoderParams {
    /**
     * Only stored and returned; nothing in this class acts on it.
     */
    private boolean enabled;

    private int width;
    private int height;
    private int bitRate;
    private int frameRate;
    private int sampleRate;
    private int audioChannels;
    private int colorFormat;
    private int frameInterval;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getFrameInterval() {
        return frameInterval;
    }

    public void setFrameInterval(int frameInterval) {
        this.frameInterval = frameInterval;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getColorFormat() {
        return colorFormat;
    }

    public void setColorFormat(int colorFormat) {
        this.colorFormat = colorFormat;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }
}
