/*
 * Parses a nested landing-page JSON with Gson and sets read-plan state that the JSON does not
 * carry. It then writes the object to a Parcel, reads it back, and checks fields from every nested
 * level. Gson's fromJson parses leniently, which is why the single-quoted, unquoted-key JSON here
 * is accepted.
 */
package com.meltara.speech.voicereadsdk.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;
import com.meltara.speech.voicereadsdk.bean.resp.GetCantReadData;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.ReadPlanData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Landing page details travel in Intents: server data and plan state must survive a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageDetailsParcelTest {

    @Test
    public void detailsSurviveParcel() {
        // The input mixes fractional numbers such as 2.5 and 0.5, a string timeLine of "1.5", and
        // an int list, so the copy checks cover several field types.
        String json = "{adUrl:'u',rewardWaitSecond:2.5,"
                + "advertDetails:{adId:'a1',adSlot:{userId:'u1'},advertTypeData:{tagId:'t1',"
                + "rewardOne:[{rewardName:'coin',rewardCount:0.5}]},"
                + "readPackageConfig:{pageTipsConfig:{reading:'r'}}},"
                + "advertTypeConfig:{goodsInfo:{buyBtnAnimatorType:2},pageContent:{adTags:[{text:'tag'}]},"
                + "readPlanData:{readPlan:[{order:2,status:3,hasReadList:[1,2]}]}},"
                + "materialConfig:{infoData:[{timeLine:'1.5',switchImg:true}]}}";
        Gson gson = new Gson();
        LandingPageDetails details = gson.fromJson(json, LandingPageDetails.class);
        ReadPlanData.ReadPlan plan = details.getAdvertTypeConfig().getReadPlanData().getReadPlan().get(0);
        // These three values are set after parsing, so the Parcel must also carry state set on the
        // client: a plain flag, the atomic flag's value and a nested GetCantReadData.
        plan.setStartUploaded(true);
        plan.getAutoTaskFlag().set(true);
        plan.setGetCantReadData(gson.fromJson("{readLinkText:'copy'}", GetCantReadData.class));

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(details, 0);
        // The position is rewound before reading, and readParcelable needs a class loader that can
        // see LandingPageDetails.
        parcel.setDataPosition(0);
        LandingPageDetails copy = parcel.readParcelable(getClass().getClassLoader());
        parcel.recycle();

        // A delta of 0 means the float values must survive the round trip exactly.
        assertEquals(2.5f, copy.getRewardWaitSecond(), 0f);
        assertEquals("u1", copy.getAdvertDetails().getAdSlot().getUserId());
        assertEquals(0.5f, copy.getAdvertDetails().getAdvertTypeData().getRewardOne().get(0).getRewardCount(), 0f);
        assertEquals("r", copy.getAdvertDetails().getReadPackageConfig().getPageTipsConfig().getReading());
        assertEquals(2, copy.getAdvertTypeConfig().getGoodsInfo().getBuyBtnAnimatorType());
        assertEquals("tag", copy.getAdvertTypeConfig().getPageContent().getAdTags().get(0).getText());
        assertTrue(copy.getMaterialConfig().getInfoData().get(0).isSwitchImg());
        ReadPlanData.ReadPlan planCopy = copy.getAdvertTypeConfig().getReadPlanData().getReadPlan().get(0);
        // isComplete is read from the copy, so whatever the plan derives it from must survive the
        // Parcel.
        assertTrue(planCopy.isComplete());
        assertEquals(Arrays.asList(1, 2), planCopy.getHasReadList());
        assertTrue(planCopy.isStartUploaded() && planCopy.getAutoTaskFlag().get());
        assertEquals("copy", planCopy.getGetCantReadData().getReadLinkText());
    }
}
