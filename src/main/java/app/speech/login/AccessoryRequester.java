package app.speech.login;

/**
 * Held by AdManager as its detail loader; the details are requested by AdManager itself.
 */
public class AccessoryRequester {
}
