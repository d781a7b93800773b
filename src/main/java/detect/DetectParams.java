/*
 * Mutable fields that FaceDetector reads when it opens the camera and starts recording; by default
 * the front camera, a 480x640 portrait preview and 300 kbps.
 */
package detect;

/**
 * Camera and video settings of a FaceDetector.
 */
public class DetectParams {
    /**
     * "1" the front camera, "0" the back one
     */
    public String cameraType = "1";
    /**
     * 竖屏下的预览宽高
     */
    public int width = 480;
    /**
     * Matched against the sensor frame's width, because the frame is landscape.
     */
    public int height = 640;
    /**
     * 视频保存路径，为空时不录像
     */
    public String videoPath;
    /**
     * 视频码率 (bps)
     */
    public int videoBitrate = 300 * 1000;
}
