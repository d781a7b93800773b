package app.face;

/**
 * 活体检测动作
 */
public enum LivenessAction {
    /**
     * Passed to onActionStart and chosen through ActionConfig.action.
     */
    Idle,/*空闲*/
    Still,/*静止*/
    Nod,/*点头*/
    Shake,/*左右摇头*/
    Blink,/*闭眼*/
    OpenMouth,/*张嘴*/
    LookUp,/*抬头*/
    LookDown,/*向下看*/
    LookLeft,/*左看*/
    LookRight,/*右看*/
}
