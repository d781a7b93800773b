/*
 * Two-method listener with no arguments; implementations react to the work starting and stopping.
 */
package app.media.encode;

/**
 * 生命周期监听
 */
public interface LifecycleListener {


    /**
     * Called when the work begins; onStop is called when it ends.
     */
    void onStart();

    void onStop();

}
