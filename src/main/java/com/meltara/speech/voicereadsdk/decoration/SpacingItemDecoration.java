/*
 * Computes per-item offsets so that items on the outer edges of a RecyclerView get the configured
 * left, top, right and bottom margins, while items inside get spacing between them. getItemOffsets
 * picks a strategy from the layout manager and its orientation. Single-span grids and linear lists
 * go to applyVerticalOffsets or applyHorizontalOffsets. Multi-span grids work out the row and
 * column inline. Staggered grids keep the zero offsets set by the superclass. Gaps across the
 * columns are split as spacing / 2 on each neighbour, so an odd spacing loses one pixel to integer
 * division.
 */
package com.meltara.speech.voicereadsdk.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Solve the calculation of margins between child items of RecyclerView
 * <p>
 * 解决 RecyclerView 子 item 之间的间距计算
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Split in half between two neighbours, so each side of an inner gap gets spacing / 2.
     */
    public int spacing; /*Spacing between adjacent columns （相邻两列之间的间距）*/
    public int verticalSpacing; /* Spacing between rows （行之间的间距）*/

    /**
     * Outer margins, applied only to the sides of items that touch the edge of the list or grid.
     */
    public int left, top, right, bottom;

    /**
     * @param spacing         Spacing between adjacent columns （相邻两列之间的间距）
     * @param verticalSpacing Spacing between rows （行之间的间距）
     * @param left            Left margin （左边距）
     * @param top             Top margin （顶部边距）
     * @param right           Right margin （右边距）
     * @param bottom          Bottom margin （底部边距）
     */
    public SpacingItemDecoration(int spacing, int verticalSpacing, int left, int top, int right, int bottom) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    // Horizontal rendering
    // 水平方向排列
    public final void applyHorizontalOffsets(Rect outRect, int position, int itemCount) {
        // A lone item is both first and last, so it takes all four outer margins. Example with 3
        // items and spacing 10: position 0 gets (left, top, 5, bottom), position 1 gets (5, top,
        // 5, bottom) and position 2 gets (5, top, right, bottom), so each inner gap is 10.
        if (1 == itemCount) {
            outRect.set(left, top, right, bottom);
        } else if (0 == position) {
            outRect.set(left, top, spacing / 2, bottom);
        } else if (itemCount - 1 == position) {
            outRect.set(spacing / 2, top, right, bottom);
        } else {
            outRect.set(spacing / 2, top, spacing / 2, bottom);
        }
    }
    // Vertical direction rendering
    // 垂直方向排列
    public final void applyVerticalOffsets(Rect outRect, int position, int itemCount) {
        // The first item gets top, every later item gets verticalSpacing above it, and only the
        // last item (also a single first one) adds bottom.
        if (0 == position) {
            outRect.set(left, top, right, itemCount == 1 ? bottom : 0);
        } else if (itemCount - 1 == position) {
            // Unlike the horizontal case, the row gap is not halved: it sits on the top of every
            // non-first item. Example with 3 items and verticalSpacing 8: the items get tops of
            // top, 8, 8 and bottoms of 0, 0, bottom.
            outRect.set(left, verticalSpacing, right, bottom);
        } else {
            outRect.set(left, verticalSpacing, right, 0);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The superclass zeroes outRect, so a branch that sets nothing (a staggered grid, or an
        // unmatched orientation) leaves the item with no offsets.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Total adapter item count. The multi-span grid branches overwrite it with the number of
        // rows or column groups.
        int itemCount = parent.getAdapter().getItemCount();

        // GridLayoutManager is a subclass of LinearLayoutManager, so this check has to come before
        // the LinearLayoutManager branch or grids would be handled as plain lists.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            int spanCount = manager.getSpanCount();
            int orientation = manager.getOrientation();
            if (OrientationHelper.VERTICAL == orientation) {

                if (spanCount == 1) {
                    applyVerticalOffsets(outRect, position, itemCount);
                } else {
                    int columnSize = spacing / 2;
                    int rowSize = verticalSpacing;
                    // From here on, itemCount holds the number of rows, rounded up. Example: 7
                    // items with spanCount 3 give 3 rows, so position 6 (row 6 / 3 = 2) is in the
                    // last row and gets the bottom margin.
                    itemCount = (itemCount % spanCount == 0) ? itemCount / spanCount : itemCount / spanCount + 1;

                    // With spanCount above 1, (position + 1) % spanCount == 1 means the item is in
                    // the first column and == 0 means the last column. Example with spanCount 3:
                    // position 3 is first, position 5 is last and position 4 is in the middle. Row
                    // 0 gets top, later rows get rowSize, and only the last row gets bottom.
                    if ((position + 1) % spanCount == 1) {
                        outRect.set(left, position / spanCount == 0 ? top : rowSize, columnSize, position / spanCount == itemCount - 1 ? bottom : 0);
                    } else if ((position + 1) % spanCount == 0) {
                        outRect.set(columnSize, position / spanCount == 0 ? top : rowSize, right, position / spanCount == itemCount - 1 ? bottom : 0);
                    } else {
                        outRect.set(columnSize, position / spanCount == 0 ? top : rowSize, columnSize, position / spanCount == itemCount - 1 ? bottom : 0);
                    }

                }
            } else if (OrientationHelper.HORIZONTAL == manager.getOrientation()) {
                if (spanCount == 1) {
                    applyHorizontalOffsets(outRect, position, itemCount);
                } else {
                    int columnSize = spacing / 2;
                    int rowSize = verticalSpacing;
                    // In a horizontal grid, each group of spanCount items fills one column along
                    // the scroll axis. itemCount becomes the number of those columns, rounded up,
                    // and position / spanCount is the column index that decides between the left
                    // or right edge margin and half spacing.
                    itemCount = (itemCount % spanCount == 0) ? itemCount / spanCount : itemCount / spanCount + 1;

                    // Within a column, the first item gets the top margin, the last gets rowSize
                    // above it plus the bottom margin, and middle items get rowSize above with
                    // nothing below.
                    if ((position + 1) % spanCount == 1) {
                        outRect.set(position / spanCount == 0 ? left : columnSize, top, position / spanCount == itemCount - 1 ? right : columnSize, 0);
                    } else if ((position + 1) % spanCount == 0) {
                        outRect.set(position / spanCount == 0 ? left : columnSize, rowSize, position / spanCount == itemCount - 1 ? right : columnSize, bottom);
                    } else {
                        outRect.set(position / spanCount == 0 ? left : columnSize, rowSize, position / spanCount == itemCount - 1 ? right : columnSize, 0);
                    }

                }
            }
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
            // Vertical direction rendering
            // 垂直方向排列
            if (OrientationHelper.VERTICAL == manager.getOrientation()) {
                applyVerticalOffsets(outRect, position, itemCount);
                // Horizontal rendering
                // 水平方向排列
            } else if (OrientationHelper.HORIZONTAL == manager.getOrientation()) {
                applyHorizontalOffsets(outRect, position, itemCount);
            }
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // Staggered grids get no offsets
        }

    }

}
