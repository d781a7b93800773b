/*
 * Builds a horizontal RecyclerView holding the step count plus two pages, snapped one page at a
 * time and started on page 1. One tab is added per step. ScrollController posts itself on the list
 * every PAGE_MILLIS: it moves one page on and jumps back once it reaches the end. A tab tap stops
 * it and scrolls to that tab's page, and LandingPageScrollListener gets the tab group to follow
 * the list. onDestroy removes the controller's pending callback.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.read;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.resp.GetCantReadData;
import com.meltara.speech.voicereadsdk.bean.resp.landing.ReadPlanData;
import com.meltara.speech.voicereadsdk.scroll.LandingPageScrollListener;

import java.util.List;

import advert.AdvertDataUtil;
import app.util.ThrottledClickListener;

/**
 * The steps of opening a reading by hand (extra_read_plan's cant-read steps), a page and a tab
 * each. The pages loop: the list holds the last step before the first and the first after the
 * last. They turn by themselves every few seconds until the user drags them or picks a tab.
 */
public class SpeechVoiceReadPaperGuideFailureActivity extends BaseActivity {
    /**
     * Three seconds between automatic page turns.
     */
    public static final long PAGE_MILLIS = 3000;

    public List<GetCantReadData.StepData> tabs;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public RadioGroup tabGroup;
    public ScrollController scrollController;

    /** Turns the pages one by one, as the guide is read, until stopped. */
    public class ScrollController implements Runnable {
        public boolean reading;

        public void startReading() {
            reading = true;
            // The first turn comes one full PAGE_MILLIS after start.
            recyclerView.postDelayed(this, PAGE_MILLIS);
        }

        public void stopReading() {
            reading = false;
            recyclerView.removeCallbacks(this);
        }

        @Override
        public void run() {
            int position = layoutManager.findFirstVisibleItemPosition();
            // From the last step the next page is the first: jump to the copy of the last step
            // before it, then turn.
            if (position >= tabs.size()) {
                // Example with 3 steps, pages 0 to 4: on page 3, the last step, the list jumps to
                // page 0, which shows the same step, then turns to page 1, step 1; page 4 goes the
                // same way.
                recyclerView.scrollToPosition(0);
                position = 0;
            }
            recyclerView.smoothScrollToPosition(position + 1);
            // Reschedules itself, so the turns go on until stopReading removes the callback.
            recyclerView.postDelayed(this, PAGE_MILLIS);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_read_guide_failure);
        ReadPlanData.ReadPlan readPlan = getIntent().getParcelableExtra("extra_read_plan");
        GetCantReadData cantReadData = readPlan.getGetCantReadData();
        tabs = cantReadData.getCantOpenStepList();
        // The reward name comes from the plan's reward converted through AdvertDataUtil; the
        // result is parsed as HTML.
        String title = cantReadData.getCantOpenTitle().replace("${rewardName}", AdvertDataUtil.toAdReward(readPlan.getReward()).getRewardInfo());
        ((TextView) findViewById(R.id.xlx_voice_title)).setText(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY));
        findViewById(R.id.xlx_voice_iv_close).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.xlx_voice_guide_list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new StepAdapter());
        // Each fling comes to rest on a single page.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        // Starts on page 1, the first real step, not on page 0, which is the copy of the last.
        recyclerView.scrollToPosition(1);

        tabGroup = findViewById(R.id.xlx_voice_guide_tabs);
        for (int i = 0; i < tabs.size(); i++) {
            // Tab i leads to page i + 1, since page 0 is the leading copy; the label shows the
            // same 1-based number.
            final int position = i + 1;
            RadioButton tab = new RadioButton(this);
            tab.setId(View.generateViewId());
            tab.setText("第" + position + "步");
            tab.setOnClickListener(v -> {
                // A tab tap ends the automatic turns for the rest of the page's life; nothing here
                // starts them again.
                scrollController.stopReading();
                recyclerView.smoothScrollToPosition(position);
            });
            // Width 0 with weight 1 gives each tab an equal share of the group's width.
            tabGroup.addView(tab, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Checks the first tab, matching the start on page 1; with an empty step list
        // getChildAt(0) is null and this throws.
        tabGroup.check(tabGroup.getChildAt(0).getId());
        recyclerView.addOnScrollListener(new LandingPageScrollListener(this, layoutManager, tabGroup));

        // Created after the tab listeners that use it, which works because those listeners only
        // run on later taps.
        scrollController = new ScrollController();
        scrollController.startReading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending page turn so it never runs on a destroyed page.
        scrollController.stopReading();
    }

    /** The steps with a copy of the last before them and of the first after them. */
    public class StepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A plain TextView fills each page; setTextSize takes sp, while setPadding takes
            // pixels.
            TextView page = new TextView(parent.getContext());
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            page.setGravity(Gravity.CENTER);
            page.setTextSize(16);
            page.setTextColor(0xFF333333);
            page.setPadding(48, 0, 48, 0);
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Page to step: page 0 shows the last step, pages past the count show the first, the
            // rest shift down by one. Example with 3 steps: page 0 to step index 2, 1 to 0, 3 to
            // 2, 4 to 0.
            int index = position == 0 ? tabs.size() - 1 : position > tabs.size() ? 0 : position - 1;
            ((TextView) holder.itemView).setText(HtmlCompat.fromHtml(tabs.get(index).getText(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        }

        @Override
        public int getItemCount() {
            // Two extra pages, one copy at each end.
            return tabs.size() + 2;
        }
    }
}
