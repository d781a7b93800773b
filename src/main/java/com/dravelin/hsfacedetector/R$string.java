package com.dravelin.hsfacedetector;

/**
 * Compile-time reference to string resource metadata.
 */
public final class R$string {

    /**
     * Private so the class is never instantiated; it declares no members.
     */
    private R$string() {
    }
}
