/*
 * Top corner badge fragment for a landing page, built on TopMarkFragment; its tips, reward and
 * quit behaviour depend on whether the ad is a read-paper type. findOrAddFragment reuses or adds
 * the fragment in a container, and initView fills either a list of two tips or a single left tip.
 * setGetExperienceReward sets the flag that showQuitDialog checks. Before it is set, quitting
 * shows the not-got-reward dialog; after it is set, all ad screens are closed directly.
 */
package com.meltara.speech.voicereadsdk.ui.fragment;

import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertTypeData;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.RewardTipsConfig;

import app.dialog.NotGetRewardDialog;
import app.download.AppDownloader;
import app.imageload.ImageLoader;
import app.util.ActivityStack;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import advert.AdvertDataUtil;

/**
 * 顶部角标
 */
public class MultipleAdvertTopMarkFragment extends TopMarkFragment {

    /**
     * Starts false, so quitting shows the not-got-reward dialog until setGetExperienceReward(true)
     * is called.
     */
    private boolean isGetExperienceReward;

    public static MultipleAdvertTopMarkFragment findOrAddFragment(
            FragmentManager fragmentManager, int id, LandingPageDetails landingPageDetails) {
        // An existing fragment of this type in the container is returned as is; any other fragment
        // there stays, and a new one is added to the same container.
        Fragment fragment = fragmentManager.findFragmentById(id);
        if (fragment instanceof MultipleAdvertTopMarkFragment) {
            return (MultipleAdvertTopMarkFragment) fragment;
        } else {
            MultipleAdvertTopMarkFragment multipleTopMarkFragment = new MultipleAdvertTopMarkFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_landing_page_details", landingPageDetails);
            boolean readPaperType = AdvertDataUtil.isReadPaperType(landingPageDetails.getAdvertDetails().getAdvertTypeData());
            // Auto countdown is enabled only for read-paper ads.
            bundle.putBoolean("extra_auto_count_down", readPaperType);
            multipleTopMarkFragment.setArguments(bundle);

            // commit() schedules the transaction rather than running it at once, so the returned
            // fragment is not yet attached, and a second lookup before it runs will not find it.
            fragmentManager.beginTransaction().add(id, multipleTopMarkFragment).commit();
            return multipleTopMarkFragment;
        }
    }

    @Override
    public AdReward getAdReward() {
        AdvertTypeData advertTypeData = advertDetails.getAdvertTypeData();
        // Read-paper ads pay rewardTwo, every other type pays rewardOne.
        return AdvertDataUtil.toAdReward(AdvertDataUtil.isReadPaperType(advertTypeData) ? advertTypeData.getRewardTwo() : advertTypeData.getRewardOne());
    }

    @Override
    public Map<String, Object> getReportExtraParams(boolean hasEasilyTask) {
        AdvertDistributeDetails advertDistributeDetails = landingPageDetails.getAdvertDetails();
        AppDownloader downloader = AppDownloader.obtain(getContext(), advertDistributeDetails.getAdId(), advertDistributeDetails.getLogId(), advertDistributeDetails.getPackageName());
        // packageStatus is 1 by default, 2 when the APK is ready but not installed, and 3 when
        // installed; installed is checked first, so an app that is installed and also has a ready
        // APK reports 3.
        int packageStatus = 1;
        if (downloader.isInstalled()) {
            packageStatus = 3;
        } else if (downloader.isApkReady()) {
            packageStatus = 2;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("packageStatus", packageStatus);
        // The boolean goes into the report as 1 or 0.
        map.put("hasEasilyTask", hasEasilyTask ? 1 : 0);
        return map;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        AdvertTypeData advertTypeData = advertDetails.getAdvertTypeData();
        // Read-paper ads put both the countdown success tip and the task tip, each with an icon
        // prepended, as a text list on tvCountDown; other ads show only the task tip in the left
        // text view.
        if (AdvertDataUtil.isReadPaperType(advertTypeData)) {
            ArrayList<Spanned> spandeds = new ArrayList<>();
            RewardTipsConfig rewardTipsConfig = landingPageDetails.getRewardTipsConfig();
            spandeds.add(ViewUtils.prependIconText(getContext(), rewardTipsConfig.getCountdownSuccessTips()));
            spandeds.add(ViewUtils.prependIconText(getContext(), rewardTipsConfig.getTaskTips()));
            tvCountDown.setTextList(spandeds);
        } else {
            setLeftTextViewText(landingPageDetails.getRewardTipsConfig().getTaskTips());
        }
    }

    /**
     * 设置已获取体验金并更新左侧提示
     */
    public void setGetExperienceReward(boolean getExperienceReward) {
        // Whatever the argument, the countdown text is stopped and the left text switches to the
        // task success tip; only the flag follows the argument.
        isGetExperienceReward = getExperienceReward;
        tvCountDown.stop();
        setLeftTextViewText(landingPageDetails.getRewardTipsConfig().getTaskSuccessTips());
    }

    @Override
    public NotGetRewardDialog showNotGetRewardDialog(boolean quit) {
        // The base dialog is built first, and only its icon may be swapped; for example, taskType
        // 2, isExperience 1 or readNoReward 1 each keep the base icon even when the ad type is
        // "3".
        NotGetRewardDialog notGetRewardDialog = super.showNotGetRewardDialog(quit);
        AdvertDistributeDetails advertDistributeDetails = landingPageDetails.getAdvertDetails();
        AdvertTypeData advertTypeData = advertDistributeDetails.getAdvertTypeData();
        // 三方类型广告显示三方图片
        boolean threePartyType = TextUtils.equals(advertDistributeDetails.getAdvertType(), "3")
                && advertTypeData.getTaskType() != 2 && advertTypeData.getIsExperience() != 1 && advertTypeData.getReadNoReward() != 1;
        if (threePartyType) {
            ImageLoader.getInstance().loadImage(getContext(), R.drawable.xlx_voice_pic_three_party, notGetRewardDialog.icon);
        }
        return notGetRewardDialog;
    }

    @Override
    public void showQuitDialog() {
        if (!isGetExperienceReward) {
            showNotGetRewardDialog(false);
        } else {
            // 成功获取体验金后, 退出不再弹窗
            ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
        }
    }

}
