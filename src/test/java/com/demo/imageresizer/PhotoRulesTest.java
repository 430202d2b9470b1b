/*
 * Checks the rules beneath the photo jobs, using PhotoJobsTest's static helpers and its prepare
 * reset. These are refused resize inputs and undo, the rotate state of a fresh editor, crop screen
 * teardown with missing inputs, a convert of an unreadable file, and the mapping of extensions to
 * format tokens and folders. Each test builds screens from the intents that earlier screens
 * started and pumps the main looper. It then reads the toast, dialog or files in
 * Pictures/Image_resizer that the step leaves behind.
 */
package com.demo.imageresizer;

import static com.demo.imageresizer.PhotoJobsTest.chooser;
import static com.demo.imageresizer.PhotoJobsTest.click;
import static com.demo.imageresizer.PhotoJobsTest.formatChooser;
import static com.demo.imageresizer.PhotoJobsTest.idleFor;
import static com.demo.imageresizer.PhotoJobsTest.item;
import static com.demo.imageresizer.PhotoJobsTest.loadedCount;
import static com.demo.imageresizer.PhotoJobsTest.next;
import static com.demo.imageresizer.PhotoJobsTest.open;
import static com.demo.imageresizer.PhotoJobsTest.outputs;
import static com.demo.imageresizer.PhotoJobsTest.photo;
import static com.demo.imageresizer.PhotoJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.demo.imageresizer.activities.ChangeDimensionActivity;
import com.demo.imageresizer.activities.ChoosePhotoActivity;
import com.demo.imageresizer.activities.CompressConvertActivity;
import com.demo.imageresizer.activities.CropActivity;
import com.demo.imageresizer.activities.RotateFlipCropActivity;
import com.demo.imageresizer.ui.MainNewActivity;
import com.demo.imageresizer.utils.FileUtils;
import com.demo.imageresizer.utils.SingleTonClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import quickzip.shartine.mobile.R;

/**
 * The rules under the photo jobs: resize limits, the editor's rotate counter, the crop screen's
 * lifecycle, a failed convert, the format tokens, the convert chooser's filter.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoRulesTest {

    @Before
    public void setUp() {
        // The same reset as the job tests, so static tool state from one test never reaches
        // another.
        PhotoJobsTest.prepare();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    // Nothing changed, zero ("0" or "00"), over 12000 and not a number are refused with their
    // message and write nothing; an accepted resize can be undone, which deletes its file, and the
    // photo that Undo brought back can be resized again.
    @Test
    public void resizeLimitsAndUndo() throws Exception {
        photo("DCIM/wide.jpg", 600, 400, Bitmap.CompressFormat.JPEG, 1);
        ChoosePhotoActivity chooser = chooser(R.id.ll_sizer_revise, 1);
        ChangeDimensionActivity resize = (ChangeDimensionActivity) open(chooser, item(chooser, 0, false));
        EditText width = resize.findViewById(R.id.resize_width_EditTextID);
        resize.findViewById(R.id.resizeCheckBoxID).performClick(); // shows the resize button
        idleFor(200);
        // After this second click the height no longer follows the width, as the 450 by 400 result
        // below shows.
        resize.findViewById(R.id.resizeCheckBoxID).performClick();
        // With the text untouched the width is still 600, which counts as no change.
        assertResizeRefused(resize, null, R.string.no_change);
        assertResizeRefused(resize, "0", R.string.greater_than_zero);
        assertResizeRefused(resize, "00", R.string.greater_than_zero);
        // 12001 is one past the largest allowed side.
        assertResizeRefused(resize, "12001", R.string.less_than_12k);
        assertResizeRefused(resize, ".", R.string.invalid_number);
        assertResizeRefused(resize, "1.5", R.string.invalid_number);
        // None of the refused inputs left a file.
        assertEquals(0, outputs().size());

        width.setText("300");
        resize.findViewById(R.id.resizeButton_ID).performClick();
        idleFor(200);
        // The accepted resize wrote the only output file.
        File out = outputs().get(0);
        click(ShadowDialog.getLatestDialog(), R.id.resize_bottom_undo_buttonId);
        assertFalse(out.exists());
        // Undo also restores the field to the source width.
        assertEquals("600", width.getText().toString());

        // A second resize applies to the photo that Undo brought back.
        width.setText("450");
        resize.findViewById(R.id.resizeButton_ID).performClick();
        idleFor(200);
        Bitmap second = BitmapFactory.decodeFile(outputs().get(0).getPath());
        assertEquals(450, second.getWidth());
        // The height stays 400, because only the width was changed.
        assertEquals(400, second.getHeight());
    }

    // The rotate counter ends with its editor: after one turn and a save, a new editor's flip
    // button flips along the unturned axis.
    @Test
    public void newEditorStartsUnturned() throws Exception {
        photo("DCIM/land.jpg", 300, 200, Bitmap.CompressFormat.JPEG, 1);
        ChoosePhotoActivity chooser = chooser(R.id.ll_photo_crop, 1);
        item(chooser, 0, false).performClick();
        Intent edit = shadowOf(chooser).getNextStartedActivity();
        // The controller is kept so the first editor can be driven through pause, stop and
        // destroy.
        ActivityController<RotateFlipCropActivity> first = Robolectric.buildActivity(RotateFlipCropActivity.class, edit).setup();
        ImageView image = first.get().findViewById(R.id.rfcImageViewID);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        first.get().findViewById(R.id.rotateClockWiseBtnID).performClick();
        first.get().findViewById(R.id.rtfSaveButtonID).performClick();
        // Destroying the editor after one turn and a save is what must clear the rotate state.
        first.pause().stop().destroy();

        // The second editor is built from the same intent, with no turn made in it.
        RotateFlipCropActivity second = Robolectric.buildActivity(RotateFlipCropActivity.class, edit).setup().get();
        second.findViewById(R.id.flipBtnID).performClick();
        ImageView flipped = second.findViewById(R.id.rfcImageViewID);
        // An unturned editor flips on Y; the job test, after a quarter turn, saw the flip on X
        // instead.
        assertEquals(-1f, flipped.getScaleY(), 0f);
        assertEquals(1f, flipped.getScaleX(), 0f);
    }

    // The crop screen outlives a start without its source (sent to the background) and a temp
    // image whose MediaStore row is gone (closed).
    @Test
    public void cropScreenWithoutSourceOrTempRow() {
        // An empty intent gives the crop screen no source to load.
        ActivityController<CropActivity> crop = Robolectric.buildActivity(CropActivity.class, new Intent()).setup();
        // Pausing and saving instance state puts the screen in the background, as leaving the app
        // would.
        crop.pause().saveInstanceState(new Bundle());
        // A content URI with an id that has no MediaStore row stands as the temp image.
        SingleTonClass.getInstance().cropTempFile = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999);
        crop.stop().destroy();
        // Destroy clears the temp reference even when its row cannot be found.
        assertNull(SingleTonClass.getInstance().cropTempFile);
    }

    // A single convert of a photo that cannot be read says that nothing was saved, closes its
    // dialog, writes nothing and keeps the screen ready.
    @Test
    public void failedSingleConvertSaysNotSaved() throws Exception {
        File broken = new File(Environment.getExternalStorageDirectory(), "DCIM/broken.png");
        // Unlike the job tests, no photo call has created DCIM here, so it is made explicitly.
        broken.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not an image".getBytes());
        }
        // The unreadable file is listed by its .png name as the only PNG.
        ChoosePhotoActivity chooser = formatChooser(R.id.pngFolderBtnID, 1);
        CompressConvertActivity convert = (CompressConvertActivity) open(chooser, item(chooser, 0, false));
        convert.findViewById(R.id.compressButtonID).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // In the PNG folder the first offered format is JPEG, as formatTokensAndConvertFilter
        // shows.
        sheet.findViewById(R.id.convert_bottom_choose_formatImage_1_id).performClick();
        click(sheet, R.id.compress_bottom_yes_button_id);
        // The loading dialog is captured right after Yes so that its closing can be checked.
        Dialog loading = ShadowDialog.getLatestDialog();
        idleFor(300);
        assertFalse(loading.isShowing());
        assertEquals(convert.getString(R.string.image_not_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(0, outputs().size());
        // The compress button stays visible, so the user can try again.
        assertEquals(View.VISIBLE, convert.findViewById(R.id.compressButtonID).getVisibility());
    }

    private static void assertResizeRefused(Activity resize, String width, int message) {
        // A null width leaves the field as it is, so the current text is what gets checked.
        if (width != null) {
            ((EditText) resize.findViewById(R.id.resize_width_EditTextID)).setText(width);
        }
        resize.findViewById(R.id.resizeButton_ID).performClick();
        idleFor(200);
        // Each refusal is read from the latest toast, which must carry that rule's message.
        assertEquals(resize.getString(message), ShadowToast.getTextOfLatestToast());
    }

    // jpg, jpeg and JPEG are all JPEG; each format folder lists only its own format, and the
    // convert sheet offers the two other formats.
    @Test
    public void formatTokensAndConvertFilter() throws Exception {
        // Matching ignores case and the directory part; jpg and jpeg both map to JPEG.
        assertEquals("JPEG", FileUtils.getInstant().getFileExtension("/a/b.jpg"));
        assertEquals("JPEG", FileUtils.getInstant().getFileExtension("c.JPEG"));
        assertEquals("PNG", FileUtils.getInstant().getFileExtension("d.png"));
        assertEquals("WEBP", FileUtils.getInstant().getFileExtension("e.Webp"));
        // Three JPEG spellings, one PNG and one WebP, aged 6 down to 2 seconds.
        photo("DCIM/a.jpg", 20, 20, Bitmap.CompressFormat.JPEG, 6);
        photo("DCIM/b.JPEG", 20, 20, Bitmap.CompressFormat.JPEG, 5);
        photo("DCIM/c.jpeg", 20, 20, Bitmap.CompressFormat.JPEG, 4);
        photo("DCIM/d.png", 20, 20, Bitmap.CompressFormat.PNG, 3);
        photo("DCIM/e.webp", 20, 20, Bitmap.CompressFormat.WEBP, 2);

        Host.grantStorage();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(R.id.ll_geshi_change).performClick();
        Activity folders = next(main);
        int[] tiles = {R.id.jpgFolderBtnID, R.id.pngFolderBtnID, R.id.webpFolderBtnID};
        // The JPG folder gathers a.jpg, b.JPEG and c.jpeg, so it lists 3; PNG and WebP list 1
        // each.
        int[] counts = {3, 1, 1};
        // Each row holds the two other formats, in the order the sheet's two slots show them.
        int[][] offered = {{R.drawable.png_selector_img, R.drawable.webp_selector_img},
                {R.drawable.jpg_selector_img, R.drawable.webp_selector_img},
                {R.drawable.jpg_selector_img, R.drawable.png_selector_img}};
        for (int i = 0; i < tiles.length; i++) {
            // The folders screen is reused; each click starts a fresh chooser, which next then
            // consumes.
            folders.findViewById(tiles[i]).performClick();
            ChoosePhotoActivity chooser = (ChoosePhotoActivity) next(folders);
            // Copied to a local so the lambda below can capture it.
            int count = counts[i];
            waitFor(() -> loadedCount(chooser) == count);
            CompressConvertActivity convert = (CompressConvertActivity) open(chooser, item(chooser, 0, false));
            convert.findViewById(R.id.compressButtonID).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertEquals(offered[i][0], resId(sheet.findViewById(R.id.convert_bottom_choose_formatImage_1_id)));
            assertEquals(offered[i][1], resId(sheet.findViewById(R.id.convert_bottom_choose_formatImage_2_id)));
            // Dismissed so that each format's sheet is opened and checked on its own.
            sheet.dismiss();
        }
    }

    private static int resId(ImageView view) {
        // Robolectric's drawable shadow reports the resource id the drawable was loaded from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
