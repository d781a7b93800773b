/*
 * Callbacks of a landing dialog. The two default on-methods only forward to the track methods, so
 * an implementer supplies just the tracking.
 */
package landing.dialog;

/**
 * Reports a dialog's view and click. Dialogs call onDialogCreate and onButtonClick; the trackers
 * implement the two track methods these lead to.
 */
public interface PageEventListener {

    void trackPageView();

    void trackPageClick();

    default void onDialogCreate() {
        trackPageView();
    }

    default void onButtonClick() {
        trackPageClick();
    }
}
