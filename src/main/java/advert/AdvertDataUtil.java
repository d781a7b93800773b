/*
 * Turns ad reward data into AdReward values. A list of Reward is summed, lists of lists are merged
 * by name, and text such as "0.5元" is parsed. Every path ends in adReward, which stores the
 * amount, its text from NumberFormatter.formatDecimal and the info string joining that text and
 * the name. The read-paper check decides whether an ad's tamTwo or tamOne amount applies.
 */
package advert;

import android.text.TextUtils;

import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.Reward;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertTypeData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.NumberFormatter;

/**
 * Reads rewards out of an ad's data: a reward list sums to one AdReward shown as amount and name,
 * e.g. "0.5元".
 */
public class AdvertDataUtil {
    /**
     * Group 1 is a leading unsigned decimal after optional spaces, and group 2 is the rest after
     * more spaces: " 12.5 金币" gives "12.5" and "金币".
     */
    private static final Pattern AMOUNT = Pattern.compile("^\\s*(\\d+(?:\\.\\d+)?)\\s*(.*)$");

    /**
     * The reward of the ad's first task.
     */
    public static AdReward getAdReward(AdvertDistributeDetails details) {
        // Only rewardOne is read, and a null details or type data throws.
        return toAdReward(details.getAdvertTypeData().getRewardOne());
    }

    /**
     * Same result as getAdReward, under the toAdReward name.
     */
    public static AdReward toAdReward(AdvertDistributeDetails details) {
        return getAdReward(details);
    }

    public static String getRewardInfo(AdvertDistributeDetails details) {
        return getAdReward(details).getRewardInfo();
    }

    /**
     * Sums the amounts; the name is the first reward's.
     */
    public static AdReward toAdReward(List<Reward> rewards) {
        // A null or empty list gives 0 and an empty name, so the info is formatDecimal(0) alone.
        float count = 0;
        String name = "";
        if (rewards != null) {
            for (Reward reward : rewards) {
                count += reward.getRewardCount();
                // The first non-empty name wins: [1 "元", 2 "金币"] sums to 3 named "元"; a null or
                // empty name lets a later one take over.
                if (TextUtils.isEmpty(name) && reward.getRewardName() != null) {
                    name = reward.getRewardName();
                }
            }
        }
        return adReward(count, name);
    }

    /**
     * Merges the lists, adding up the amounts of rewards with the same name, in first-seen order.
     */
    public static List<Reward> combineRewards(List<List<Reward>> rewardLists) {
        // LinkedHashMap keeps names in first-seen order; a null name becomes a key of its own.
        Map<String, Reward> merged = new LinkedHashMap<>();
        for (List<Reward> rewards : rewardLists) {
            // Null inner lists are skipped, but a null outer list throws.
            if (rewards == null) {
                continue;
            }
            for (Reward reward : rewards) {
                Reward sum = merged.get(reward.getRewardName());
                if (sum == null) {
                    // New Reward objects hold the sums, so the input rewards are not modified.
                    sum = new Reward();
                    sum.setRewardName(reward.getRewardName());
                    merged.put(reward.getRewardName(), sum);
                }
                // For example, [[2 "元"], [3 "元", 1 "金币"]] gives [5 "元", 1 "金币"].
                sum.setRewardCount(sum.getRewardCount() + reward.getRewardCount());
            }
        }
        return new ArrayList<>(merged.values());
    }

    /**
     * A reward written as text, amount first: "0.5元" gives 0.5 of "元". Text without an amount is
     * all name.
     */
    public static AdReward parseReward(String text) {
        Matcher matcher = AMOUNT.matcher(text == null ? "" : text);
        if (!matcher.matches()) {
            // With no leading number, the amount is 0 and the whole text is the name: "金币" gives 0
            // of "金币".
            return adReward(0, text == null ? "" : text);
        }
        // The pattern admits only digits with an optional fraction, so parsing cannot fail;
        // amounts too large for a float become Infinity.
        return adReward(Float.parseFloat(matcher.group(1)), matcher.group(2));
    }

    public static boolean isReadPaperType(AdvertTypeData typeData) {
        // Only the value 1 counts as read-paper.
        return typeData.getIsReadPlan() == 1;
    }

    /**
     * Read-paper ads pay their second reward, so their amount is tamTwo; other ads pay tamOne.
     */
    public static boolean useTamTwo(AdvertTypeData typeData) {
        return isReadPaperType(typeData);
    }

    private static AdReward adReward(float count, String name) {
        AdReward reward = new AdReward();
        reward.setRewardCount(count);
        reward.setRewardName(name);
        reward.setFormatRewardCount(NumberFormatter.formatDecimal(count));
        // The formatted amount and the name are joined with no space between them.
        reward.setRewardInfo(reward.getFormatRewardCount() + name);
        return reward;
    }
}
