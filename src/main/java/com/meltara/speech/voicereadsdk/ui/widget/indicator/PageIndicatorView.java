/*
 * updateState reads the dot count from the RecyclerView's adapter and the selected page from its
 * first visible item, then asks for layout and redraw. Measuring and drawing both take dot
 * positions from OffsetCalculator and config. The caller sets recyclerView; while it is null, no
 * dots are shown.
 */
package com.meltara.speech.voicereadsdk.ui.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.IndicatorConfig;
import indicator.layout.OffsetCalculator;

/**
 * One dot per page of a RecyclerView, the first visible page's dot highlighted. The dots are laid
 * out by OffsetCalculator from the config.
 */
public class PageIndicatorView extends View {
    public final IndicatorConfig config = new IndicatorConfig();
    public RecyclerView recyclerView;
    public int selection;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are stored in px: at density 3, radius is 9, inActiveSpace 6 and activeSpace 12.
        config.radius = Math.round(3 * density);
        config.inActiveSpace = Math.round(2 * density);
        config.activeSpace = Math.round(4 * density);
    }

    /** Takes the page count and the current page from the RecyclerView and redraws. */
    public void updateState() {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        // No list or no adapter means zero dots.
        config.count = adapter == null ? 0 : adapter.getItemCount();
        RecyclerView.LayoutManager layoutManager = recyclerView == null ? null : recyclerView.getLayoutManager();
        // findFirstVisibleItemPosition gives -1 on an empty list, which is clamped to 0. Other
        // layout managers always select 0.
        selection = layoutManager instanceof LinearLayoutManager ? Math.max(0, ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition()) : 0;
        // requestLayout is needed because the count changes the measured width.
        requestLayout();
        invalidate();
    }

    /**
     * Ignores the parent's specs; the size comes only from the config.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Past the last dot, the offsets give the whole run's length.
        setMeasuredDimension(OffsetCalculator.getHorizontalOffset(config, config.count) + config.paddingLeft,
                OffsetCalculator.getVerticalOffset(config, 0) + config.radius + config.paddingTop);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < config.count; i++) {
            // The selected dot is white; the others are white at 0x80 alpha, about half opaque.
            paint.setColor(i == selection ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            canvas.drawCircle(OffsetCalculator.getHorizontalOffset(config, i), OffsetCalculator.getVerticalOffset(config, i), config.radius, paint);
        }
    }
}
