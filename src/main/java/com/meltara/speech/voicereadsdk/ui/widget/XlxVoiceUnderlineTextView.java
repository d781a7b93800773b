/*
 * Lets the text draw normally, then walks the text Layout line by line for the underline range and
 * the strike-through range. On each line it draws a straight segment in the current text colour.
 * Ranges are set through LinePoint, and each change triggers a redraw.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that draws a line under one range of its characters and a line through another.
 */
public class XlxVoiceUnderlineTextView extends TextView {

    /**
     * Character offsets, start inclusive and end exclusive.
     */
    public static class LinePoint {
        public final int start;
        public final int end;

        public LinePoint(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    public LinePoint underLinePoint;
    public LinePoint strikeThruPoint;
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XlxVoiceUnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 1 dp stroke.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setUnderLinePoint(LinePoint point) {
        underLinePoint = point;
        invalidate();
    }

    public void setStrikeThruPoint(LinePoint point) {
        strikeThruPoint = point;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on each draw, so the lines follow changes to the text colour.
        linePaint.setColor(getCurrentTextColor());
        drawLine(canvas, underLinePoint, false);
        drawLine(canvas, strikeThruPoint, true);
    }

    /**
     * One segment per text line the range covers, under the baseline or through the middle of the
     * line.
     */
    private void drawLine(Canvas canvas, LinePoint point, boolean through) {
        Layout layout = getLayout();
        int length = getText().length();
        // Nothing is drawn before the first layout, or for a null, empty or reversed range, or one
        // that runs past the text's end.
        if (point == null || layout == null || point.start < 0 || point.start >= point.end || point.end > length) {
            return;
        }
        int firstLine = layout.getLineForOffset(point.start);
        // An end that falls on a line's first offset maps to that line; the from >= to check below
        // then skips it.
        int lastLine = layout.getLineForOffset(point.end);
        for (int line = firstLine; line <= lastLine; line++) {
            int from = Math.max(point.start, layout.getLineStart(line));
            int to = Math.min(point.end, layout.getLineEnd(line));
            if (from >= to) {
                continue;
            }
            float left = getTotalPaddingLeft() + layout.getPrimaryHorizontal(from);
            float right = getTotalPaddingLeft() + (to == layout.getLineEnd(line) ? layout.getLineRight(line) : layout.getPrimaryHorizontal(to));
            // The underline sits two stroke widths below the baseline, 6 px at density 3; the
            // strike-through is midway between the line's top and bottom.
            float y = getTotalPaddingTop() + (through
                    ? (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f
                    : layout.getLineBaseline(line) + linePaint.getStrokeWidth() * 2);
            canvas.drawLine(left, y, right, y, linePaint);
        }
    }
}
