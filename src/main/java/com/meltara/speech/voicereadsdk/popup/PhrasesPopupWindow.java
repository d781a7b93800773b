/*
 * Full-width popup that lists fixed phrases and passes the chosen one to a listener. Its
 * constructor inflates the layout, reports a page view, wires the quit button, and fills a
 * PhraseAdapter whose send button triggers the item click. A click dismisses the popup, then
 * reports the phrase and hands it to the listener if one is set.
 */
package com.meltara.speech.voicereadsdk.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseListAdapter;

import app.util.DimensionUtils;
import app.util.ThrottledClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import api.Analytics;

public class PhrasesPopupWindow extends PopupWindow {

    // 弹窗选中事件
    public interface OnPhraseSelectListener {
        void onPhraseSelected(String phrase);
    }

    public OnPhraseSelectListener listener;
    public PhraseAdapter adapter;

    public PhrasesPopupWindow(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.xlx_voice_layout_add_task_phrases, null);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The 400dp height is converted to pixels.
        setHeight(DimensionUtils.dpToPx(400.0F));

        setContentView(view);

        // Reported on construction, whether or not the popup is ever shown.
        Analytics.reportEvent("phrases_page_view");

        // 控件
        RecyclerView rvPhrases = view.findViewById(R.id.rv_phrases);
        view.findViewById(R.id.iv_phrases_quit).setOnClickListener(new ThrottledClickListener() {
            @Override public void onThrottledClick(View v) {
                Analytics.reportEvent("phrases_quit_click");
                dismiss();
            }
        });

        rvPhrases.setAdapter(adapter = new PhraseAdapter());
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // setItems(null) would call clear on it.
        adapter.setItems(new ArrayList<>(Arrays.asList(
                "主播你敢说，中国人不骗中国人吗？",
                "有没有用过的老铁说下情况？",
                "主播真棒！",
                "主播能演示下吗？"
        )));

        // Set before the RecyclerView creates any holders, so their send buttons receive child
        // listeners.
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseListAdapter<?> adapter, @NonNull View v, int position) {
                // The popup closes on every click; the event report and callback happen only when
                // a listener is set.
                dismiss();

                if (listener != null) {
                    Analytics.reportEvent("phrases_send_click",
                            Collections.singletonMap("content", adapter.items.get(position).toString()));
                    // 选中的话术
                    listener.onPhraseSelected(adapter.items.get(position).toString());
                }
            }
        });
    }

    /**
     * Items are the phrases.
     */
    public class PhraseAdapter extends BaseListAdapter<String> {

        public PhraseAdapter() {
            super(R.layout.xlx_voice_item_phrases);
            // Only the send button triggers the item click; a tap elsewhere on the row does
            // nothing.
            addChildClickIds(R.id.tv_send);
        }

        @Override
        public void bindItem(ItemViewHolder holder, String item) {
            holder.setText(R.id.tv_phrase, item);
        }
    }
}
