/*
 * Sign-in variant of the download card. It picks its layout from the page card mode, and on top of
 * the inherited binding it fills a list of sign pictures and, for one mode, a tip text.
 */
package com.meltara.speech.voicereadsdk.ui.activity.introduce.interact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.sign.SignPictureAdapter;

/**
 * 下载签到
 */
public class DownloadClockFragment extends DownloadBaseFragment {

    private RecyclerView rvRedEnvelope;

    public static DownloadClockFragment newInstance(LandingPageDetails landingPageDetails) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_landing_page_details", landingPageDetails);
        DownloadClockFragment fragment = new DownloadClockFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int pageCardMode = landingPageDetails.getMaterialConfig().getPageCardMode();
        // Mode 105 uses layout e0; every other mode, including 202, uses d0.
        return inflater.inflate(pageCardMode == 105 ? R.layout.e0 : R.layout.d0, container, false);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        rvRedEnvelope = rootView.findViewById(R.id.s2);
        // The adapter receives the sign picture list straight from the material config.
        rvRedEnvelope.setAdapter(new SignPictureAdapter(landingPageDetails.getMaterialConfig().getSignPictures()));
        TextView overPicTipsView = rootView.findViewById(R.id.m4);
        // The tip text is set only when the mode is 202; otherwise the view keeps whatever text
        // the layout gives it.
        if (landingPageDetails.getMaterialConfig().getPageCardMode()
                == 202) {
            overPicTipsView.setText(landingPageDetails.getMaterialConfig().getOverPicTips());
        }
    }
}
