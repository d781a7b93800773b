package com.dravelin.hsfacedetector;

/**
 * Compile-time reference to style resource metadata.
 */
public final class R$style {

    /**
     * Private so the class is never instantiated; it declares no members.
     */
    private R$style() {
    }
}
