/*
 * Groups attribute resource ids into public int arrays, one per styleable set; a caller reads a
 * typed value by that attribute's index in its array. Every array is in ascending order, which
 * Android's styled-attribute lookup expects, so keep that order when adding ids.
 */
package com.ali.flutter_ali_authentication_plugin;

public final class R$styleable {
  public static final int[] appAttrPair = {2130903078, 2130903080};

  public static final int[] singleAppAttr = {2130903089};

  public static final int[] otherAppAttrPair = {2130904017, 2130904077};

  public static final int[] frameworkAndAppAttrs = {16843173, 16843551, 16844359, 2130903086, 2130903751};

  public static final int[] consecutiveAppAttrs = {2130903489, 2130903490, 2130903491, 2130903492, 2130903493,
            2130903494, 2130903495};

  public static final int[] mixedAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903487,
            2130903496, 2130903497, 2130903498, 2130904311};

  public static final int[] frameworkAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

  public static final int[] frameworkAttrPair = {16843173, 16844052};

  public static final int[] appAttrTriple = {2130904009, 2130904064, 2130904065};

  public static final int[] appAttrs = {2130903235, 2130903455, 2130903456, 2130904101, 2130904102, 2130904103,
            2130904104};

  /**
   * The last four ids equal the last four of appAttrs, so the same attributes sit at indexes 1 to
   * 4 here but 3 to 6 there.
   */
  public static final int[] sharedAppAttrs = {2130903994, 2130904101, 2130904102, 2130904103, 2130904104};

  private R$styleable() {}
}
