/*
 * Abstract RecyclerView adapter that shows every item with one layout and leaves binding to
 * bindItem. Holders cache child views by id and offer chained setters for text, images and
 * visibility. At holder creation, every registered child id found in the layout gets an
 * ItemClickListener, which reports the holder's current position to the adapter's item click
 * listener.
 */
package com.meltara.speech.voicereadsdk.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.imageload.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 继承复写 {@link #bindItem(ItemViewHolder, Object)}
 *
 * @param <D> 数据类型
 */
public abstract class BaseListAdapter<D> extends RecyclerView.Adapter {

    @LayoutRes
    public int layoutResId;
    public List<D> items;

    /**
     * A LinkedHashSet drops duplicate ids, so adding the same id twice still attaches only one
     * listener.
     */
    public LinkedHashSet<Integer> childClickIds = new LinkedHashSet<>();    // 去重，保持添加顺序
    public OnItemClickListener itemClickListener;

    public BaseListAdapter(@LayoutRes int layoutResId) {
        this.layoutResId = layoutResId;
        this.items = new ArrayList<>();
    }

    public BaseListAdapter(@LayoutRes int layoutResId, List<D> items) {
        this.layoutResId = layoutResId;
        this.items = items != null ? items : new ArrayList<>();
    }

    /**
     * Null clears the current list in place, which may be the list given to the constructor;
     * otherwise the reference is swapped without copying. The whole list is then redrawn either
     * way.
     */
    public void setItems(List<D> items) {
        if (items == null) {
            this.items.clear();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void addChildClickIds(@IdRes int... ids) {
        for (int id : ids) {
            childClickIds.add(id);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        ItemViewHolder holder = new ItemViewHolder(inflater.inflate(layoutResId, parent, false));

        // Child listeners are wired only if the item click listener is already set when a holder
        // is created; holders made before setOnItemClickListener get no child listeners.
        if (itemClickListener != null) {
            for (Integer childClickId : childClickIds) {
                View childClickView = holder.itemView.findViewById(childClickId);
                if (childClickView != null) {
                    // The listener keeps the holder rather than a position, so a recycled or moved
                    // row reports its position at click time.
                    childClickView.setOnClickListener(new ItemClickListener(this, holder));
                }
            }
        }

        return holder;
    }

    /**
     * 子类重写此方法，绑定数据
     */
    public abstract void bindItem(ItemViewHolder holder, D item);

    public interface OnItemClickListener {
        void onItemClick(BaseListAdapter<?> adapter, @NonNull View v, int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public SparseArray<View> views = new SparseArray<>();

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findView(@IdRes int viewId) {
            // Lookups are cached per id; a view that is not found is stored as null, and the next
            // call simply searches again. The unchecked cast means a wrong target type fails with
            // ClassCastException in the caller.
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (V) view;
        }

        public ItemViewHolder setText(@IdRes int viewId, CharSequence val) {
            TextView tv = findView(viewId);
            tv.setText(val);
            return this;
        }

        public ItemViewHolder setImage(@IdRes int viewId, String uri) {
            ImageView iv = findView(viewId);
            Context context = iv.getContext();
            ImageLoader.getInstance().loadImage(context, uri, iv);
            return this;
        }

        public ItemViewHolder setGone(@IdRes int viewId, boolean val) {
            View view = findView(viewId);
            // true gives GONE, which frees the row's space; false gives VISIBLE.
            view.setVisibility(val ? View.GONE : View.VISIBLE);
            return this;
        }

        public ItemViewHolder setVisible(@IdRes int viewId, boolean val) {
            View view = findView(viewId);
            // false gives INVISIBLE, which keeps the space in the layout, unlike setGone.
            view.setVisibility(val ? View.VISIBLE : View.INVISIBLE);
            return this;
        }

        public ItemViewHolder setInvisible(@IdRes int viewId, boolean val) {
            // Inverts the flag, so setInvisible(id, true) calls setVisible(id, false) and the view
            // becomes INVISIBLE.
            return setVisible(viewId, !val);
        }

    }
}
