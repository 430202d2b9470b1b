/*
 * Robolectric tests of when the splash activity and the main screen ask AdManager for ads, decided
 * by switches the server returns and the day stamp kept in MMKVCache. The AdSdk shadow takes the
 * place of the SDK's two request methods and only records them, so each test answers the recorded
 * callbacks itself to move the flow forward. consented() empties the recordings and accepts
 * privacy before each test, and switchesBack() restores the server's config file after it.
 * launch() starts the server and the splash and waits for the stored switch, while home() builds a
 * new main screen each time it is called.
 */
package com.demo.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.demo.imageresizer.activities.SplashScreenActivity;
import com.demo.imageresizer.base.MMKVCache;
import com.demo.imageresizer.ui.MainNewActivity;
import com.demo.imageresizer.utils.DateUtil;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import advertising.AdManager;
import advertising.callback.FullScreenAdCallback;
import advertising.callback.SplashAdCallback;
import host.ApiServer;
import quickzip.shartine.mobile.R;

/**
 * Job 14: the splash ad and the once-a-day Home interstitial, as the server's switches and the day
 * stamp decide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "advertising", shadows = AdsJobTest.AdSdk.class)
public class AdsJobTest {

    /** The ad SDK's side: records each request and keeps its callback for the test to answer. */
    @Implements(AdManager.class)
    public static class AdSdk {
        /**
         * One entry per splash request, holding the six arguments in call order; the first test
         * reads indices 1 to 5. The list is static so the test can read it without holding the
         * shadow instance.
         */
        static final List<Object[]> splash = new ArrayList<>();
        /**
         * Interstitial callbacks in request order; the tests answer them by index, and the list
         * size counts the requests.
         */
        static final List<FullScreenAdCallback> insert = new ArrayList<>();

        @Implementation
        protected void showSplashAd(Activity activity, View skip, View skipLayout, ViewGroup container, int type, SplashAdCallback callback) {
            splash.add(new Object[]{activity, skip, skipLayout, container, type, callback});
        }

        @Implementation
        protected void loadInsertAd(Activity activity, int type, FullScreenAdCallback callback) {
            // Every interstitial request must use type 1, so any other type fails the test at the
            // call itself.
            assertEquals(1, type);
            insert.add(callback);
        }
    }

    @Before
    public void consented() {
        AdSdk.splash.clear();
        AdSdk.insert.clear();
        // Each test starts with the privacy agreement accepted.
        MMKVCache.Companion.get().setAgreePrivacy(true);
    }

    @After
    public void switchesBack() {
        // ApiServer.adConfig is static and outlives a test, so the next test sees the default file
        // again, the one switchesOffShowNoAd expects to turn every ad off.
        ApiServer.adConfig = "adConfig_all.json";
    }

    /** Starts the app with the server answering from the given file; the logo ends once the switches are stored. */
    private static SplashScreenActivity launch(String adConfig) throws InterruptedException {
        // Set before Host.start() so the server answers with this file from its first reply.
        ApiServer.adConfig = adConfig;
        Host.start();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Polls up to 200 rounds, 25 ms apart (about 5 s of wall time), idling the main looper
        // each round because the switch is stored there.
        for (int i = 0; i < 200 && MMKV.defaultMMKV().decodeString("loadAdSwitch", null) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(MMKV.defaultMMKV().decodeString("loadAdSwitch", null));
        // Advances the main looper's clock by 1100 ms so the splash's delayed step has run before
        // the test inspects requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return splash;
    }

    /**
     * Each call creates and resumes a fresh MainNewActivity; the tests count how many of these
     * calls requested an interstitial.
     */
    private static MainNewActivity home() {
        return Robolectric.buildActivity(MainNewActivity.class).setup().get();
    }

    @Test
    public void switchesOnShowSplashAdThenHomeInterstitialOncePerDay() throws InterruptedException {
        SplashScreenActivity splash = launch("adConfig_all_on.json");
        assertEquals(1, AdSdk.splash.size());
        Object[] request = AdSdk.splash.get(0);
        // The skip text, skip layout and container passed to the SDK must be the splash layout's
        // own views.
        assertSame(splash.findViewById(R.id.tv_skip), request[1]);
        assertSame(splash.findViewById(R.id.re_skip), request[2]);
        assertSame(splash.findViewById(R.id.ad_container), request[3]);
        assertEquals(1, request[4]);

        // The main screen opens when the ad ends.
        ((SplashAdCallback) request[5]).onADDismissed();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The first main screen requests the interstitial, and onAdShow stores today's
        // DateUtil.getNowDay() value; a second main screen on the same day adds no request, so the
        // count stays 1.
        home();
        assertEquals(1, AdSdk.insert.size());
        AdSdk.insert.get(0).onAdShow();
        assertEquals(DateUtil.getNowDay(), MMKVCache.getInsertMain());
        home();
        assertEquals(1, AdSdk.insert.size());
    }

    @Test
    public void switchesOffShowNoAd() throws InterruptedException {
        SplashScreenActivity splash = launch("adConfig_all.json");
        assertEquals(MainNewActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        home();
        // With the switches off, neither the splash nor the main screen asks for an ad.
        assertTrue(AdSdk.splash.isEmpty() && AdSdk.insert.isEmpty());
    }

    @Test
    public void aFailedAdLeavesTheDayOpenAClosedOneEndsIt() {
        // Switches are set directly with no server, and the stored day differs from today's, so
        // the interstitial is due.
        MMKVCache.Companion.get().setLoadAdSwitch("true").setLoadInsertNum("true").setInsertMain(20000101);
        home();
        // An error leaves the stored day unchanged, so the next main screen requests again.
        AdSdk.insert.get(0).onAdError();
        assertEquals(20000101, MMKVCache.getInsertMain());
        home();
        // A closed ad ends the day: the third main screen adds nothing, leaving two requests.
        AdSdk.insert.get(1).onADClosed();
        home();
        assertEquals(2, AdSdk.insert.size());
    }

    @Test
    public void onlyTheExactTextTrueSwitchesAdsOn() {
        // Only the ad switch differs from the accepted value ("True" instead of "true"); that
        // alone stops the request.
        MMKVCache.Companion.get().setLoadAdSwitch("True").setLoadInsertNum("true");
        home();
        assertTrue(AdSdk.insert.isEmpty());
    }
}
