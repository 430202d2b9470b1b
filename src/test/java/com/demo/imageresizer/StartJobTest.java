/*
 * Starts the app as the launcher would, letting the splash's logo animation run out on the main
 * looper. The test then answers the privacy dialog. Agree stores consent in MMKV, starts the main
 * screen and finishes the splash. Cancel stores a refusal and finishes without starting anything.
 * A stored consent makes a later start skip the dialog and go straight to the main screen.
 */
package com.demo.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.demo.imageresizer.activities.SplashScreenActivity;
import com.demo.imageresizer.base.MMKVCache;
import com.demo.imageresizer.ui.MainNewActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import quickzip.shartine.mobile.R;

/**
 * Job 1: the launcher opens the splash; after the logo animation the privacy dialog asks until the
 * user agrees, then the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Before
    public void host() {
        Host.start();
    }

    /** Starts the app as the launcher does and lets the logo animation finish. */
    static SplashScreenActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // An implicit launcher intent limited to this app's package, so only the app's own
        // launcher entries are resolved.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The manifest lists the splash among the launcher's entries (the legacy home is another).
        boolean listed = false;
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            // |= lets any one matching entry set the flag; other launcher entries cannot clear it.
            listed |= entry.activityInfo.name.equals(SplashScreenActivity.class.getName());
        }
        assertTrue(listed);
        // The launcher intent is made explicit so the splash is built with the same action and
        // category it would get from the launcher.
        launcher.setClassName(app, SplashScreenActivity.class.getName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        // Advances the paused main looper's clock by 1100 ms so delayed work from the logo
        // animation runs before the test looks for the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return splash;
    }

    @Test
    public void agreeStoresConsentAndOpensMainScreen() {
        SplashScreenActivity splash = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());

        privacy.findViewById(R.id.tv_btn_agree).performClick();

        assertFalse(privacy.isShowing());
        assertTrue(MMKVCache.isAgreePrivacy());
        assertEquals(MainNewActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancelStoresRefusalAndClosesSplash() {
        SplashScreenActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_cancel).performClick();

        assertFalse(MMKVCache.isAgreePrivacy());
        // Stored as false, not just left unset.
        assertFalse(MMKV.defaultMMKV().decodeBool("is_agree_privacy", true));
        // Null means no activity was started at all.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartSkipsTheDialogOnceAgreed() {
        // Consent is stored before launch, so the splash reads it on start.
        MMKVCache.Companion.get().setAgreePrivacy(true);
        SplashScreenActivity splash = launch();

        // No dialog has been shown during this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainNewActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
