/*
 * Settings of one liveness action check: the action, its time limit and its check interval.
 */
package app.face;

public class ActionConfig {
    /**
     * 超时时间
     */
    public int timeoutMs = 8000;
    /**
     * 动作检测间隔
     */
    public int intervalMs = 1000;

    /**
     * Has no default and stays null until it is set; the timeout and interval are in milliseconds.
     */
    public LivenessAction action;
}
