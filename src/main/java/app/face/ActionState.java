package app.face;

/**
 * 活体检测动作状态
 */
public enum ActionState {
    /**
     * Reported together with the current action through onActionState.
     */
    ActionWait,/*等待动作*/
    ActionPass,/*指定动作通过*/
    ActionMutex,/*动作受扰*/
    ActionTimeout//超时
}
