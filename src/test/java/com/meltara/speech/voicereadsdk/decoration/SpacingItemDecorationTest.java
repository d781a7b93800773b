/*
 * Checks the horizontal offsets SpacingItemDecoration gives the first item of a row.
 */
package com.meltara.speech.voicereadsdk.decoration;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpacingItemDecorationTest {

    @Test
    public void aRowOfOneGetsBothOuterMargins() {
        // A lone item gets 10 on the left and 30 on the right; the first of three keeps 10 on the
        // left, but its right becomes 4.
        SpacingItemDecoration decoration = new SpacingItemDecoration(8, 6, 10, 2, 30, 4);
        Rect single = new Rect();
        decoration.applyHorizontalOffsets(single, 0, 1);
        assertEquals(new Rect(10, 2, 30, 4), single);
        Rect first = new Rect();
        decoration.applyHorizontalOffsets(first, 0, 3);
        assertEquals(new Rect(10, 2, 4, 4), first);
    }
}
