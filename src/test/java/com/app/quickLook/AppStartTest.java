/*
 * Checks app start-up under Robolectric: the application class and the short-video SDK's init
 * flag, then the hand-off from splash to main screen. It also checks the plugins registered on the
 * main screen's Flutter engine, and that the first reward screen opened from Dart asks the ad
 * server for exactly one ad. The second test depends on order: the splash must have started
 * MainActivity before that activity is built from the same intent, and the reward screen must be
 * set up before the slogan screen launch is looked for.
 */
package com.app.quickLook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

import adserver.TestAdServer;
import io.flutter.embedding.engine.plugins.PluginRegistry;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsTheShortVideoSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof myApplication);
        assertTrue(MediaInitHelper.isDPInited());
    }

    @Test
    public void splashLeadsToMainWithItsPluginsWhoseRewardScreenGetsItsAdAtOnce() throws Exception {
        TestAdServer server = TestAdServer.get();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The launch is read from the application shadow, and MainActivity is then built from this
        // very intent, so any extras the splash put on it reach the main screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        PluginRegistry plugins = main.getFlutterEngine().getPlugins();
        assertTrue(plugins.has(device.DeviceInfoPlugin.class));
        assertTrue(plugins.has(share.FileSharePlugin.class));
        assertTrue(plugins.has(path.PathPlugin.class));
        assertTrue(plugins.has(activity.ActivityPlugin.class));
        assertTrue(plugins.has(com.app.quickLook.video.ShortVideoPlugin.class));
        assertTrue(plugins.has(network.NetworkPlugin.class));

        // The splash loads no voice ad (the SDK allows one load at a time): a reward screen opened
        // straight away gets its ad, the only one asked for.
        main.getFlutterEngine().getDartExecutor().callFromDart("activity", "openRewardVideo", null);
        // The reward activity is built from the intent that the channel call started, and the
        // SDK's slogan screen must have been launched before the ad requests are counted.
        Robolectric.buildActivity(RewardVideoActivity2.class, shadowOf(main).getNextStartedActivity()).setup();
        TestAdServer.started(SpeechVoiceEnterSloganActivity.class);
        // This is a list equality, not a contains check: a second distributeAdvert request of any
        // kind would make the list two long and fail.
        assertEquals(List.of("YOUR_DEFAULT_AD_SLOT_ID"), server.received("distributeAdvert").stream().map(r -> r.string("resourceId")).collect(Collectors.toList()));
    }
}
