/*
 * Draws a rounded, gradient-filled background behind each text line it covers. The width comes
 * from measuring a fixed string rather than the line itself. Android calls drawBackground for each
 * line before drawing the glyphs, with a paint that is also used for the text.
 */
package app.ui.anim;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.LineBackgroundSpan;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.MessageAdapter;

public class GradientHighlightSpan implements LineBackgroundSpan {

    public final MessageAdapter adapter;
    public final String text;

    public GradientHighlightSpan(MessageAdapter adapter, String text) {
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public void drawBackground(@NonNull Canvas canvas, @NonNull Paint paint, int left, int right, int top, int baseline, int bottom, @NonNull CharSequence text, int start, int end, int lineNumber) {
        // The size is switched to R.dimen.a only to measure this.text. It is set to R.dimen.d at
        // the end, so the paint always leaves this method at that size, whatever it was before.
        paint.setTextSize(adapter.context.getResources().getDimensionPixelSize(R.dimen.a));
        float textWidth = paint.measureText(this.text);
        // The gradient runs diagonally from (0,0) to (textWidth, line height) between the two
        // fixed colors, and mirrors beyond that.
        LinearGradient gradient = new LinearGradient(0, 0, textWidth, bottom - top,
                Color.parseColor("#00D8FF"), Color.parseColor("#0086FF"), Shader.TileMode.MIRROR);
        paint.setShader(gradient);
        float cornerRadius = adapter.context.getResources().getDimension(R.dimen.o);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // fontMetrics.top is negative, so this is half of (baseline minus the ascent). For
        // example, with baseline 40, top -30 and bottom 8, interval is 5 and the rectangle spans y
        // 5 to 53. The right edge is textWidth whatever left is.
        float interval = (fontMetrics.top + baseline) / 2;
        canvas.drawRoundRect(new RectF(left, interval, textWidth, baseline + fontMetrics.bottom + interval), cornerRadius, cornerRadius, paint);
        // The shader is cleared so the glyphs drawn next with this paint are not filled with the
        // gradient.
        paint.setShader(null);
        paint.setTextSize(adapter.context.getResources().getDimensionPixelSize(R.dimen.d));
    }
}
