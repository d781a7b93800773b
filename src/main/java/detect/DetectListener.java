/*
 * FaceDetector forwards each engine callback to one of these methods; what the engine reports as
 * an action state arrives here as onActionResult.
 */
package detect;

import app.face.ActionState;
import app.face.FaceResult;
import app.face.LightColor;
import app.face.LiveState;
import app.face.LivenessAction;

/**
 * Detection events of a FaceDetector, on the main thread.
 */
public interface DetectListener {
    void onFaceDetected(FaceResult face, LiveState state);

    void onActionResult(LivenessAction action, ActionState state);

    void onLightChanged(LightColor color);

    void onActionStart(LivenessAction action);
}
