/*
 * Hosts KsAdSDK's tube page inside this fragment and links its locked episodes to a reward ad.
 * Once the view exists, loadKSTubePage builds the page and swaps its fragment into fl_container,
 * then attaches the listeners. For a locked item, showAdIfNeeded stores the item and the SDK's
 * callback and opens RewardVideoActivity2 for a result; onActivityResult then calls that callback
 * on RESULT_OK and tells Dart over the static channel that newInstance set.
 */
package com.app.quickLook.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.littleShadow.R;
import com.app.quickLook.RewardVideoActivity2;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsTubePage;
import com.kwad.sdk.api.tube.KSTubeChannelData;
import com.kwad.sdk.api.tube.KSTubeParam;

import io.flutter.plugin.common.MethodChannel;

public class KSTubeFragment extends Fragment {
  /**
   * This request code lets onActivityResult tell the unlock ad's result apart from other results.
   */
  private static final int REQUEST_UNLOCK = 1;
  private final String TAG = "TestKSTube";
  private KsTubePage mKSTubePage;

  /**
   * Together with unlockCallback, this holds the last locked item between showAdIfNeeded and
   * onActivityResult; a newer request overwrites both.
   */
  public KsContentPage.ContentItem lockedItem;
  /**
   * Static and set by newInstance, so it is shared by every instance; both video completion and
   * unlock send through it.
   */
  public static MethodChannel methodChannel;

  KsTubePage.RewardCallback unlockCallback;


  private void loadKSTubePage(){
    KsScene kpScene = new KsScene.Builder(12685000004L).build();

    // false hides the title bar of the tube page.
    KSTubeParam tubeParam = getKSTubeParam(false);
    mKSTubePage = KsAdSDK.getLoadManager().loadTubePage(kpScene, tubeParam);

    // commitAllowingStateLoss lets the swap go through even after state is saved, but the swap can
    // then be lost on restore.
    getChildFragmentManager()
      .beginTransaction()
      .replace(R.id.fl_container, mKSTubePage.getFragment())
      .commitAllowingStateLoss();

    // The listeners are set only after mKSTubePage exists.
    initContentPageListener();
  }
  private void initContentPageListener() {
    mKSTubePage.setPageListener(getPageListener());
    mKSTubePage.setVideoListener(getVideoListener());
    mKSTubePage.setPageInteractListener(new KsTubePage.InteractListener() {
      @Override
      public boolean isNeedBlock(KsContentPage.ContentItem contentItem) {
        // Blocks exactly the items whose tube data is marked locked.
        return contentItem.tubeData.isLocked();
      }

      @Override
      public void showAdIfNeeded(Activity activity, KsContentPage.ContentItem contentItem, KsTubePage.RewardCallback rewardCallback) {
        Log.d(TAG, "showAdIfNeeded: " + contentItem);
      lockedItem = contentItem;
      unlockCallback = rewardCallback;
        // 获取到视频信息后，通过activity启动广告
        Intent intent = new Intent(getActivity(), RewardVideoActivity2.class);

        // No slot flag is set here, so RewardVideoActivity2 falls back to its default slot.
        intent.putExtra("isUnLock", true);
        // The ad screen answers RESULT_OK once its reward arrived, which unlocks the episode.
        startActivityForResult(intent, REQUEST_UNLOCK);

      }

      @Override
      public void onTubeChannelClick(KSTubeChannelData contentItem) {
        Log.d(TAG, "onTubeChannelClick: " + contentItem);
      }
    });
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any other result, such as the ad screen closing without a reward, leaves the episode locked
    // and the stored callback uncalled.
    if (requestCode == REQUEST_UNLOCK && resultCode == Activity.RESULT_OK) {
      unlockEpisode(lockedItem, unlockCallback);
    }
  }

  private void unlockEpisode(KsContentPage.ContentItem contentItem,KsTubePage.RewardCallback rewardCallback){
    notifySDKRewardSuccess(contentItem, rewardCallback);
  }
  private void notifySDKRewardSuccess(KsContentPage.ContentItem contentItem, KsTubePage.RewardCallback rewardCallback) {
    Log.d(TAG, "notifySDKRewardSuccess");
    //激励发放
    rewardCallback.onRewardArrived();
     methodChannel.invokeMethod("onDPAdPlayComplete", "onDPAdPlayComplete");
  }
  public static KSTubeFragment newInstance(MethodChannel channel) {
        // Each call replaces the static channel for all instances before a new fragment is
        // returned.
        methodChannel = channel;
        return new KSTubeFragment();
    }

  private KsContentPage.PageListener getPageListener(){
    return new KsContentPage.PageListener(){
      @Override
      public void onPageEnter(KsContentPage.ContentItem contentItem) {
        Log.d(TAG, "页面Enter: " + contentItem);
      }

      @Override
      public void onPageLeave(KsContentPage.ContentItem contentItem) {
        Log.d(TAG, "页面Leave: " + contentItem);
      }

      @Override
      public void onPagePause(KsContentPage.ContentItem contentItem) {
        Log.d(TAG, "页面Pause: " + contentItem);
      }

      @Override
      public void onPageResume(KsContentPage.ContentItem contentItem) {
        Log.d(TAG, "页面Resume: " + contentItem);
      }
    };
  }
  private KsContentPage.VideoListener getVideoListener(){
    return new KsContentPage.VideoListener(){
      @Override
      public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
        Log.d(TAG, "播放Start: " + contentItem);
      }

      @Override
      public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
        Log.d(TAG, "播放Paused: " + contentItem);
      }

      @Override
      public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
        Log.d(TAG, "播放Resume: " + contentItem);
      }

      @Override
      public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
        Log.d(TAG, "播放Completed: " + contentItem);
        // Dart receives the method name as its argument too.
        methodChannel.invokeMethod("onDPVideoCompletion", "onDPVideoCompletion");
      }

      @Override
      public void onVideoPlayError(KsContentPage.ContentItem contentItem, int what, int extra) {
        Log.d(TAG, "播放Error: " + contentItem);
      }
    };
  }
  /**
   * 200 free episodes and an unlock count of 3; showTitleBar controls only the title bar.
   */
  public static KSTubeParam getKSTubeParam(boolean showTitleBar) {
    // The user id is fixed and the user name is empty; the three disable flags are false, so the
    // unlock tip dialog, auto-opening of the play page and the panel entry all stay on.
    return KSTubeParam.obtain()
      .setFreeEpisodeCount(200)
      .setUnlockEpisodeCount(3)
      .setShowTitleBar(showTitleBar)
      .setUserId("2")
      .setUserName("")
      .setDisableUnLockTipDialog(false)
      .setDisableAutoOpenPlayPage(false)
      .setDisableShowTubePanelEntry(false);
  }
  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.drama_home_frag_wrapper, container, false);
  }

  public boolean onBackPressed() {
    // Returns false before the page is loaded, which leaves back handling to the caller.
    if (mKSTubePage != null) {
      return mKSTubePage.onBackPressed();
    }
    return false;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The SDK page is destroyed with the fragment; it stays null if the view was never created.
    if (mKSTubePage != null) {
      mKSTubePage.destroy();
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Loading waits for the view so that fl_container exists for the child transaction.
    loadKSTubePage();
  }
}
