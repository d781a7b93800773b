/*
 * Plays video material on a SurfaceView inside an aspect-ratio frame, with the material picture as
 * its background. The player is created in onAttach. onViewCreated finds the views and then starts
 * the player through the base class, whose attach step binds the surface and frame before it
 * registers the listener and possibly plays.
 */
package com.meltara.speech.voicereadsdk.ui.activity.introduce.meterial;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.component.media.video.VideoPlayerFactory;
import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;

import player.MediaPlayerController;

public class VideoIntroduceFragment extends MediaIntroduceFragment {

    /**
     * Created in onAttach, before the views exist; it is bound to the surface only when
     * attachMediaPlayer runs.
     */
    private IVideoPlayer videoPlayer;
    private SurfaceView playerView;
    private AspectRatioFrameLayout aspectRatioFrameLayout;

    private void initComponent() {
        initMediaPlayer();
    }

    private void initView(View view) {
        aspectRatioFrameLayout = view.findViewById(R.id.aspect_ratio_frame_layout);
        playerView = view.findViewById(R.id.player_view);
    }

    public static VideoIntroduceFragment newInstance(LandingPageDetails details, boolean fromLanding) {
        Bundle args = new Bundle();
        args.putParcelable("extra_landing_page_details", details);
        args.putBoolean(EXTRA_FROM_LANDING, fromLanding);

        VideoIntroduceFragment fragment = new VideoIntroduceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void attachMediaPlayer() {
        // The frame and surface are bound before the base call, so any play request there already
        // has a surface to draw on.
        videoPlayer.attachRatioFrameLayout(aspectRatioFrameLayout);
        videoPlayer.attachSurface(playerView.getHolder());

        super.attachMediaPlayer();
    }

    @Override
    public void detachMediaPlayer() {
        // The listener is removed before the surface is released.
        super.detachMediaPlayer();
        videoPlayer.detachSurface( playerView.getHolder());
    }

    @Override
    public String getBackgroundUrl() {
        return landingPageDetails.getMaterialConfig().getMaterialPic();
    }

    @Override
    public MediaPlayerController getMediaPlayer() {
        return videoPlayer;
    }

    @Override
    public void initMediaPlayer() {
        super.initMediaPlayer();

        // On a return from the landing page with a player that can still play, the current video
        // and its position are kept; otherwise the video URL is loaded afresh.
        if (isFromLanding && getMediaPlayer().canPlay()) {
            // 直接回放进来的
        } else {
            // 刚播放进来的
            videoPlayer.setMediaUrl(landingPageDetails.getMaterialConfig().getVideoUrl());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        videoPlayer = VideoPlayerFactory.create(context);
    }

    @Override
    public void onCountDown(long millisecond) {
        super.onCountDown(millisecond);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_introduce, container, false);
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
}
