/*
 * Builds each chat row as one styled SpannableStringBuilder and sets it on the row's message_text
 * view.
 */
package com.meltara.speech.voicereadsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoDataInfo;

import app.ui.anim.GradientHighlightSpan;

/**
 * The chat of a live room: "nickname：content" per row, with a message's tag (such as the
 * host's) in a gradient pill before it.
 */
public class MessageAdapter extends BaseListAdapter<LiveVideoDataInfo.ImListDTO> {

    public final Context context;

    public MessageAdapter(Activity activity) {
        super(R.layout.xlx_voice_item_live_message);
        this.context = activity;
    }

    @Override
    public void bindItem(ItemViewHolder holder, LiveVideoDataInfo.ImListDTO item) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        String tag = item.getTag();
        if (!TextUtils.isEmpty(tag)) {
            // Spaces pad the tag inside its pill: a tag "VIP" becomes " VIP ", five characters
            // with a smaller text size.
            String label = " " + tag + " ";
            text.append(label, new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.a)),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // At this point text holds only the label, so the gradient span covers exactly the
            // label; the space appended next stays outside the pill.
            text.setSpan(new GradientHighlightSpan(this, label), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(" ");
        }
        // The name colour starts after the tag and its space, at index 6 for the tag "VIP" or 0
        // with no tag. The colon is coloured with the name; the content is not.
        int nameStart = text.length();
        text.append(item.getNickname()).append("：");
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE28A")), nameStart, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(item.getContent());
        holder.setText(R.id.message_text, text);
    }
}
