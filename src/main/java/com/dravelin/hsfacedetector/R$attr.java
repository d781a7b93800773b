/*
 * Has no members; the private constructor stops other classes from creating instances.
 */
package com.dravelin.hsfacedetector;

public final class R$attr {

    private R$attr() {
    }
}
