/*
 * Holds groups of int attribute IDs as public static final arrays, read by position through the
 * class name. A caller picks a group and an index, so attrIdGroup13[6] is 16843667 and
 * attrIdGroup02[0] is 16842931. Every non-empty array lists its IDs in ascending order. Sizes run
 * from zero in attrIdGroup04 to 127 in attrIdGroup15. The same ID can sit in several groups, for
 * example 16843161 in attrIdGroup09, attrIdGroup10 and attrIdGroup40, so each group stands on its
 * own and changing one group leaves the others as they are.
 */
package com.dravelin.hsfacedetector;

/**
 * Compile-time reference to declare-styleable metadata.
 */
public final class R$styleable {

    /**
     * Twenty-nine ascending IDs. Ten of them, 2130903311 through 2130903316 plus 2130903851,
     * 2130904002, 2130904136 and 2130904267, also appear in attrIdGroup43. Indexes run from 0 to
     * 28, so attrIdGroup01[28] is 2130904280.
     */
    public static final int[] attrIdGroup01 = new int[]{
            2130903107,
            2130903114,
            2130903115,
            2130903311,
            2130903312,
            2130903313,
            2130903314,
            2130903315,
            2130903316,
            2130903354,
            2130903371,
            2130903372,
            2130903403,
            2130903509,
            2130903516,
            2130903522,
            2130903523,
            2130903527,
            2130903544,
            2130903565,
            2130903851,
            2130903953,
            2130904002,
            2130904010,
            2130904011,
            2130904136,
            2130904140,
            2130904267,
            2130904280
    };
    /**
     * A single entry, so index 0 is the only valid one. The same value also opens attrIdGroup21
     * and attrIdGroup28.
     */
    public static final int[] attrIdGroup02 = new int[]{
            16842931
    };
    /**
     * A single entry; attrIdGroup03[0] is 16843071, and any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrIdGroup03 = new int[]{
            16843071
    };
    /**
     * Has no entries, so its length is 0 and even attrIdGroup04[0] throws
     * ArrayIndexOutOfBoundsException; a loop over it runs zero times.
     */
    public static final int[] attrIdGroup04 = new int[]{
    };
    /**
     * Six IDs. Five of them, 2130903107, 2130903114, 2130903509, 2130904140 and 2130904280, are
     * shared with attrIdGroup01, while 2130903249 is found only here.
     */
    public static final int[] attrIdGroup05 = new int[]{
            2130903107,
            2130903114,
            2130903249,
            2130903509,
            2130904140,
            2130904280
    };
    /**
     * Two IDs, at indexes 0 and 1.
     */
    public static final int[] attrIdGroup06 = new int[]{
            2130903425,
            2130903550
    };
    /**
     * Eight IDs. The first, 16842994, also appears in attrIdGroup46.
     */
    public static final int[] attrIdGroup07 = new int[]{
            16842994,
            2130903168,
            2130903169,
            2130903840,
            2130903841,
            2130903949,
            2130904085,
            2130904089
    };
    /**
     * Six IDs, element for element the same as attrIdGroup39. The two arrays are separate objects,
     * so writing to one does not change the other.
     */
    public static final int[] attrIdGroup08 = new int[]{
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };
    /**
     * Two IDs; 16842960 is shared with attrIdGroup30 and attrIdGroup46, and 16843161 with
     * attrIdGroup10 and attrIdGroup40.
     */
    public static final int[] attrIdGroup09 = new int[]{
            16842960,
            16843161
    };
    /**
     * Four IDs; the last three, 16843849 to 16843851, are consecutive values.
     */
    public static final int[] attrIdGroup10 = new int[]{
            16843161,
            16843849,
            16843850,
            16843851
    };
    /**
     * Four IDs: one smaller value followed by three larger ones, which keeps the ascending order.
     */
    public static final int[] attrIdGroup11 = new int[]{
            16843033,
            2130904111,
            2130904265,
            2130904266
    };
    /**
     * Four IDs; 16843074 at index 0 also sits at index 2 of attrIdGroup41.
     */
    public static final int[] attrIdGroup12 = new int[]{
            16843074,
            2130904261,
            2130904262,
            2130904263
    };
    /**
     * Seven IDs; its first entry, 16842804, is also the first entry of attrIdGroup14.
     */
    public static final int[] attrIdGroup13 = new int[]{
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667
    };
    /**
     * Twenty-two IDs. The last four, 2130903488, 2130903497, 2130904182 and 2130904237, also end
     * attrIdGroup42.
     */
    public static final int[] attrIdGroup14 = new int[]{
            16842804,
            2130903101,
            2130903102,
            2130903103,
            2130903104,
            2130903105,
            2130903384,
            2130903385,
            2130903386,
            2130903387,
            2130903389,
            2130903390,
            2130903391,
            2130903392,
            2130903407,
            2130903457,
            2130903488,
            2130903497,
            2130903755,
            2130903833,
            2130904182,
            2130904237
    };
    /**
     * The largest group at 127 IDs, with valid indexes 0 to 126. Since entries are positional,
     * inserting one in the middle shifts the index of every entry after it.
     */
    public static final int[] attrIdGroup15 = new int[]{
            16842839,
            16842926,
            2130903042,
            2130903043,
            2130903044,
            2130903045,
            2130903046,
            2130903047,
            2130903048,
            2130903049,
            2130903050,
            2130903051,
            2130903052,
            2130903053,
            2130903054,
            2130903056,
            2130903057,
            2130903058,
            2130903059,
            2130903060,
            2130903061,
            2130903062,
            2130903063,
            2130903064,
            2130903065,
            2130903066,
            2130903067,
            2130903068,
            2130903069,
            2130903070,
            2130903071,
            2130903072,
            2130903073,
            2130903074,
            2130903079,
            2130903081,
            2130903082,
            2130903083,
            2130903084,
            2130903100,
            2130903143,
            2130903161,
            2130903162,
            2130903163,
            2130903164,
            2130903165,
            2130903170,
            2130903171,
            2130903197,
            2130903207,
            2130903262,
            2130903263,
            2130903264,
            2130903266,
            2130903267,
            2130903268,
            2130903269,
            2130903286,
            2130903288,
            2130903298,
            2130903326,
            2130903368,
            2130903369,
            2130903370,
            2130903374,
            2130903379,
            2130903396,
            2130903397,
            2130903400,
            2130903401,
            2130903402,
            2130903522,
            2130903538,
            2130903836,
            2130903837,
            2130903838,
            2130903839,
            2130903842,
            2130903843,
            2130903844,
            2130903845,
            2130903846,
            2130903847,
            2130903848,
            2130903849,
            2130903850,
            2130903978,
            2130903979,
            2130903980,
            2130904001,
            2130904003,
            2130904018,
            2130904020,
            2130904021,
            2130904022,
            2130904063,
            2130904066,
            2130904067,
            2130904068,
            2130904099,
            2130904100,
            2130904148,
            2130904205,
            2130904207,
            2130904208,
            2130904209,
            2130904211,
            2130904212,
            2130904213,
            2130904214,
            2130904225,
            2130904226,
            2130904282,
            2130904283,
            2130904285,
            2130904286,
            2130904318,
            2130904332,
            2130904333,
            2130904334,
            2130904335,
            2130904336,
            2130904337,
            2130904338,
            2130904339,
            2130904340,
            2130904341
    };
    /**
     * A single entry, index 0.
     */
    public static final int[] attrIdGroup16 = new int[]{
            2130903085
    };
    /**
     * Two IDs, 2130904017 at index 0 and 2130904077 at index 1.
     */
    public static final int[] attrIdGroup17 = new int[]{
            2130904017,
            2130904077
    };
    /**
     * Five IDs; index 0 holds 16843173, the same value as index 0 of attrIdGroup26.
     */
    public static final int[] attrIdGroup18 = new int[]{
            16843173,
            16843551,
            16844359,
            2130903086,
            2130903751
    };
    /**
     * Four IDs, with 16843015 first.
     */
    public static final int[] attrIdGroup19 = new int[]{
            16843015,
            2130903166,
            2130903172,
            2130903173
    };
    /**
     * Two IDs.
     */
    public static final int[] attrIdGroup20 = new int[]{
            2130903586,
            2130904125
    };
    /**
     * Seven IDs: 16842931 at index 0 and then six larger values.
     */
    public static final int[] attrIdGroup21 = new int[]{
            16842931,
            2130903761,
            2130903762,
            2130903763,
            2130903812,
            2130903822,
            2130903823
    };
    /**
     * Eight IDs; none of them is below 2130903096.
     */
    public static final int[] attrIdGroup22 = new int[]{
            2130903096,
            2130903097,
            2130903124,
            2130903261,
            2130903388,
            2130903502,
            2130904098,
            2130904249
    };
    /**
     * Seven consecutive IDs, 2130903489 through 2130903495, so index i holds 2130903489 + i; for
     * example, index 6 gives 2130903495.
     */
    public static final int[] attrIdGroup23 = new int[]{
            2130903489,
            2130903490,
            2130903491,
            2130903492,
            2130903493,
            2130903494,
            2130903495
    };
    /**
     * Ten IDs; index 7 holds 2130903497, the same value found in attrIdGroup14 and attrIdGroup42.
     */
    public static final int[] attrIdGroup24 = new int[]{
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130903487,
            2130903496,
            2130903497,
            2130903498,
            2130904311
    };
    /**
     * Twelve IDs, ending at 16844051; attrIdGroup26 carries on with 16844052.
     */
    public static final int[] attrIdGroup25 = new int[]{
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };
    /**
     * Two IDs.
     */
    public static final int[] attrIdGroup26 = new int[]{
            16843173,
            16844052
    };
    /**
     * Nine IDs; 16842927 is shared with attrIdGroup43, 16842948 with attrIdGroup36 and 2130903372
     * with attrIdGroup01.
     */
    public static final int[] attrIdGroup27 = new int[]{
            16842927,
            16842948,
            16843046,
            16843047,
            16843048,
            2130903372,
            2130903377,
            2130903905,
            2130904081
    };
    /**
     * Four IDs, with 16842931 at index 0.
     */
    public static final int[] attrIdGroup28 = new int[]{
            16842931,
            16842996,
            16842997,
            16843137
    };
    /**
     * Two consecutive IDs, 16843436 and 16843437.
     */
    public static final int[] attrIdGroup29 = new int[]{
            16843436,
            16843437
    };
    /**
     * Six IDs. Five of them are also in attrIdGroup31, but 16843232 at index 5 is found only here.
     */
    public static final int[] attrIdGroup30 = new int[]{
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232
    };
    /**
     * Twenty-three IDs: thirteen values below 16843400 followed by ten larger ones.
     */
    public static final int[] attrIdGroup31 = new int[]{
            16842754,
            16842766,
            16842960,
            16843014,
            16843156,
            16843230,
            16843231,
            16843233,
            16843234,
            16843235,
            16843236,
            16843237,
            16843375,
            2130903055,
            2130903075,
            2130903077,
            2130903087,
            2130903310,
            2130903533,
            2130903534,
            2130903960,
            2130904079,
            2130904288
    };
    /**
     * Nine IDs; six consecutive values, 16843052 to 16843057, sit at indexes 1 to 6.
     */
    public static final int[] attrIdGroup32 = new int[]{
            16842926,
            16843052,
            16843053,
            16843054,
            16843055,
            16843056,
            16843057,
            2130904007,
            2130904130
    };
    /**
     * Three IDs; 16843126 also appears at index 1 of attrIdGroup38.
     */
    public static final int[] attrIdGroup33 = new int[]{
            16843126,
            16843465,
            2130903968
    };
    /**
     * A single entry, index 0.
     */
    public static final int[] attrIdGroup34 = new int[]{
            2130904119
    };
    /**
     * Two IDs, 2130903970 and 2130903976.
     */
    public static final int[] attrIdGroup35 = new int[]{
            2130903970,
            2130903976
    };
    /**
     * Twelve IDs, including five consecutive values, 2130903450 to 2130903454, at indexes 3 to 7.
     */
    public static final int[] attrIdGroup36 = new int[]{
            16842948,
            16842987,
            16842993,
            2130903450,
            2130903451,
            2130903452,
            2130903453,
            2130903454,
            2130903760,
            2130904032,
            2130904097,
            2130904112
    };
    /**
     * Seventeen IDs; index 0 holds 16842970, which is also at index 1 of attrIdGroup44.
     */
    public static final int[] attrIdGroup37 = new int[]{
            16842970,
            16843039,
            16843296,
            16843364,
            2130903242,
            2130903301,
            2130903363,
            2130903504,
            2130903535,
            2130903757,
            2130904015,
            2130904016,
            2130904061,
            2130904062,
            2130904135,
            2130904144,
            2130904324
    };
    /**
     * Five IDs; the last one, 2130904002, is also in attrIdGroup01 and attrIdGroup43.
     */
    public static final int[] attrIdGroup38 = new int[]{
            16842930,
            16843126,
            16843131,
            16843362,
            2130904002
    };
    /**
     * Six IDs, the same values in the same order as attrIdGroup08.
     */
    public static final int[] attrIdGroup39 = new int[]{
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };
    /**
     * A single entry, 16843161, the same value that appears in attrIdGroup09 and attrIdGroup10.
     */
    public static final int[] attrIdGroup40 = new int[]{
            16843161
    };
    /**
     * Fourteen IDs; the first three are the smaller values and the rest are larger.
     */
    public static final int[] attrIdGroup41 = new int[]{
            16843044,
            16843045,
            16843074,
            2130904084,
            2130904105,
            2130904146,
            2130904147,
            2130904149,
            2130904255,
            2130904256,
            2130904257,
            2130904293,
            2130904300,
            2130904301
    };
    /**
     * Sixteen IDs; the entries at indexes 12 to 15 match the last four of attrIdGroup14.
     */
    public static final int[] attrIdGroup42 = new int[]{
            16842901,
            16842902,
            16842903,
            16842904,
            16842906,
            16842907,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16844165,
            2130903488,
            2130903497,
            2130904182,
            2130904237
    };
    /**
     * Thirty IDs, the second-largest group, with indexes 0 to 29; it shares ten IDs with
     * attrIdGroup01.
     */
    public static final int[] attrIdGroup43 = new int[]{
            16842927,
            16843072,
            2130903167,
            2130903250,
            2130903251,
            2130903311,
            2130903312,
            2130903313,
            2130903314,
            2130903315,
            2130903316,
            2130903851,
            2130903853,
            2130903898,
            2130903906,
            2130903950,
            2130903951,
            2130904002,
            2130904136,
            2130904138,
            2130904139,
            2130904267,
            2130904271,
            2130904272,
            2130904273,
            2130904274,
            2130904275,
            2130904276,
            2130904278,
            2130904279
    };
    /**
     * Five IDs.
     */
    public static final int[] attrIdGroup44 = new int[]{
            16842752,
            16842970,
            2130903972,
            2130903975,
            2130904247
    };
    /**
     * Three IDs: 16842964, then 2130903116 and 2130903117.
     */
    public static final int[] attrIdGroup45 = new int[]{
            16842964,
            2130903116,
            2130903117
    };
    /**
     * Three IDs; index 0 holds 16842960 and indexes 1 and 2 are consecutive values.
     */
    public static final int[] attrIdGroup46 = new int[]{
            16842960,
            16842994,
            16842995
    };

    /**
     * With this constructor private, the arrays are reached only as static fields and no object of
     * this class is ever created outside it.
     */
    private R$styleable() {
    }
}
