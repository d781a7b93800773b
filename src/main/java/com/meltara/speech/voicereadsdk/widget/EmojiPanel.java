/*
 * Puts an emoji grid in place of the soft keyboard and types the tapped emoji into the input
 * field. attach must run first, because it creates panelView, which toggle and closePanel use
 * without a null check; inputView must also be set before toggle or closePanel. toggle freezes
 * weightView's height through holdWeightViewHeight, swaps the grid and keyboard, then posts
 * LayoutWeightRunnable 200 ms later to release the freeze. maskView is optional: it shows with the
 * grid and with the keyboard, and hides only when closePanel(false) closes both.
 */
package com.meltara.speech.voicereadsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseListAdapter;

import java.util.List;

import app.util.LayoutWeightRunnable;

/**
 * The emoji grid that takes the keyboard's place under a comment input. A tapped emoji is typed
 * into inputView. While the grid and the keyboard trade places, weightView (the content above,
 * in a LinearLayout) keeps its height so the page does not jump.
 */
public class EmojiPanel {

    public final Activity activity;
    public final InputMethodManager inputMethodManager;
    public View panelView;
    public EditText inputView;
    public View maskView;
    public View weightView;
    public final EmojiAdapter adapter = new EmojiAdapter();

    public EmojiPanel(Activity activity) {
        this.activity = activity;
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Adds the grid, hidden, to the container.
     */
    public EmojiPanel attach(ViewGroup container) {
        // Inflated with attachToRoot false so the grid can be hidden before addView puts it into
        // the container.
        RecyclerView grid = (RecyclerView) LayoutInflater.from(activity)
                .inflate(R.layout.xlx_voice_layout_emoji_panel, container, false);
        // Eight emojis per row.
        grid.setLayoutManager(new GridLayoutManager(activity, 8));
        grid.setAdapter(adapter);
        // The click uses adapter.items, so setEmojis must have supplied the list the grid is
        // showing.
        adapter.setOnItemClickListener((adp, v, position) -> {
            if (inputView != null) {
                // Inserts at the selection start, so a selected range is kept rather than
                // replaced.
                inputView.getText().insert(inputView.getSelectionStart(), adapter.items.get(position));
            }
        });
        grid.setVisibility(View.GONE);
        container.addView(grid);
        panelView = grid;
        return this;
    }

    public void setEmojis(List<String> emojis) {
        adapter.setItems(emojis);
    }

    /**
     * Swaps the grid and the keyboard: an open grid gives way to the keyboard, otherwise the
     * keyboard closes and the grid opens in its place.
     */
    public void toggle() {
        holdWeightViewHeight();
        // isShown is also false when an ancestor is hidden, so a grid inside a hidden container
        // counts as closed and would be opened.
        if (panelView.isShown()) {
            closePanel(true);
        } else {
            // The keyboard is hidden before the grid appears so the two never take the space at
            // once.
            inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            panelView.setVisibility(View.VISIBLE);
            if (maskView != null) {
                maskView.setVisibility(View.VISIBLE);
            }
        }
        if (weightView != null) {
            // The 200 ms delay lets the keyboard or grid finish changing size before weightView
            // goes back to filling the space.
            weightView.postDelayed(new LayoutWeightRunnable(this), 200L);
        }
    }

    /**
     * Holds weightView at its present height until LayoutWeightRunnable lets it fill again.
     */
    public void holdWeightViewHeight() {
        if (weightView != null) {
            // The cast needs weightView to sit directly in a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) weightView.getLayoutParams();
            params.height = weightView.getHeight();
            // With weight 0 the fixed height wins: a view 900 px tall stays 900 px even as the
            // space below it changes.
            params.weight = 0F;
            weightView.setLayoutParams(params);
        }
    }

    /**
     * Closes the grid; with keyboard the keyboard comes up in its place.
     */
    public void closePanel(boolean keyboard) {
        panelView.setVisibility(View.GONE);
        if (maskView != null) {
            // The mask stays visible when the keyboard replaces the grid, so it covers the page in
            // both states.
            maskView.setVisibility(keyboard ? View.VISIBLE : View.GONE);
        }
        if (keyboard) {
            inputView.requestFocus();
            inputMethodManager.showSoftInput(inputView, 0);
        }
    }

    public static class EmojiAdapter extends BaseListAdapter<String> {
        public EmojiAdapter() {
            super(R.layout.xlx_voice_item_emoji);
            // Registers emoji_text for child clicks; attach uses only the item click listener.
            addChildClickIds(R.id.emoji_text);
        }

        @Override
        public void bindItem(@NonNull ItemViewHolder holder, String item) {
            holder.setText(R.id.emoji_text, item);
        }
    }
}
