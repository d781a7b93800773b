/*
 * Gives a RecyclerView its layout manager and an optional decoration in one call.
 */
package com.meltara.speech.voicereadsdk.helper;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerHelper {

    /**
     * Gives the list a LinearLayoutManager, vertical or horizontal, and the decoration if any.
     */
    public static void setup(Context context, RecyclerView recyclerView, RecyclerView.ItemDecoration decoration, boolean vertical) {
        // false keeps items in normal order rather than reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false));
        if (decoration != null) {
            // Each call adds the decoration again, so calling setup twice on one list applies its
            // offsets twice.
            recyclerView.addItemDecoration(decoration);
        }
    }
}
