/*
 * Robolectric tests of the legacy home, which is reached by querying the package's launcher
 * entries for the one whose class name ends in ".activities.MainActivity". The tests drive it as a
 * user would: they open the drawer with the menu button, tap items by their visible text, and
 * check the intents the home starts, the broadcast it sends and the files it leaves. Background
 * loads and animations advance through settle(), which sleeps briefly and then idles the main
 * looper, and through frames(), which steps the clock and draws the window. setUp() writes one
 * JPEG into the app's Pictures/Image_resizer folder before each test, and the saved-photos grid
 * and delete-all act on it.
 */
package com.demo.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.imageresizer.activities.ChoosePhotoActivity;
import com.demo.imageresizer.activities.SavedPhotosActivity;
import com.demo.imageresizer.utils.SingleTonClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import quickzip.shartine.mobile.R;

/**
 * Job 16: the second launcher entry opens the legacy home (MainActivity) with its drawer (rate,
 * share, delete all saved photos), its tool buttons and the saved-photos screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyHomeJobTest {
    /**
     * Used for strings, the package manager and the broadcasts the app sent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The JPEG in the app's folder that the saved-photos grid must list and delete-all must
     * remove.
     */
    private File saved;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Written before any activity starts, so the saved-photos screen finds it when it loads.
        saved = jpeg(new File(Environment.getExternalStorageDirectory(), "Pictures/Image_resizer/saved.jpg"));
    }

    @Test
    public void legacyHomeDrawerToolsAndSavedPhotos() {
        // Granted before launch; without it the home first starts a permission request, as
        // refusedStorageOffersTheSettingsPage shows.
        Host.grantStorage();
        Activity home = launchLegacyHome();

        openDrawer(home);
        tapText(home, app.getString(R.string.legacy_nav_rate));
        assertEquals("market://details?id=quickzip.shartine.mobile", shadowOf(home).getNextStartedActivity().getDataString());
        openDrawer(home);
        tapText(home, app.getString(R.string.legacy_nav_share));
        // The share goes through a chooser, so the actual share intent travels in EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=quickzip.shartine.mobile"));

        home.findViewById(R.id.compressPhotosBtnID).performClick();
        assertEquals(ChoosePhotoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The choice of tool is left in the singleton's intentHome field, which outlives the home
        // activity.
        assertEquals("compress", SingleTonClass.getInstance().intentHome);

        home.findViewById(R.id.savePhotosBtnID).performClick();
        // Built from the intent the home started and made visible so the RecyclerView lays out its
        // children.
        Activity savedPhotos = Robolectric.buildActivity(SavedPhotosActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        RecyclerView grid = savedPhotos.findViewById(R.id.savedImage_RecyclerViewID);
        // Photos load in the background: up to 200 settle rounds, each 25 ms of sleep and 300 ms
        // of looper clock, until the grid has a child.
        for (int i = 0; i < 200 && grid.getChildCount() == 0; i++) {
            settle();
        }
        // Only the app's one saved JPEG is listed.
        assertEquals(1, grid.getAdapter().getItemCount());
        // A long press enters selection mode, which shows the count of selected photos.
        grid.getChildAt(0).performLongClick();
        TextView count = savedPhotos.findViewById(R.id.savedImageSelectCountTextID);
        assertEquals("1 selected", count.getText().toString());
        assertTrue(count.isShown());
        // The cross button leaves selection mode and hides the count.
        savedPhotos.findViewById(R.id.save_photo_multi_crossButtonId).performClick();
        assertFalse(count.isShown());
    }

    @Test
    public void deleteAllRemovesOnlyTheAppsSavedPhotos() throws Exception {
        Host.grantStorage();
        // A photo outside the app's folder, which delete-all must keep.
        File other = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/other.jpg"));
        Activity home = launchLegacyHome();

        openDrawer(home);
        tapText(home, app.getString(R.string.legacy_nav_delete_all));
        // The confirmation dialog, identified by its message text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_text_all_delete),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the deletion and its broadcast run before the checks.
        settle();

        assertFalse(saved.exists());
        assertTrue(other.exists());
        // The newest broadcast, read at size - 1, must carry this action.
        assertEquals("quickzip.shartine.mobile.ACTION_SOMETHING",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void refusedStorageOffersTheSettingsPage() {
        // Storage not granted: launching alone starts the permission request.
        Activity home = launchLegacyHome();
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());

        // The user refuses: the system answers the request.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the dialog's positive button, settle lets the settings page start.
        settle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for this app's package.
        assertEquals("package:quickzip.shartine.mobile", settings.getDataString());

        // A tool tap asks again instead of opening the tool.
        home.findViewById(R.id.resizePhotoBtnID).performClick();
        // While storage is still refused, the tool button requests permission again.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
    }

    /** The launcher entry other than the splash: the legacy home. */
    private Activity launchLegacyHome() {
        // The query is limited to this app's package, and the loop picks the first entry whose
        // class name ends in ".activities.MainActivity".
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (entry.activityInfo.name.endsWith(".activities.MainActivity")) {
                try {
                    Class<? extends Activity> c = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
                    // The home receives a copy of the launcher intent aimed at its own class, as a
                    // launcher tap would send.
                    Activity a = Robolectric.buildActivity(c, new Intent(launcher).setClassName(app, entry.activityInfo.name)).setup().visible().get();
                    settle();
                    return a;
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // Reached only when no launcher entry matched.
        throw new AssertionError("no launcher entry opens MainActivity");
    }

    /** Taps the menu button; the drawer slides in. */
    private static void openDrawer(Activity a) {
        a.findViewById(R.id.homePageOptionBtnID).performClick();
        // Drawing frames lets the slide finish, so the drawer's items count as shown for find().
        frames(a);
    }

    /** Draws frames for the drawer's slide, as a screen would. */
    private static void frames(Activity a) {
        View decor = a.getWindow().getDecorView();
        // The canvas matches the decor view's size, so every frame draws the whole window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 16 ms give 640 ms of clock, each frame followed by a full draw.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /** Taps the shown view (or its clickable parent) whose text is the given one, as a finger would. */
    private static void tapText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no view shows \"" + text + "\"");
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // More frames let the drawer close and the tap's work run.
        frames(a);
    }

    private static View find(View v, String text) {
        // Depth-first search in child order that returns the first match; contentEquals compares
        // only the characters, and isShown() skips hidden views such as the items of a closed
        // drawer.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets background loads post back and queued work run. */
    private static void settle() {
        try {
            // A short real sleep gives background threads time to post back before the looper
            // runs.
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    private static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 16x16 bitmap encoded as a JPEG at quality 90 gives a small, valid image file.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
