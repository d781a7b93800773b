/*
 * Shows a scrolling list of poster images while a voice-over plays, and keeps the visible poster
 * and the subtitle in step with the audio. The audio player is built by a factory in onAttach.
 * onViewCreated fills the list, shows the first subtitle and then starts the player through the
 * base class. Each countdown tick compares the audio position with the timeline of the entry at
 * currentPage; once that time is reached it shows the entry's text and moves the posters on.
 * currentPage is shared by the tick, by the resync after a reattach or a return from the landing
 * page, and by the reset on each repeat.
 */
package com.meltara.speech.voicereadsdk.ui.activity.introduce.meterial;

import statuscodes.StatusCodes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imageload.ImageLoader;
import app.util.StringUtils;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.AdAppIntroduceInfoList;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.component.media.audio.IAudioStrategy;
import com.meltara.speech.voicereadsdk.recycler.PosterAdapter;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.SpeechVoiceMediaIntroduceActivity;
import com.meltara.speech.voicereadsdk.helper.RecyclerHelper;

import java.math.BigDecimal;
import java.util.List;

import player.MediaPlayerController;
import audio.AudioStrategyFactory;

public class ImageIntroduceFragment extends MediaIntroduceFragment {

    /**
     * Created in onAttach, so it already exists when onViewCreated starts playback and when
     * getMediaPlayer is first called.
     */
    private IAudioStrategy audioStrategy;
    // 当前播放到的配音节点
    private int currentPage = 0;

    private RecyclerView rvAdPoster;
    private LinearLayoutManager layoutManager;
    private PosterAdapter adapter;

    private void initComponent() {
        initMediaPlayer();
    }

    private void initView(View view) {
        rvAdPoster = view.findViewById(R.id.rv_ad_poster);
        RecyclerHelper.setup(
                getContext(),
                rvAdPoster,
                null,
                false
        );
        // The cast assumes RecyclerHelper.setup installed a LinearLayoutManager; getBackgroundUrl
        // and onCountDown read its first visible position.
        layoutManager = (LinearLayoutManager) rvAdPoster.getLayoutManager();

        // Whether the card mode is a known status code decides the adapter's orientation flag.
        boolean isHorizontal = StatusCodes.isKnownCode(landingPageDetails.getMaterialConfig().getPageCardMode());
        adapter = new PosterAdapter(isHorizontal);
        adapter.setItems(landingPageDetails.getMaterialConfig().getPacketImgList());
        rvAdPoster.setAdapter(adapter);

        List<AdAppIntroduceInfoList> infoLists = landingPageDetails.getMaterialConfig().getInfoData();
        if (!StringUtils.isEmptyCollection(infoLists)) {
            // 先显示第一条配音字幕
            setAudioSubtitle(infoLists.get(0).getText());
        }
    }



    public static ImageIntroduceFragment newInstance(LandingPageDetails details, boolean fromLanding) {
        Bundle args = new Bundle();
        args.putParcelable("extra_landing_page_details", details);
        args.putBoolean(EXTRA_FROM_LANDING, fromLanding);

        ImageIntroduceFragment fragment = new ImageIntroduceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setAudioSubtitle(String text) {
        if(getActivity() instanceof SpeechVoiceMediaIntroduceActivity){
            ((SpeechVoiceMediaIntroduceActivity)getActivity()).audioSubtitleView.setText(text);
        }
    }

    /**
     * Finds the first entry whose timeline, given in seconds and scaled to milliseconds, is still
     * ahead of the audio position, and adds one poster step for each switching entry after the
     * first. For timelines 0, 3 and 5 with switch flags false, true and true, at 4000 ms entries 0
     * and 1 are passed. Entry 2 raises the poster index to 2 and is still ahead, so the list jumps
     * to poster 2, its text shows and currentPage becomes 2. If no entry is ahead, nothing
     * changes.
     */
    private void syncPlayPosition() {
        List<AdAppIntroduceInfoList> infoLists = landingPageDetails.getMaterialConfig().getInfoData();
        BigDecimal currentPlayTime = BigDecimal.valueOf(getMediaPlayer().getCurrentPosition());
        int realPosition = 0;
        for (int i = 0; i < infoLists.size(); i++) {
            AdAppIntroduceInfoList infoList = infoLists.get(i);
            BigDecimal itemPlayTime = new BigDecimal(infoList.getTimeLine()).multiply(BigDecimal.valueOf(1000));
            // The first entry belongs to poster 0, so its switch flag never moves the list.
            if (i != 0 && infoList.isSwitchImg()) {
                realPosition++;
            }
            if (currentPlayTime.compareTo(itemPlayTime) < 0) {
                //当前时间尚未到item视频节点
                rvAdPoster.scrollToPosition(realPosition);
                setAudioSubtitle(infoList.getText());
                currentPage = i;
                break;
            }
        }
    }

    @Override
    public String getBackgroundUrl() {
        int position = Math.min(layoutManager.findFirstVisibleItemPosition(), adapter.items.size() - 1);
        // With no poster on screen (none given, or none laid out) the material's picture stands in.
        return position < 0 ? landingPageDetails.getMaterialConfig().getMaterialPic() : adapter.items.get(position);
    }

    @Override
    public MediaPlayerController getMediaPlayer() {
        return audioStrategy;
    }

    @Override
    public void initMediaPlayer() {
        // The base call runs first, so the repeat mode and listener are set before either branch.
        // On a return from the landing page with a player that can still play, the audio is kept
        // and the view jumps to its position; otherwise the voice URL is loaded as fresh media.
        super.initMediaPlayer();

        if (isFromLanding && audioStrategy.canPlay()) {
            // 直接回放进来的
            syncPlayPosition();
        } else {
            // 刚播放进来的
            audioStrategy.setMediaUrl(landingPageDetails.getMaterialConfig().getVoiceUrl());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        audioStrategy = AudioStrategyFactory.create(context);
    }

    @Override
    public void onCountDown(long millisecond) {
        super.onCountDown(millisecond);

        List<AdAppIntroduceInfoList> infoLists = landingPageDetails.getMaterialConfig().getInfoData();

        // 判断是不是滚动范围
        if (currentPage < infoLists.size()) {
            // Once currentPage has passed the last entry, ticks only report progress through the
            // base class.
            AdAppIntroduceInfoList infoList = infoLists.get(currentPage);
            BigDecimal itemPlayTime = new BigDecimal(infoList.getTimeLine()).multiply(BigDecimal.valueOf(1000));

            // This compares the position within the current loop, not the millisecond argument,
            // which also counts earlier loops; so timelines start over on each repeat, after
            // playRepeat has reset currentPage.
            if (BigDecimal.valueOf(getMediaPlayer().getCurrentPosition()).compareTo(itemPlayTime) >= 0) {
                setAudioSubtitle(infoList.getText());
                // 轮播
                int first = layoutManager.findFirstVisibleItemPosition();
                // A switching entry after the first scrolls one poster on; any other entry only
                // preloads the poster after the visible one, if there is one.
                if (infoList.isSwitchImg() && currentPage > 0) {
                    rvAdPoster.smoothScrollToPosition(first + 1);
                } else if ((first + 1) < adapter.items.size()) {
                    // 预加载下一张图片
                    ImageLoader.getInstance().loadImage(getContext(), adapter.items.get(first + 1));
                }
                // 当前播放完毕后指向下一个节点
                currentPage++;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_introduce, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initComponent();
    }

    @Override
    public void playRepeat(int count) {
        super.playRepeat(count);

        // Each loop restarts the timeline, so the checkpoint and the list go back to the first
        // entry and poster.
        currentPage = 0;
        layoutManager.scrollToPosition(0);
    }

    @Override
    public void reattachMediaPlayer() {
        super.reattachMediaPlayer();
        // After the listener is registered again, the list and subtitle catch up with wherever the
        // audio has got to in the meantime.
        syncPlayPosition();
    }
}
