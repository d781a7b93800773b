package app.intent;

/** A callback handed from one screen to another through {@link PendingCallbacks}. */
public interface PendingCallback {
}
