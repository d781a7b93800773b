/*
 * Holds nothing, and only code inside this class could construct it.
 */
package com.dravelin.hsfacedetector;

public final class R$bool {

    private R$bool() {
    }
}
