/*
 * Repeats the six arrays of the core package's class under the same names, as static constants
 * with no methods or instances, each listing its ids in ascending order.
 */
package com.google.android.exoplayer2.source.dash;

/** Attribute id arrays of the styleable resources. */
public final class R$styleable {

    public static final int[] attrIdsA = { 2130904017, 2130904077 };
    public static final int[] attrIdsB = { 16843173, 16843551, 16844359, 2130903086, 2130903751 };
    public static final int[] attrIdsC = { 2130903489, 2130903490, 2130903491, 2130903492, 2130903493, 2130903494, 2130903495 };
    public static final int[] attrIdsD = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903487, 2130903496, 2130903497, 2130903498, 2130904311 };
    /**
     * attrIdsE holds twelve ids, so valid indices into it run from 0 to 11.
     */
    public static final int[] attrIdsE = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    public static final int[] attrIdsF = { 16843173, 16844052 };

    private R$styleable() {
    }
}
