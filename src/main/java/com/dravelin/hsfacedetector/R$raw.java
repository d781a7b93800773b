package com.dravelin.hsfacedetector;

/**
 * Compile-time reference to raw resources bundled with the app.
 */
public final class R$raw {

    /**
     * Private so the class is never instantiated; it declares no members.
     */
    private R$raw() {
    }
}
