package app.face;

/**
 * Receives action prompts, action states, screen light changes and face results during liveness
 * detection.
 */
public interface LivenessListener {
    /**
     * 动作开始提示
     *
     * @param action 动作类型
     */
    void onActionStart(LivenessAction action);

    /**
     * 动作状态变更提示
     *
     * @param cur 当前动作
     * @param state 动作状态
     */
    void onActionState(LivenessAction cur, ActionState state);

    /**
     * 光线状态变更提示
     *
     * @param curLight 当前屏幕光线颜色
     */
    void onLightChanged(LightColor curLight);

    /**
     * 人脸结果提示
     *
     * @param face 带人脸信息
     * @param state 活体检测状态
     */
    void onFaceResult(FaceResult face, LiveState state);
}
