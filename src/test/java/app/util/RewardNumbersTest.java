/*
 * Checks that NumberFormatter.formatDecimal rounds to the reward decimal scale held in the
 * AdManager singleton's config.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import speech.ad.AdManager;

@RunWith(RobolectricTestRunner.class)
public class RewardNumbersTest {

    @Test
    public void rewardsRoundToTheConfiguredDecimals() {
        // The config is shared by every test in the process, so the old scale is saved here and
        // restored in finally.
        int scale = AdManager.Holder.INSTANCE.config.getRewardDecimalScale();
        try {
            AdManager.Holder.INSTANCE.config.setRewardDecimalScale(2);
            // 1.235f rounds up to 1.24 at two places.
            assertEquals("1.24", NumberFormatter.formatDecimal(1.235f));
            // 2.5 stays 2.5, so no trailing zero is added.
            assertEquals("2.5", NumberFormatter.formatDecimal(2.5f));
            AdManager.Holder.INSTANCE.config.setRewardDecimalScale(0);
            // Scale 0 prints a whole number with no decimal point.
            assertEquals("12", NumberFormatter.formatDecimal(12f));
        } finally {
            AdManager.Holder.INSTANCE.config.setRewardDecimalScale(scale);
        }
    }
}
