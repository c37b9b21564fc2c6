/*
 * Checks the launch flow. The launcher opens BaseWebActivity on the site root, and it starts
 * WelcomeActivity. On first use the welcome finishes at once and starts FirstActivity, and
 * FirstActivity's start button ends the guide, so a later launch does not start it. With the
 * FirstUse preference set to false, the welcome closes by itself after one second and starts
 * nothing.
 */
package com.jalririo.app.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.jalririo.app.R;
import com.jalririo.app.TestBackend;
import com.jalririo.app.network.API;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * Launches as the launcher does and returns the welcome intent that the home screen starts. It
     * fails if the home page loaded anything but the root.
     */
    private Intent launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.jalririo.app");
        BaseWebActivity home = Robolectric.buildActivity(BaseWebActivity.class, launcher).setup().get();
        WebView webView = home.findViewById(R.id.webView);
        assertEquals(API.getRoot("/"), shadowOf(webView).getLastLoadedUrl());
        Intent welcome = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        return welcome;
    }

    @Test
    public void firstUseShowsTheGuideOnceOverTheHomePage() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch()).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(welcome.isFinishing());
        Intent guide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), guide.getComponent().getClassName());

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, guide).setup().get();
        first.findViewById(R.id.btnStart).performClick();
        assertTrue(first.isFinishing());

        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class, launch()).setup().get();
        shadowOf(getMainLooper()).idle();
        // Only tasks already due run here, so any one-second close has not happened yet. What this
        // shows is that the guide is not started a second time.
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void laterUseClosesTheWelcomeAfterOneSecond() {
        RuntimeEnvironment.getApplication().getSharedPreferences("FirstUse", 0).edit()
                .putBoolean("FirstUse", false).commit();
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, launch()).setup();
        // 900 ms and then 100 ms bracket the delay: the welcome is still open just before one
        // second and finishing exactly at it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(controller.get().isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
