/*
 * Base fragment for download-style landing cards. onCreate reads the landing details from the
 * arguments, and subclasses inflate their layout in onCreateView. onViewCreated then runs initView
 * to bind the icon, name, intro text and download button, and initDownloader to attach a
 * PageConfigController to an AppDownloader chosen by ad id, log id and package. onDestroyView
 * detaches that listener again.
 */
package com.meltara.speech.voicereadsdk.ui.activity.introduce.interact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.SpeechVoiceMediaIntroduceActivity;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceVerticalTextSwitcher;

import app.util.ReportUtils;
import app.util.ThrottledClickListener;
import app.util.ViewUtils;
import app.util.LandingNavigator;

import config.PageConfigController;

import app.imageload.ImageLoader;

import app.download.AppDownloader;

public class DownloadBaseFragment extends InteractBaseFragment {

    public LandingPageDetails landingPageDetails;
    public AdvertDistributeDetails advertDetails;

    public XlxVoiceVerticalTextSwitcher tvDownload;

    public AppDownloader downloader;

    private PageConfigController downloadListener;
    /**
     * Set to true only by a tap on this fragment's own download button; the host reads it through
     * isConfirmButtonClicked.
     */
    public boolean isConfirmButtonClicked = false;

    @Override
    public boolean isConfirmButtonClicked() {
        return isConfirmButtonClicked;
    }

    @Override
    public void onConfirmButtonClick(int source) {
        // For advert type "1", confirm only disables the host's confirm button. The host must be a
        // SpeechVoiceMediaIntroduceActivity, or the cast throws ClassCastException.
        if (TextUtils.equals(advertDetails.getAdvertType(), "1")) {
            SpeechVoiceMediaIntroduceActivity activity = (SpeechVoiceMediaIntroduceActivity) getActivity();
            activity.setConfirmClickable(false);
        }else {
            // A call with source 1 does nothing while a download is running. Source 0, from the
            // button in initView, always opens the landing page.
            if (source == 1 && downloader.isDownloading()) {
                return;
            }
            LandingNavigator.openLandingPage(getContext(), downloader, landingPageDetails, "broadcast_download_click");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        landingPageDetails = getArguments().getParcelable("extra_landing_page_details");
        advertDetails = landingPageDetails.getAdvertDetails();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initDownloader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in initDownloader, so the downloader no longer holds a controller
        // bound to the destroyed tvDownload.
        downloader.removeListener(downloadListener);
    }

    public void initView(View rootView) {
        // The intro text comes from the advert type config for advert type "3" and from the
        // material config's page intro for every other type.
        ImageView imgIcon = rootView.findViewById(R.id.S);
        ImageLoader.getInstance()
                .loadImage(getContext(), advertDetails.getIconUrl(), imgIcon);
        ((TextView)rootView.findViewById(R.id.E2)).setText(advertDetails.getAdName());
        ((TextView)rootView.findViewById(R.id.C2)).setText(
                TextUtils.equals(landingPageDetails.getAdvertDetails().getAdvertType(), "3") ?
                        landingPageDetails.getAdvertTypeConfig().getAdIntroduce() :
                        landingPageDetails.getMaterialConfig().getPageIntroduce()
        );

        tvDownload = rootView.findViewById(R.id.h3);

        tvDownload.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                ReportUtils.reportLandingMaterial("material_page_click", landingPageDetails);
                isConfirmButtonClicked = true;
                onConfirmButtonClick(0);
            }
        });
        // Button labels come from the material config, and buttonEffects chooses the press
        // animation.
        tvDownload.setTextList(landingPageDetails.getMaterialConfig().getButtons());
        ViewUtils.setPressAnimation(tvDownload,
                landingPageDetails.getMaterialConfig().getButtonEffects());
    }

    public void initDownloader() {
        downloader = AppDownloader.obtain(getContext(),
                advertDetails.getAdId(),
                advertDetails.getLogId(),
                advertDetails.getPackageName());
        // The controller wraps tvDownload, so initView must run before this method, as
        // onViewCreated ensures.
        downloadListener = new PageConfigController(tvDownload,
                landingPageDetails.getAdvertTypeConfig().getPageConfig());
        downloader.addListener(downloadListener);
    }
}
