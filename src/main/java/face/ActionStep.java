package face;

import app.face.ActionConfig;

/**
 * One step of a session: the action, its timeout and the pause before it (the engine's ActionConfig).
 */
public class ActionStep extends ActionConfig {
}
