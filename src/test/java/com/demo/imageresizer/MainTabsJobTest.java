package com.demo.imageresizer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.demo.imageresizer.ui.MainNewActivity;
import com.demo.imageresizer.ui.fragment.HomeFragment;
import com.demo.imageresizer.ui.fragment.MyFragment;
import com.demo.imageresizer.ui.fragment.RestoreFragment;
import com.demo.imageresizer.utils.SingleTonClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import quickzip.shartine.mobile.R;

/** Job 2: the main screen's Home / Restore / My tabs switch, and Back on another tab returns to Home. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobTest {

    /**
     * Taps a view the way a user does, a moment after the last tap: the screens ignore a tap that
     * comes within 300 ms (wall clock) of the one before.
     */
    static void tap(MainNewActivity main, int id) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(MainNewActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertTrue("one tab at a time", visible == null);
                visible = f;
            }
        }
        return visible;
    }

    private static void assertTab(MainNewActivity main, int tab, Class<? extends Fragment> fragment) {
        assertTrue(fragment.isInstance(shown(main)));
        for (int id : new int[]{R.id.ll_tab_home, R.id.ll_tab_restore, R.id.ll_tab_my}) {
            // The tab and its icon and label show as selected only on the current tab.
            assertTrue(main.findViewById(id).isSelected() == (id == tab));
        }
    }

    @Test
    public void tabsSwitchAndBackReturnsHome() {
        Host.start();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().visible().get();
        assertTab(main, R.id.ll_tab_home, HomeFragment.class);

        tap(main, R.id.ll_tab_restore);
        assertTab(main, R.id.ll_tab_restore, RestoreFragment.class);
        tap(main, R.id.ll_tab_my);
        assertTab(main, R.id.ll_tab_my, MyFragment.class);

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTab(main, R.id.ll_tab_home, HomeFragment.class);
        assertFalse(main.isFinishing());

        // Back on Home leaves the app.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void restoreHeaderBackReturnsHome() {
        Host.start();
        SingleTonClass.countSelectedItems = 0; // as in a fresh app: the count outlives activities
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().visible().get();
        tap(main, R.id.ll_tab_restore);
        // With nothing selected the header shows its back button.
        tap(main, R.id.save_backButtonId);
        assertTab(main, R.id.ll_tab_home, HomeFragment.class);
        assertFalse(main.isFinishing());
    }
}
