package face;

import app.face.DetectConfig2;

/**
 * One step of a session: the action, its timeout and the pause before it (the engine's DetectConfig2).
 */
public class ActionStep extends DetectConfig2 {
}
