/*
 * Collects styleable attribute ids as public static int arrays, with no methods and no instances,
 * so callers read the arrays directly; within each array the ids appear in ascending order.
 */
package com.example.flutter_mysdk_plugin;

/** Attribute id arrays of the styleable resources. */
public final class R$styleable {

    public static final int[] attrIdsA = { 2130903078, 2130903080 };
    public static final int[] attrIdsB = { 2130903089 };
    public static final int[] attrIdsC = { 2130904017, 2130904077 };
    /**
     * An id can belong to several arrays: 16843173 opens both this array and attrIdsH, so an index
     * means something only within its own array.
     */
    public static final int[] attrIdsD = { 16843173, 16843551, 16844359, 2130903086, 2130903751 };
    public static final int[] attrIdsE = { 2130903489, 2130903490, 2130903491, 2130903492, 2130903493, 2130903494, 2130903495 };
    public static final int[] attrIdsF = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903487, 2130903496, 2130903497, 2130903498, 2130904311 };
    public static final int[] attrIdsG = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    public static final int[] attrIdsH = { 16843173, 16844052 };
    public static final int[] attrIdsI = { 2130904009, 2130904064, 2130904065 };
    public static final int[] attrIdsJ = { 2130903235, 2130903455, 2130903456, 2130904101, 2130904102, 2130904103, 2130904104 };
    public static final int[] attrIdsK = { 2130903994, 2130904101, 2130904102, 2130904103, 2130904104 };

    /**
     * Private, so nothing constructs the class.
     */
    private R$styleable() {
    }
}
