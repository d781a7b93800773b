/*
 * Hosts the material page's three fragments and links them. onCreate reads the details and the
 * from-landing flag, then obtains the media fragment, the interact card and the top bar; the top
 * bar is built with the media fragment. route serves as the entry page's first routing row.
 * Playback reports elapsed time through onProgress to the top bar. onPlayFinished settles the
 * reward, shows the close button and, for a material with a landing page, replaces this page with
 * the download page.
 */
package com.meltara.speech.voicereadsdk.ui.activity.introduce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.MaterialConfig;
import com.meltara.speech.voicereadsdk.landing3.DownloadLandingActivity;
import com.meltara.speech.voicereadsdk.ui.activity.enter.LandingRoutes;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.interact.DownloadCardFragment;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.interact.DownloadClockFragment;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.interact.DownloadTagFragment;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.interact.InteractBaseFragment;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.interact.WebViewFragment;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.meterial.MediaIntroduceFragment;
import com.meltara.speech.voicereadsdk.ui.fragment.TopMarkFragment;

import app.redpacket.anim.TransitionHost;
import app.util.StatusBarUtils;
import statuscodes.StatusCodes;

/**
 * The material page of an ad: the voice-over with its posters, or the video, under the top bar
 * with the reward countdown, and the interact card below. Playing time counts towards the reward;
 * when the material ends the reward is given and the close button shows.
 */
public class SpeechVoiceMediaIntroduceActivity extends BaseActivity implements MediaIntroduceFragment.ProgressListener {

    public TextView audioSubtitleView;
    public LandingPageDetails landingPageDetails;
    public MediaIntroduceFragment mediaFragment;
    public InteractBaseFragment interactFragment;
    public TopMarkFragment topMarkFragment;

    /**
     * The entry page's row for this page: an ad with a voice-over (material type 0) or a video
     * (type 1) to play opens it. The page grants the reward itself.
     */
    public static Intent route(Context context, LandingPageDetails details) {
        // An ad without material, or whose playable URL for its material type is empty, passes to
        // the next row. Type 1 checks the video URL and every other type checks the voice URL:
        // type 0 with a voice URL opens this page, while type 1 with only a voice URL does not.
        MaterialConfig material = details.getMaterialConfig();
        if (material == null || TextUtils.isEmpty(material.getMaterialType() == 1 ? material.getVideoUrl() : material.getVoiceUrl())) {
            return null;
        }
        return LandingRoutes.pageIntent(context, SpeechVoiceMediaIntroduceActivity.class, details);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparent(this);
        setContentView(R.layout.xlx_voice_activity_media_introduce);
        // Opens with the reveal the entry page closed with.
        new TransitionHost(this, true).playTransition();
        landingPageDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        boolean isFromLanding = getIntent().getBooleanExtra(MediaIntroduceFragment.EXTRA_FROM_LANDING, false);
        audioSubtitleView = findViewById(R.id.xlx_voice_tv_subtitle);

        FragmentManager fm = getSupportFragmentManager();
        // The from-landing flag, which defaults to false when the extra is absent, is passed on to
        // the media fragment.
        mediaFragment = MediaIntroduceFragment.obtainFragment(fm, R.id.xlx_voice_media_container, landingPageDetails, this, isFromLanding);
        interactFragment = obtainInteractFragment(fm);
        topMarkFragment = TopMarkFragment.obtainFragmentWithMedia(fm, R.id.xlx_voice_top_mark_container, landingPageDetails, mediaFragment);
        topMarkFragment.isFromMaterial = true;
        // Going on from the quit dialog opens the download, as the card's own button does.
        topMarkFragment.setOnQuitDialogConfirmClickListener((dialog, which) -> interactFragment.onConfirmButtonClick(1));
    }

    /**
     * The card for the material's card mode: sign-in pictures for 105 / 202, tags for 106 / 203,
     * the material's web page for 201, else the download card (101–103 choose its layout).
     */
    private InteractBaseFragment obtainInteractFragment(FragmentManager fm) {
        // A card already in the container, for example one restored after the activity is
        // recreated, is reused, so no second card is added.
        Fragment found = fm.findFragmentById(R.id.xlx_voice_interact_container);
        if (found instanceof InteractBaseFragment) {
            return (InteractBaseFragment) found;
        }
        // The material config must be present; route opens this page only when it is.
        int pageCardMode = landingPageDetails.getMaterialConfig().getPageCardMode();
        InteractBaseFragment fragment;
        if (StatusCodes.isClockCardMode(pageCardMode)) {
            fragment = DownloadClockFragment.newInstance(landingPageDetails);
        } else if (StatusCodes.isTagCardMode(pageCardMode)) {
            fragment = DownloadTagFragment.newInstance(landingPageDetails);
        } else if (StatusCodes.isWebCardMode(pageCardMode)) {
            fragment = WebViewFragment.newInstance(landingPageDetails);
        } else {
            fragment = DownloadCardFragment.newInstance(landingPageDetails);
        }
        // The card is added rather than replaced, because the container held no card at this
        // point.
        fm.beginTransaction().add(R.id.xlx_voice_interact_container, fragment).commit();
        return fragment;
    }

    /**
     * The card's button stops taking clicks (dimmed) once an ad that only asks for it is confirmed.
     */
    public void setConfirmClickable(boolean clickable) {
        // Half alpha marks the button as disabled; an alpha of 1 restores its normal look.
        View button = findViewById(R.id.h3);
        button.setClickable(clickable);
        button.setAlpha(clickable ? 1f : 0.5f);
    }

    @Override
    public void onProgress(long millisecond) {
        // Passes the elapsed milliseconds straight to the top bar.
        topMarkFragment.setMediaPlayPassMillis(millisecond);
    }

    @Override
    public void onPlayFinished(boolean isNeedReward) {
        if (isNeedReward) {
            // Sets the elapsed time to the full wait, so the top bar treats the reward as earned;
            // for example, a wait of 15.5 seconds gives (long)(15.5 × 1000) = 15500 ms. Without a
            // reward, the time stays where playback left it.
            topMarkFragment.setMediaPlayPassMillis((long) (landingPageDetails.getRewardWaitSecond() * 1000f));
        }
        topMarkFragment.showCloseButton();
        // A material that asks for its landing page plays once, then goes on to the download page
        // with the poster it ended on behind it, and the reward as the top bar has it.
        if (landingPageDetails.getMaterialConfig().getIsShowLadingPage() == 1) {
            Intent intent = LandingRoutes.pageIntent(this, DownloadLandingActivity.class, landingPageDetails)
                    .putExtra("extra_background_url", mediaFragment.getBackgroundUrl());
            // applyIntent runs before startActivity, so whatever the top bar puts on the intent
            // goes with it.
            topMarkFragment.applyIntent(intent);
            startActivity(intent);
            // Finishing this page means back from the download page does not return to the
            // material that has already played.
            finish();
        }
    }

    /**
     * super is never called, so the system back key neither finishes the page nor pops its
     * fragments.
     */
    @Override
    public void onBackPressed() {
        // The page is left through the top bar's close button.
    }
}
