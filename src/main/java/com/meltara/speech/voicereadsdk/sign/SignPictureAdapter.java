/*
 * Shows a list of picture URLs given at construction, each bound into one image view.
 */
package com.meltara.speech.voicereadsdk.sign;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseListAdapter;

import java.util.List;

/**
 * The sign-in pictures of a download clock card, one a cell.
 */
public class SignPictureAdapter extends BaseListAdapter<String> {

    public SignPictureAdapter(List<String> signPictures) {
        // The list is handed to the base adapter as given.
        super(R.layout.xlx_voice_item_sign_picture, signPictures);
    }

    @Override
    public void bindItem(ItemViewHolder holder, String item) {
        holder.setImage(R.id.xlx_voice_iv_sign_picture, item);
    }
}
