// Stand-in for the short-video ad SDK's pages: a feed (no param) or a drama of episodes (with a
// KSTubeParam) whose items "play" without video. Episodes past the free count are locked; a locked
// one asks the interact listener, and its reward callback unlocks the next unlockEpisodeCount.
package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.tube.KSTubeData;
import com.kwad.sdk.api.tube.KSTubeParam;

import java.util.ArrayList;
import java.util.List;

public class PlaceholderPage implements KsContentPage, KsTubePage {
    private static final int FEED_LENGTH = 20;

    private final KsScene scene;
    private final KSTubeParam param;
    private final List<ContentItem> items = new ArrayList<>();
    private final PageFragment fragment = new PageFragment();
    private PageListener pageListener;
    private VideoListener videoListener;
    private InteractListener interactListener;
    private ContentItem current;

    PlaceholderPage(KsScene scene, KSTubeParam param) {
        this.scene = scene;
        this.param = param;
        fragment.page = this;
        int count = param == null ? FEED_LENGTH : param.freeEpisodeCount + 2 * param.unlockEpisodeCount;
        for (int i = 0; i < count; i++) {
            ContentItem item = new ContentItem();
            item.id = scene.getPosId() + "-" + i;
            item.position = i;
            if (param != null) {
                item.tubeData = new KSTubeData(i + 1, count, i >= param.freeEpisodeCount);
            }
            items.add(item);
        }
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    @Override
    public void setPageInteractListener(InteractListener listener) {
        interactListener = listener;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void destroy() {
        pageListener = null;
        videoListener = null;
        interactListener = null;
    }

    public List<ContentItem> getItems() {
        return items;
    }

    public ContentItem getCurrent() {
        return current;
    }

    /** Plays the item at position, first asking the interact listener when it is locked. */
    public void play(int position) {
        final ContentItem item = items.get(position);
        if (interactListener != null && interactListener.isNeedBlock(item)) {
            interactListener.showAdIfNeeded(fragment.getActivity(), item, new RewardCallback() {
                @Override
                public void onRewardArrived() {
                    for (int i = item.position; i < items.size() && i < item.position + param.unlockEpisodeCount; i++) {
                        items.get(i).tubeData.setLocked(false);
                    }
                    play(item.position);
                }
            });
            return;
        }
        if (current != null && pageListener != null) {
            pageListener.onPageLeave(current);
        }
        current = item;
        if (pageListener != null) {
            pageListener.onPageEnter(item);
        }
        if (videoListener != null) {
            videoListener.onVideoPlayStart(item);
        }
        fragment.show(item);
    }

    /** Ends the playing item and moves on to the next one. */
    public void complete() {
        if (current == null) {
            return;
        }
        if (videoListener != null) {
            videoListener.onVideoPlayCompleted(current);
        }
        if (current.position + 1 < items.size()) {
            play(current.position + 1);
        }
    }

    void pause() {
        if (current != null && videoListener != null) {
            videoListener.onVideoPlayPaused(current);
        }
        if (current != null && pageListener != null) {
            pageListener.onPagePause(current);
        }
    }

    void resume() {
        if (current == null) {
            play(0);
            return;
        }
        if (pageListener != null) {
            pageListener.onPageResume(current);
        }
        if (videoListener != null) {
            videoListener.onVideoPlayResume(current);
        }
    }

    public static class PageFragment extends Fragment {
        PlaceholderPage page;
        private TextView label;

        public PlaceholderPage getPage() {
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (page == null) {
                // restored by its fragment manager without a page: the host loads a new page in its place
                return new View(inflater.getContext());
            }
            LinearLayout root = new LinearLayout(inflater.getContext());
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            root.setBackgroundColor(Color.rgb(0x20, 0x24, 0x30));
            label = new TextView(inflater.getContext());
            label.setTextColor(Color.WHITE);
            label.setTextSize(20);
            label.setGravity(Gravity.CENTER);
            root.addView(label);
            Button next = new Button(inflater.getContext());
            next.setText("Next");
            next.setOnClickListener(v -> page.complete());
            root.addView(next);
            if (page.current != null) {
                show(page.current);
            }
            return root;
        }

        void show(ContentItem item) {
            if (label == null) {
                return;
            }
            label.setText(item.tubeData == null
                    ? "Video " + (item.position + 1) + " (scene " + page.scene.getPosId() + ")"
                    : "Episode " + item.tubeData.episodeNumber + " / " + item.tubeData.totalEpisodeCount);
        }

        @Override
        public void onResume() {
            super.onResume();
            if (page != null) {
                page.resume();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (page != null) {
                page.pause();
            }
        }
    }
}
