/*
 * Sends ad analytics events. reportAdvertWithParams builds a parameter map from the advert type
 * and the extra params. It reports without extra data when the ad matches the last
 * reportDependData, and otherwise with a ReportDependData made once per ad ID and cached in
 * dependDataMap. The other report methods feed it fixed extras.
 */
package app.util;

import android.text.TextUtils;

import com.meltara.speech.voicereadsdk.bean.ReportDependData;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertTypeData;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import api.Analytics;

public class ReportUtils {

    public static void reportAdvert(String eventCode, AdvertDistributeDetails page) {
        // singletonMap is immutable, but it is only copied into a new map downstream.
        Map<String, Object> readPackageType = Collections.singletonMap("redPackageType", page.getReadPackageConfig().getRedPackageType());
        reportAdvertWithParams(eventCode, page, readPackageType);
    }

    public static void reportAdvertWithParams(String eventCode, AdvertDistributeDetails page, Map<String, Object> extraMap) {
        HashMap<String, Object> map = new HashMap<>();
        String advertType = page.getAdvertType();
        map.put("advertType", advertType);
        // Type "3" adds clientTaskType; type "15" adds isReadPlan and isNew only when isReadPlan
        // is 1.
        if (TextUtils.equals("3", advertType)) {
            putClientTaskType(map, page.getAdvertTypeData());
        } else if (TextUtils.equals("15", advertType)) {
            if (page.getAdvertTypeData().getIsReadPlan() == 1) {
                map.put("isReadPlan", 1);
                map.put("isNew", page.getAdvertTypeData().getIsNew());
            }
        }

        // Extras go in last, so they replace any same-named key set above.
        map.putAll(extraMap);

        Analytics sdk = Analytics.Holder.INSTANCE;
        ReportDependData lastData = sdk.reportDependData;
        // TextUtils.equals also counts two null ad IDs as equal.
        if (lastData != null && TextUtils.equals(page.getAdId(), lastData.getAdId())) {
            Analytics.reportEvent(eventCode, map);
        } else {
            // The per-ad data is created on the first report for that ad and reused afterwards.
            ReportDependData dependData = sdk.dependDataMap.get(page.getAdId());
            if (dependData == null) {
                dependData = ReportDependData.createWithAdvertDetails(page);
                sdk.dependDataMap.put(page.getAdId(), dependData);
            }
            Analytics.reportEvent(dependData, eventCode, map);
        }
    }

    public static void reportLandingPage(String eventCode, LandingPageDetails page) {
        reportAdvertWithParams(eventCode, page.getAdvertDetails(), Collections.emptyMap());
    }

    public static void putClientTaskType(Map<String, Object> map, AdvertTypeData advertTypeData) {
        Integer clientTaskType;
        // Checks run in priority order: taskType 2 gives 4 even when isExperience is 1, then
        // isExperience gives 3, readNoReward gives 2, otherwise 1.
        if (advertTypeData.getTaskType() == 2) {
            clientTaskType = 4;
        } else if (advertTypeData.getIsExperience() == 1) {
            clientTaskType = 3;
        } else if (advertTypeData.getReadNoReward() == 1) {
            clientTaskType = 2;
        } else {
            clientTaskType = 1;
        }
        map.put("clientTaskType", clientTaskType);
    }

    public static void reportLandingMaterial(String eventCode, LandingPageDetails page) {
        Map<String, Object> extraInfo = Collections.emptyMap();
        HashMap<String, Object> map = new HashMap<>();
        map.put("materialId", page.getMaterialConfig().getId());
        // extraInfo is empty, so the map carries only materialId.
        map.putAll(extraInfo);
        reportAdvertWithParams(eventCode, page.getAdvertDetails(), map);
    }
}
