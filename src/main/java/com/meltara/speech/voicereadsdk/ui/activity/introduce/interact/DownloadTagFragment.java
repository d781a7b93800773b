/*
 * Download card that adds a row of coloured tag labels to the inherited binding. Each tag from the
 * material config becomes a rounded TextView in the J1 container, with colours taken from a fixed
 * three-entry palette.
 */
package com.meltara.speech.voicereadsdk.ui.activity.introduce.interact;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import java.util.Arrays;
import java.util.List;

/**
 * 下载标签卡片
 */
public class DownloadTagFragment extends DownloadBaseFragment {

    public static DownloadTagFragment newInstance(LandingPageDetails landingPageDetails) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_landing_page_details", landingPageDetails);
        DownloadTagFragment fragment = new DownloadTagFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f0, container, false);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        LinearLayout llTag = rootView.findViewById(R.id.J1);
        // Runs after super.initView, so the inherited views are already bound when the tags are
        // added.
        refreshTag(llTag);
    }

    private void refreshTag(LinearLayout llContainer) {
        // The container is cleared first, so a repeated call replaces the tags instead of adding
        // duplicates.
        llContainer.removeAllViews();
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.x);
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.N);

        List<String> bgColors = Arrays.asList("#FFF3E8", "#EBF7FF", "#FFECEC");
        List<String> textColors = Arrays.asList("#FF7800", "#009CFF", "#FF3058");
        List<String> tags = landingPageDetails.getMaterialConfig().getPageTags();
        // An empty tag list leaves the container empty.
        for (int i = 0; i < tags.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(tags.get(i));
            tv.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            tv.setGravity(Gravity.CENTER);
            // Colours cycle through the palette by index modulo 3. For example, the fourth tag (i
            // = 3) takes entry 0 again: "#FF7800" text on a "#FFF3E8" background.
            tv.setTextColor(Color.parseColor(textColors.get(i % textColors.size())));
            // The size is in raw pixels because the dimension is already resolved to pixels.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.c));
            // Each tag is as wide as its text and as tall as the row.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
            GradientDrawable backgroundDrawable = new GradientDrawable();
            // The corner radius reuses the same dimension as the horizontal padding.
            backgroundDrawable.setCornerRadius(
                    getResources().getDimension(R.dimen.x));
            backgroundDrawable.setColor(Color.parseColor(
                    bgColors.get(i % bgColors.size())));
            tv.setBackground(backgroundDrawable);
            llContainer.addView(tv, params);
        }
    }
}
