/*
 * Abstract base for an advert landing page; subclasses choose the layout. onCreate reads the page
 * details and a background URL from the intent, inflates the layout and fills the views. It then
 * creates the app downloader and binds a page config controller, built around the action switcher,
 * to its lifecycle. A top mark fragment's quit confirmation opens the landing target unless a
 * download is running. onDestroy detaches the controller from the downloader again.
 */
package com.meltara.speech.voicereadsdk.landing3;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.fragment.TopMarkFragment;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceVerticalTextSwitcher;

import app.download.AppDownloader;
import app.imageload.ImageLoader;
import app.speech.login.ReportHelper;
import app.util.LandingNavigator;
import app.util.ReportUtils;
import app.util.StatusBarUtils;
import app.util.ThrottledClickListener;
import app.util.ViewUtils;

import config.PageConfigController;

import page.PageLifecycle;

public abstract class LandingPageActivity extends BaseActivity implements PageLifecycle {

    public LandingPageDetails pageDetails;
    public AdvertDistributeDetails advertDetails;
    public AppDownloader advertDownloader;
    public PageConfigController pageController;
    public String backgroundUrl;
    public XlxVoiceVerticalTextSwitcher textSwitcher;

    public abstract int getLayoutId();

    /**
     * Needs pageDetails, advertDetails and backgroundUrl, which onCreate sets before calling this,
     * and it must run before the PageConfigController is built because that uses textSwitcher.
     */
    public void initViews() {
        ImageView advertIconIv = findViewById(R.id.advert_icon);
        String iconUrl = advertDetails.getIconUrl();
        ImageLoader.getInstance().loadImage(this, iconUrl, advertIconIv);
        ((TextView) findViewById(R.id.advert_name)).setText(advertDetails.getAdName());
        ((TextView) findViewById(R.id.page_introduce)).setText(pageDetails.getMaterialConfig().getPageIntroduce());

        textSwitcher = findViewById(R.id.action_switcher);
        textSwitcher.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                ReportUtils.reportLandingPage("advert_landing_page_click", pageDetails);
                LandingNavigator.openLandingPage(LandingPageActivity.this,
                        advertDownloader, pageDetails, "landing_download_click");
            }
        });
        textSwitcher.setTextList(pageDetails.getMaterialConfig().getButtons());
        ViewUtils.setPressAnimation(textSwitcher, pageDetails.getMaterialConfig().getButtonEffects());

        ViewUtils.setMarginTopWithStatusBar(findViewById(R.id.top_mark_container),
                getResources().getDimensionPixelSize(R.dimen.top_mark_margin_top));

        ImageView blurView = findViewById(R.id.background_image);
        // With no background URL the blur load is skipped and the image keeps whatever the layout
        // gives it; the 10.0F argument is the blur amount passed to the loader.
        if (!TextUtils.isEmpty(backgroundUrl)) {
            ImageLoader.getInstance().loadBlurImage(this, backgroundUrl, 10.0F, blurView);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtils.setTransparent(this);
        super.onCreate(savedInstanceState);

        // The intent must carry these details, since the next line calls getAdvertDetails on the
        // result.
        pageDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        advertDetails = pageDetails.getAdvertDetails();
        backgroundUrl = getIntent().getStringExtra("extra_background_url");

        setContentView(getLayoutId());

        initViews();

        advertDownloader = AppDownloader.obtain(this,
                advertDetails.getAdId(),
                advertDetails.getLogId(),
                advertDetails.getPackageName());
        // The controller wraps the switcher built in initViews and takes its settings from the
        // advert type's page config.
        pageController = new PageConfigController(textSwitcher, pageDetails.getAdvertTypeConfig().getPageConfig());
        advertDownloader.bindPageLifecycle(pageController);

        TopMarkFragment.obtainFragmentWithNormal(getSupportFragmentManager(), R.id.top_mark_container, pageDetails)
                .setOnQuitDialogConfirmClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // While a download is in progress, confirming quit does nothing more here;
                        // otherwise it opens the same target as the action button, with the same
                        // source tag.
                        if (advertDownloader.isDownloading()) {
                            return;
                        }

                        LandingNavigator.openLandingPage(LandingPageActivity.this,
                                advertDownloader, pageDetails, "landing_download_click");
                    }
                });

        // A null saved state means a first launch, so a recreated activity does not report the
        // page view a second time.
        if (savedInstanceState == null) {
            ReportHelper.reportLandingPageView(advertDetails);
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this page.
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing pageController, which holds textSwitcher, stops the downloader from calling
        // into this destroyed page's views.
        advertDownloader.removeListener(pageController);
    }
}
