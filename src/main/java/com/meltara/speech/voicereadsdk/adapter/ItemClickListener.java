/*
 * Click handler put on an item's child views; it forwards the click with the holder's current
 * adapter position to the adapter's item click listener.
 */
package com.meltara.speech.voicereadsdk.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemClickListener implements View.OnClickListener {

    public final BaseListAdapter adapter;
    public final BaseListAdapter.ItemViewHolder holder;

    public ItemClickListener(BaseListAdapter adapter, BaseListAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override public void onClick(View v) {
        // Read at click time; NO_POSITION, for example for a removed item, makes the click do
        // nothing.
        int position = holder.getAdapterPosition();

        BaseListAdapter.OnItemClickListener itemClickListener = adapter.itemClickListener;
        if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClick(adapter, v, position);
        }
    }
}
