/*
 * Shows the camera preview on a SurfaceView. The camera and the surface can become ready in either
 * order; attach and surfaceCreated, both synchronized, start the preview when the second of them
 * arrives. detach only forgets the camera, so stopping and releasing it is the caller's job.
 */
package detect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview of a FaceDetector. With showMask it dims everything outside an oval of its own;
 * callers that draw their own mask turn it off.
 */
public class DetectPreview extends SurfaceView implements SurfaceHolder.Callback {
    public boolean showMask = true;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Camera camera;
    private boolean surfaceReady;

    public DetectPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
        // The mask is drawn with this colour over everything outside the oval.
        maskPaint.setColor(0xB0000000);
        // SurfaceView skips onDraw by default, so the mask would never be drawn without this.
        setWillNotDraw(false);
    }

    /**
     * Shows the camera's frames here, at once or as soon as the surface exists.
     */
    synchronized void attach(Camera camera) {
        this.camera = camera;
        if (surfaceReady) {
            startPreview();
        }
    }

    synchronized void detach() {
        camera = null;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A failed start is only logged, so the preview stays blank and nothing reaches the
            // caller.
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is kept, so a newly created surface restarts the preview on it.
        surfaceReady = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showMask) {
            Path outside = new Path();
            // The oval fills the whole view, touching its four edges.
            outside.addOval(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            // The inverse fill type paints the area outside the oval and leaves the face area
            // clear.
            outside.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(outside, maskPaint);
        }
    }
}
