package com.app.quickLook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.flutter.embedding.engine.plugins.PluginRegistry;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsTheShortVideoSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof myApplication);
        assertTrue(MediaInitHelper.isDPInited());
    }

    @Test
    public void splashLeadsToMainWithItsPlugins() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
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
    }
}
