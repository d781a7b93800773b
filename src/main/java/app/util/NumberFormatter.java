/*
 * Formats a number to a configured count of decimals, rounding half up and dropping trailing
 * zeros. One DecimalFormat per scale is cached in formatCache.
 */
package app.util;

import android.util.SparseArray;

import com.meltara.speech.voicereadsdk.bean.VoiceConfig;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import speech.ad.AdManager;

public class NumberFormatter {

    public static SparseArray<DecimalFormat> formatCache = new SparseArray<>();

    /**
     * The value is parsed from its toString, so any type whose text is a decimal number works.
     * With the default scale 3, 1.23456 becomes "1.235" and 2.5 becomes "2.5".
     */
    public static String formatDecimal(Object value) {
        if (value instanceof Float && Float.isNaN((Float) value)) {
            return "NaN";
        }
        // Used when AdManager has no config.
        int scale = 3;
        VoiceConfig config = AdManager.Holder.INSTANCE.config;
        if (config != null) {
            scale = config.getRewardDecimalScale();
        }
        BigDecimal bigDecimal = new BigDecimal(value.toString()).setScale(scale, BigDecimal.ROUND_HALF_UP);
        DecimalFormat format = formatCache.get(scale);
        if (format == null) {
            final StringBuilder sb = new StringBuilder();
            // Scale 0 takes no decimal point, so 12 formats as "12", not "12.".
            sb.append(scale > 0 ? "#." : "#");
            for (int i = 0; i < scale; i++) {
                sb.append("#");
            }
            format = new DecimalFormat(sb.toString());
            formatCache.append(scale, format);
        }
        return format.format(bigDecimal);
    }

}
