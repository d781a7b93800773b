/*
 * Binds each poster URL into a single image view, with the item layout chosen once in the
 * constructor.
 */
package com.meltara.speech.voicereadsdk.recycler;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseListAdapter;

/**
 * The posters of an image material, one a page: landscape posters when horizontal, else
 * full-height ones.
 */
public class PosterAdapter extends BaseListAdapter<String> {

    public PosterAdapter(boolean horizontal) {
        // The orientation is fixed at construction; changing it needs a new adapter.
        super(horizontal ? R.layout.xlx_voice_item_poster_horizontal : R.layout.xlx_voice_item_poster);
    }

    @Override
    public void bindItem(ItemViewHolder holder, String item) {
        holder.setImage(R.id.xlx_voice_iv_poster, item);
    }
}
