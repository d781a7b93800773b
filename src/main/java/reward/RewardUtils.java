/*
 * Chooses one of the advert type's two rewards and converts it through AdvertDataUtil.toAdReward.
 */
package reward;

import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskData;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertTypeData;

import advert.AdvertDataUtil;

public class RewardUtils {

    /**
     * The reward an easy task pays: the second reward of a read-paper task, the first of others.
     */
    public static AdReward getAdReward(EasilyTaskData taskData) {
        AdvertTypeData typeData = taskData.getAdvertTypeData();
        // When useTamTwo(typeData) is true, getRewardTwo is used; otherwise getRewardOne is.
        return AdvertDataUtil.toAdReward(AdvertDataUtil.useTamTwo(typeData) ? typeData.getRewardTwo() : typeData.getRewardOne());
    }
}
