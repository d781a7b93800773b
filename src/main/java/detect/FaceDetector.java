/*
 * startDetect starts the engine, then opens the camera, then the recorder, which needs the preview
 * size and rotation found when the camera opens. Every preview frame goes to feedFrame and, while
 * recording, to the recorder. stopDetect undoes this in reverse: it resets the engine, stops
 * frames by closing the camera, then stops the recorder. The four LivenessListener callbacks are
 * forwarded unchanged to the DetectListener, if one is set.
 */
package detect;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;

import app.face.ActionState;
import app.face.DetectConfig;
import app.face.ActionConfig;
import app.face.FaceLiveDetector;
import app.face.FaceResult;
import app.face.LightColor;
import app.face.LiveState;
import app.face.LivenessAction;
import app.face.LivenessException;
import app.face.LivenessListener;
import face.ActionStep;
import media.RecorderListener;

/**
 * The liveness engine joined to a camera: it shows the preview, feeds every frame to the engine,
 * records the session video when a path is set, and hands the engine's events on to the
 * DetectListener.
 */
public class FaceDetector extends FaceLiveDetector implements LivenessListener, Camera.PreviewCallback {
    private final Context context;
    private final DetectParams params;
    private DetectListener detectListener;
    private DetectPreview preview;
    private Camera camera;
    /**
     * Set in openCamera and read on every frame, so frames are only handled after the camera
     * opens.
     */
    private Camera.Size size;
    /**
     * Clockwise rotation of the frames relative to the screen, passed to the engine and to the
     * video's orientation hint.
     */
    private int rotation;
    private boolean mirror;
    private VideoRecorder recorder;

    public FaceDetector(Context context, String licKey, String customKey, DetectParams params) throws LivenessException {
        super(context, licKey, customKey);
        this.context = context;
        this.params = params;
    }

    public void setDetectListener(DetectListener listener) {
        detectListener = listener;
    }

    /**
     * Maps the screen's settings onto the engine's and applies them.
     */
    public void setConfig(DetectConfig config) {
        // Copies the screen-facing fields onto the engine's own fields, overwriting any values
        // already there, before applyConfig applies the whole config.
        config.minEyeDistance = config.minFaceSize;
        config.maxEyeDistance = config.maxFaceSize;
        config.liveQualityThreshold = config.liveScoreThreshold;
        config.rejectOcclusion = config.checkBlock;
        config.lightGuardHook = config.openLightLive;
        config.actionMode = config.flashEnabled;
        config.stableFrame = config.actionMutex;
        applyConfig(config);
    }

    /**
     * Must be called before startDetect; otherwise openCamera sends the preview to an off-screen
     * SurfaceTexture.
     */
    public DetectPreview createPreview(Context context) {
        preview = new DetectPreview(context);
        return preview;
    }

    /**
     * Does nothing before the camera opens or on a camera without zoom. The float is truncated and
     * capped at the maximum, so 3.7 becomes 3.
     */
    public void setZoom(float zoom) {
        if (camera != null) {
            Camera.Parameters p = camera.getParameters();
            if (p.isZoomSupported()) {
                p.setZoom(Math.min((int) zoom, p.getMaxZoom()));
                camera.setParameters(p);
            }
        }
    }

    /**
     * Starts the steps (one must be Still), opens the camera and, with a video path, the
     * recording, which reports to recorderListener.
     */
    public void startDetect(ArrayList<ActionStep> steps, RecorderListener recorderListener) throws LivenessException {
        // The steps are copied into a list of the engine's base type.
        super.startDetect(new ArrayList<ActionConfig>(steps), this);
        openCamera();
        // If openCamera throws, the recorder is never created.
        if (params.videoPath != null) {
            // Uses the actual preview size, which may differ from params when no matching size was
            // found.
            recorder = VideoRecorder.create(params, size.width, size.height, rotation, recorderListener);
            if (recorder != null) {
                recorder.start();
            }
        }
    }

    private void openCamera() throws LivenessException {
        int facing = "1".equals(params.cameraType) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            // The camera == null condition stops the loop at the first camera facing the requested
            // way.
            for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == facing) {
                    camera = Camera.open(id);
                }
            }
            if (camera == null) {
                throw new LivenessException("open camera failed: no such camera");
            }
            // the sensor is landscape: a 480x640 portrait target is a 640x480 frame
            Camera.Parameters p = camera.getParameters();
            for (Camera.Size s : p.getSupportedPreviewSizes()) {
                // If no supported size matches, the camera keeps its default size, which is read
                // back below.
                if (s.width == params.height && s.height == params.width) {
                    p.setPreviewSize(s.width, s.height);
                }
            }
            p.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(p);
            size = camera.getParameters().getPreviewSize();
            // getRotation returns 0 to 3, so this gives 0, 90, 180 or 270 degrees.
            int degrees = 90 * ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            mirror = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // Front camera with sensor orientation 270 and the screen at 0: rotation is 270 and
            // the display orientation is (360-270)%360 = 90. Back camera at 90: both are 90.
            rotation = mirror ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(mirror ? (360 - rotation) % 360 : rotation);
            camera.setPreviewCallback(this);
            if (preview != null) {
                preview.attach(camera);
            } else {
                // The camera needs a preview target to start delivering frames; an unattached
                // SurfaceTexture provides one without a view.
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
            }
        } catch (IOException | RuntimeException e) {
            // A partly opened camera is released before the failure is reported, so a retry can
            // open it again.
            closeCamera();
            throw new LivenessException("open camera failed: " + e.getMessage());
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame arrives during or after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            if (preview != null) {
                preview.detach();
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The same rotation and mirror flag used for the display tell the engine how the frame is
        // turned.
        feedFrame(data, 0, size.width, size.height, rotation, mirror);
        if (recorder != null) {
            recorder.enqueue(data);
        }
    }

    /**
     * Stops detecting, closes the camera and ends the recording; onRecorderFinish follows once
     * the video file is closed.
     */
    public void stopDetect() {
        // The engine is reset before the camera closes, and the recorder stops last so it receives
        // no further frames.
        reset();
        closeCamera();
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }

    @Override
    public void release() {
        // Stopping first ensures the camera and recorder are closed before the engine is released.
        stopDetect();
        super.release();
    }

    @Override
    public void onActionStart(LivenessAction action) {
        if (detectListener != null) {
            detectListener.onActionStart(action);
        }
    }

    @Override
    public void onActionState(LivenessAction cur, ActionState state) {
        if (detectListener != null) {
            detectListener.onActionResult(cur, state);
        }
    }

    @Override
    public void onLightChanged(LightColor curLight) {
        if (detectListener != null) {
            detectListener.onLightChanged(curLight);
        }
    }

    @Override
    public void onFaceResult(FaceResult face, LiveState state) {
        if (detectListener != null) {
            detectListener.onFaceDetected(face, state);
        }
    }
}
