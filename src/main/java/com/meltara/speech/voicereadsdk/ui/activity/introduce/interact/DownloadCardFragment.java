/*
 * Download card whose layout is chosen by the material config's page card mode; all binding is
 * inherited from DownloadBaseFragment.
 */
package com.meltara.speech.voicereadsdk.ui.activity.introduce.interact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

public class DownloadCardFragment extends DownloadBaseFragment {

    /**
     * The argument key must match the one DownloadBaseFragment.onCreate reads.
     */
    public static DownloadCardFragment newInstance(LandingPageDetails landingPageDetails) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_landing_page_details", landingPageDetails);
        DownloadCardFragment fragment = new DownloadCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 按卡片模式选择布局
        int pageCardMode = landingPageDetails.getMaterialConfig().getPageCardMode();
        // landingPageDetails is already set because onCreate runs before onCreateView. Mode 101
        // maps to Z, 102 to a0 and 103 to b0; any other value, such as 104, falls back to c0.
        return inflater.inflate(pageCardMode == 101 ? R.layout.Z
                : pageCardMode == 102 ? R.layout.a0
                : pageCardMode == 103 ? R.layout.b0
                : R.layout.c0, container, false);
    }
}
