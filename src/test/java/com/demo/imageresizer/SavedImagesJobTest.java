/*
 * Drives the Restore tab of the main screen through Robolectric against real files on emulated
 * external storage. Before each test, two images are written into Pictures/Image_resizer and one
 * more directly into Pictures, each with a fixed modified time, and the static selection state in
 * SingleTonClass is reset. Each test opens the tab, waits until the grid has bound every row, then
 * taps or long-presses rows. It checks the preview screen's info, share and delete actions, or the
 * multi-select header with its count, select-all icon, share and delete. The helpers poll the
 * paused main looper and read TextViews from either a dialog or an activity.
 */
package com.demo.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.imageresizer.activities.CompressConvertActivity;
import com.demo.imageresizer.activities.PhotoPreviewActivity;
import com.demo.imageresizer.ui.MainNewActivity;
import com.demo.imageresizer.utils.SingleTonClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import quickzip.shartine.mobile.R;

/**
 * Jobs 11 and 12: the Restore tab lists the images this app saved; one opens in the preview (info,
 * share, delete), several are selected with a long press (count, select all / none, share, delete).
 */
@RunWith(RobolectricTestRunner.class)
public class SavedImagesJobTest {

    /**
     * Set up before each test and kept so assertions can compare paths, sizes and whether each
     * file still exists after a delete.
     */
    private File older;
    private File newer;
    private File camera;

    /**
     * SingleTonClass holds the selection count and list in static fields, which survive from one
     * test to the next, so they are cleared here before any activity reads them.
     */
    @Before
    public void savedImages() throws Exception {
        Host.start();
        SingleTonClass.countSelectedItems = 0;
        SingleTonClass.selectedListItem = new ArrayList<>();
        // Where the photo tools save (ImageUtils): Pictures/Image_resizer on external storage.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        File saved = new File(pictures, "Image_resizer");
        saved.mkdirs();
        // The modified times of 1,000,000 ms and 2,000,000 ms put newer.png after older.jpg, so a
        // newest-first grid shows newer.png at position 0 and older.jpg at position 1.
        older = image(new File(saved, "older.jpg"), 40, 30, Bitmap.CompressFormat.JPEG, 1_000_000L);
        newer = image(new File(saved, "newer.png"), 20, 10, Bitmap.CompressFormat.PNG, 2_000_000L);
        // Someone else's photo: never listed in the Restore tab.
        camera = image(new File(pictures, "camera.jpg"), 16, 16, Bitmap.CompressFormat.JPEG, 3_000_000L);
    }

    /**
     * Writes a blank ARGB bitmap of w by h at quality 90 in the given format. The modified time is
     * set only after the stream has closed, so the write cannot replace the stamp.
     */
    private static File image(File file, int w, int h, Bitmap.CompressFormat format, long modified) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        file.setLastModified(modified);
        return file;
    }

    /**
     * Polls up to 250 times. Each round sleeps 20 ms of real time so background threads can
     * progress, then advances the main looper's clock by 20 ms so posted and delayed callbacks
     * run. That gives roughly 250 × 20 ms = 5 s before the final assertion fails.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // BooleanSupplier allows no checked exception, so an interrupt is turned into a
                // test failure here.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more after the loop, so a condition that never held fails the test rather
        // than returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** The main screen with the Restore tab open and its grid loaded. */
    private static RecyclerView restoreTab(MainNewActivity main, int count) {
        MainTabsJobTest.tap(main, R.id.ll_tab_restore);
        RecyclerView grid = main.findViewById(R.id.savedImage_RecyclerViewID);
        // The wait also requires a view holder for the last position, so item() can fetch any row
        // from 0 to count - 1 without getting a null holder.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count
                && grid.findViewHolderForAdapterPosition(count - 1) != null);
        return grid;
    }

    /**
     * position must be a row that has a view holder. Otherwise findViewHolderForAdapterPosition
     * returns null and the call throws.
     */
    private static View item(RecyclerView grid, int position) {
        // Rows are bound again after the selection changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Anything that is not a Dialog is cast to Activity, so any other holder type fails with
     * ClassCastException.
     */
    private static String text(Object holder, int id) {
        return holder instanceof Dialog ? ((TextView) ((Dialog) holder).findViewById(id)).getText().toString()
                : ((TextView) ((android.app.Activity) holder).findViewById(id)).getText().toString();
    }

    @Test
    public void restoreTabListsSavedImagesAndPreviewShowsSharesDeletes() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().visible().get();
        // Two rows, not three: camera.jpg sits in Pictures itself, outside the Image_resizer
        // folder that the tab lists.
        RecyclerView grid = restoreTab(main, 2);
        // The empty-list message is hidden once the grid has rows.
        assertEquals(View.GONE, main.findViewById(R.id.savePhotosEmptyTextID).getVisibility());

        // Newest first; the camera photo is not the app's.
        item(grid, 0).performClick();
        // Robolectric records started activities without launching them, so the preview is built
        // by hand from the captured intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), open.getComponent().getClassName());
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, open).setup().visible().get();
        // The title shows newer.png, which confirms that the row at position 0 is the newest file.
        assertEquals("newer.png", text(preview, R.id.imageDetails_actionTitleTextID));

        preview.findViewById(R.id.imgDetails_InfoImageID).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("newer.png", text(info, R.id.bottom_sheet_TitleText2));
        assertEquals(newer.getAbsolutePath(), text(info, R.id.bottom_sheet_pathText2));
        // 20 x 10 is the width and height passed to image() in the setup.
        assertEquals("20 x 10", text(info, R.id.bottom_sheet_DimensionText2));
        assertEquals("PNG", text(info, R.id.bottom_sheet_FormatText2));
        // Only checked for being non-empty, because the byte size of the compressed PNG is not
        // fixed.
        assertFalse(text(info, R.id.bottom_sheet_SizeText2).isEmpty());
        info.dismiss();

        preview.findViewById(R.id.imgDetails_ShareImageID).performClick();
        // Sharing wraps an ACTION_SEND intent inside a chooser, so the send intent is read back
        // from EXTRA_INTENT.
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A single shared image goes out as a content URI under the app's FileProvider authority,
        // not as a file path.
        assertEquals("quickzip.shartine.mobile.provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("/Image_resizer/newer.png"));

        preview.findViewById(R.id.imgDetails_DeleteImageID).performClick();
        // Delete only asks; the yes button on the latest dialog removes the file and closes the
        // preview.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_deleteYesBtnID).performClick();
        assertFalse(newer.exists());
        assertTrue(preview.isFinishing());

        // The Restore tab reloads on the app's broadcast and lists what is left.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // Only the deleted file is gone; the other saved image and the outside photo are
        // untouched.
        assertTrue(older.exists() && camera.exists());
    }

    // A saved image that cannot be read opens with the size it was listed with, and compressing
    // it from the edit sheet closes the working dialog and says that nothing was saved.
    @Test
    public void unreadableSavedImageOpensAndItsCompressSaysNotSaved() throws IOException {
        // broken.jpg gets no fixed modified time, so it carries the current time. It is newer than
        // both fixed stamps and lands at position 0 of a three-row grid.
        try (FileOutputStream out = new FileOutputStream(new File(older.getParentFile(), "broken.jpg"))) {
            out.write("not an image".getBytes());
        }
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().visible().get();
        item(restoreTab(main, 3), 0).performClick();
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.imgDetails_InfoImageID).performClick();
        // An undecodable file reports its dimensions as 0 x 0 instead of failing to open.
        assertEquals("0 x 0", text(ShadowDialog.getLatestDialog(), R.id.bottom_sheet_DimensionText2));

        preview.findViewById(R.id.imgDetails_editImageID).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_compress_btnID).performClick();
        // The compress button of the edit sheet starts CompressConvertActivity, which is built
        // here from the preview's captured intent.
        CompressConvertActivity compress = Robolectric.buildActivity(CompressConvertActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        PhotoJobsTest.runSheet(compress, 50);
        // The latest dialog is the working dialog, and it must be closed once the run ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(compress.getString(R.string.image_not_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSelectsSeveralToCountShareAndDelete() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().visible().get();
        RecyclerView grid = restoreTab(main, 2);
        TextView count = main.findViewById(R.id.savedImageSelectCountTextID);
        ImageView allSelect = main.findViewById(R.id.save_photo_all_selectButtonId);

        // A long press enters selection mode. It shows the count and the share and delete buttons
        // and hides the plain title.
        item(grid, 0).performLongClick();
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1 selected", count.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.save_multipleShareButtonId).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.save_multipleDeleteButtonId).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.savedImageActionTitleID).getVisibility());

        // Select all, then none: the header goes back to the title.
        allSelect.performClick();
        assertEquals("2 selected", count.getText().toString());
        // getCreatedFromResId returns the drawable resource the icon was loaded from. all_select
        // marks every row as selected.
        assertEquals(R.drawable.all_select, shadowOf(allSelect.getDrawable()).getCreatedFromResId());
        // A second click on the same icon clears the selection and returns the header to the
        // title.
        allSelect.performClick();
        assertEquals(0, SingleTonClass.countSelectedItems);
        assertEquals(View.GONE, count.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.savedImageActionTitleID).getVisibility());

        // Share both.
        item(grid, 0).performLongClick();
        // Once selection mode is active, a tap toggles a row instead of opening the preview.
        item(grid, 1).performClick();
        assertEquals("2 selected", count.getText().toString());
        main.findViewById(R.id.save_multipleShareButtonId).performClick();
        // The first started activity is the chooser; the send intent sits in its EXTRA_INTENT
        // extra.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // Multi-share sends MediaStore content URIs, unlike the FileProvider URI from the single
        // preview share.
        assertTrue(streams.get(0).toString().startsWith("content://media/external/images/media/"));

        // Delete the one still selected after unticking the other.
        item(grid, 1).performClick();
        assertEquals("1 selected", count.getText().toString());
        main.findViewById(R.id.save_multipleDeleteButtonId).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper work so the deletion and the grid reload finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        // Only the unselected file remains, and the header has left selection mode.
        assertEquals(View.GONE, count.getVisibility());
    }

    @Test
    public void selectingEveryItemShowsAllSelectedAndUntickingTheLastLeavesSelection() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().visible().get();
        RecyclerView grid = restoreTab(main, 2);
        ImageView allSelect = main.findViewById(R.id.save_photo_all_selectButtonId);

        item(grid, 0).performLongClick();
        // With one of two rows selected, the icon shows all_unselect.
        assertEquals(R.drawable.all_unselect, shadowOf(allSelect.getDrawable()).getCreatedFromResId());
        item(grid, 1).performClick();
        // Selecting the second row by tap switches the icon to all_select without using the
        // select-all button.
        assertEquals(R.drawable.all_select, shadowOf(allSelect.getDrawable()).getCreatedFromResId());

        item(grid, 1).performClick();
        // Unticking both rows one by one also exits selection mode, just as select-none does.
        item(grid, 0).performClick();
        assertEquals(0, SingleTonClass.countSelectedItems);
        assertEquals(View.GONE, main.findViewById(R.id.savedImageSelectCountTextID).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.savedImageActionTitleID).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.save_multipleDeleteButtonId).getVisibility());
        // With nothing selected a long press is needed again; a tap now opens the preview.
        item(grid, 0).performClick();
        // Outside selection mode, a tap opens the preview again.
        assertEquals(PhotoPreviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
