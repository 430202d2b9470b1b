package com.demo.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.demo.imageresizer.activities.SplashScreenActivity;
import com.demo.imageresizer.base.MMKVCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start fetches the ad switches and the app configuration from the API server (the stand-in,
 * serving stubs/host/api/) and keeps them in MMKVCache.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigJobTest {

    @Test
    public void splashStoresServerConfig() throws InterruptedException {
        Host.start();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        // The replies arrive on other threads and are stored on the main thread.
        for (int i = 0; i < 200 && !("false".equals(MMKVCache.getLoadAdSwitch()) && "false".equals(MMKVCache.getBlockRetrieval())); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Server values that differ from the stored defaults ("true").
        assertEquals("false", MMKVCache.getLoadAdSwitch());
        assertEquals("false", MMKVCache.Companion.getLoadSplashNum());
        assertEquals("false", MMKVCache.getLoadInsertNum());
        assertEquals("false", MMKVCache.getBlockRetrieval());
        assertEquals("", MMKVCache.Companion.getAppDownloadUrl());
    }
}
