/*
 * Drives the short-video platform view and the drama detail screen from the Dart side, then checks
 * what is sent back to Dart. The short-video test creates the native view through the engine's
 * platform view registry, then plays, completes, hides and shows the page fragment in
 * rl_short_video through its channel. The drama test opens DramaDetailActivity through the
 * activity channel and walks its three-tab pager down to the KSTubeFragment's SDK page. It then
 * checks that playing a locked episode starts the reward screen. The main looper is idled after
 * each step because fragment transactions are committed asynchronously.
 */
package com.app.quickLook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.littleShadow.R;
import com.app.quickLook.video.DramaTabFragment;
import com.app.quickLook.video.DrawFragment;
import com.app.quickLook.video.KSTubeFragment;
import com.kwad.sdk.api.PlaceholderPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoAndDramaTest {
    private MainActivity main;
    private DartExecutor dart;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = main.getFlutterEngine().getDartExecutor();
    }

    @Test
    public void shortVideoViewPlaysAndAnswersDart() {
        // The view id 7 is not used again; the fragment is found by its container id instead.
        main.getFlutterEngine().getPlatformViewRegistry().createView("short_video_video_native_view", 7, null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.rl_short_video);
        assertTrue(page.isResumed());
        List<String> sent = dart.getSentToDart();
        // Only the last message is checked: playback start must be the most recent event once the
        // fragment has resumed. Messages are recorded as "channel#method:arguments".
        assertEquals("short_video_video_native_view_channel#onVideoPlayStart:", sent.get(sent.size() - 1));

        ((PlaceholderPage.PageFragment) page).getPage().complete();
        // Calling complete() on the SDK page makes it report completion, which the view forwards
        // to Dart on its own channel.
        assertTrue(sent.contains("short_video_video_native_view_channel#onVideoPlayCompleted:"));

        dart.callFromDart("short_video_video_native_view_channel", "suspend", null);
        shadowOf(Looper.getMainLooper()).idle();
        // suspend hides the fragment instead of removing it, so show can reveal the same instance
        // again.
        assertTrue(page.isHidden());
        dart.callFromDart("short_video_video_native_view_channel", "show", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isHidden());
        dart.callFromDart("short_video_video_native_view_channel", "showToast", Collections.singletonMap("message", "hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dramaDetailShowsTabsAndTheTubeAsksForTheLockedEpisode() {
        dart.callFromDart("activity", "openDramaDetail", null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<DramaDetailActivity> controller = Robolectric.buildActivity(DramaDetailActivity.class, intent).setup();
        DramaDetailActivity detail = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // There are three tabs, and the title at index 2 must be the history tab's string.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(detail.getString(R.string.drama_tab_history), pager.getAdapter().getPageTitle(2));

        // Fragments are read by index from the activity's fragment manager: index 1 is the feed
        // and index 0 the tab, so changing the order in which tabs are added breaks these casts.
        DrawFragment feed = (DrawFragment) detail.getSupportFragmentManager().getFragments().get(1);
        assertTrue(feed.getChildFragmentManager().findFragmentById(R.id.fl_container) instanceof PlaceholderPage.PageFragment);
        DramaTabFragment tab = (DramaTabFragment) detail.getSupportFragmentManager().getFragments().get(0);
        KSTubeFragment tube = (KSTubeFragment) tab.getChildFragmentManager().findFragmentById(R.id.fl_container);
        // The tube puts its own SDK page in its child fl_container, the same container id the tab
        // uses to hold the tube.
        PlaceholderPage page = ((PlaceholderPage.PageFragment) tube.getChildFragmentManager().findFragmentById(R.id.fl_container)).getPage();
        assertEquals(0, page.getCurrent().position);
        page.complete();
        // An episode completing in the tube is reported on the activity channel, with the method
        // name repeated as its argument.
        assertTrue(dart.getSentToDart().contains("activity#onDPVideoCompletion:onDPVideoCompletion"));

        // Position 200 is locked: playing it starts RewardVideoActivity2 with isUnLock and
        // remembers the item in lockedItem. The page's current item is position 1 afterwards, not
        // 200.
        page.play(200);
        Intent reward = shadowOf(detail).getNextStartedActivity();
        assertEquals(RewardVideoActivity2.class.getName(), reward.getComponent().getClassName());
        assertTrue(reward.getBooleanExtra("isUnLock", false));
        assertEquals(200, tube.lockedItem.position);
        assertEquals(1, page.getCurrent().position);

        // a rotation restores the tab, which loads the tube page again
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the tab is fetched again from the new activity, because the old fragment
        // instance no longer belongs to it.
        tab = (DramaTabFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        assertTrue(tab.getChildFragmentManager().findFragmentById(R.id.fl_container) instanceof KSTubeFragment);
    }
}
