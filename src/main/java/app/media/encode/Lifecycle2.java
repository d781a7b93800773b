package app.media.encode;

/**
 * 生命周期监听
 */
public interface Lifecycle2 {


    /**
     * Called when the work begins; onStop is called when it ends.
     */
    void onStart();

    void onStop();

}
