/*
 * Rotates a view about its Y axis through a fixed pivot as a view animation, building each frame's
 * matrix with a Camera. The constructor fixes the angles, pivot, depth and screen density.
 * initialize creates the camera, and applyTransformation uses all of these, so initialize must run
 * before the first frame.
 */
package voice.live.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the view about its vertical axis through (centerX, centerY), from one angle to another,
 * pushing it back by up to depthZ at the middle of the turn. reverse moves the depth the other way
 * (deepest at the end).
 */
public class Rotate3dAnimation extends Animation {
    public final float fromDegrees;
    public final float toDegrees;
    public final int centerX;
    public final int centerY;
    public final float depthZ;
    public final boolean reverse;
    public final float density;
    /**
     * Created in initialize rather than in the constructor, so applyTransformation would hit a
     * null camera if the framework had not initialized the animation first.
     */
    public Camera camera;

    public Rotate3dAnimation(Context context, float fromDegrees, float toDegrees, int centerX, int centerY, float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
        // Read once here, so each frame divides by the density the display had when the animation
        // was built.
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear between the two angles: from 0 to 90 at time 0.5 gives 45 degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // save and restore keep this frame's translate and rotate from carrying into the next
        // frame's camera state.
        camera.save();
        // Without reverse the push is the full depthZ at the start and none at the end; with
        // reverse it is the opposite. For depthZ 300 at time 0.25 that gives 225 or 75.
        camera.translate(0, 0, reverse ? depthZ * interpolatedTime : depthZ * (1 - interpolatedTime));
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        float[] values = new float[9];
        matrix.getValues(values);
        // Keeps the perspective the same on every screen density.
        values[Matrix.MPERSP_0] = values[Matrix.MPERSP_0] / density;
        values[Matrix.MPERSP_1] = values[Matrix.MPERSP_1] / density;
        matrix.setValues(values);
        // The camera turns about the origin, so the pivot is first moved to the origin and
        // afterwards moved back, making (centerX, centerY) the centre of the turn.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
