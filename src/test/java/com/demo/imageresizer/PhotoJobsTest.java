/*
 * Runs the app's photo jobs end to end under Robolectric. Each test writes generated photos to
 * external storage with chosen modification times. It then walks from the home screen through a
 * tile to the chooser and the tool screens, building each started activity from the intent the
 * previous screen started, and checks the files that land in Pictures/Image_resizer. The static
 * helpers carry that path: next turns the last started intent into a live activity, row lays out a
 * RecyclerView so its cells exist, and waitFor pumps the main looper until background loaders have
 * posted. prepare must run before each test because SingleTonClass state is static and outlives
 * the activities; PhotoRulesTest reuses all of these helpers.
 */
package com.demo.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.demo.imageresizer.activities.ChangeDimensionActivity;
import com.demo.imageresizer.activities.ChoosePhotoActivity;
import com.demo.imageresizer.activities.CompressConvertActivity;
import com.demo.imageresizer.activities.CropActivity;
import com.demo.imageresizer.activities.PhotoPreviewActivity1;
import com.demo.imageresizer.activities.RotateFlipCropActivity;
import com.demo.imageresizer.dialog.AuditionDialog;
import com.demo.imageresizer.ui.MainNewActivity;
import com.demo.imageresizer.utils.SingleTonClass;
import com.mayank.simplecropview.CropImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import quickzip.shartine.mobile.R;

/**
 * Jobs 3-9 from their Home tiles, on photos placed in the device's storage, to the saved file.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

    @Before
    public void setUp() {
        prepare();
    }

    /** Host, plus the shared state of the photo tools, which outlives activities, as in a fresh app. */
    static void prepare() {
        // Host.start runs before the resets below, so the singleton values written after it are
        // the ones every test begins with.
        Host.start();
        // Each flag is reset because compressSeveralPhotos leaves compressCompleted true and the
        // editor and format flows change the others; a later test would otherwise inherit them.
        SingleTonClass.getInstance().isFormatFolder = false;
        SingleTonClass.getInstance().isSaveToCompress = false;
        SingleTonClass.getInstance().stateCheckerOfRotate = 0;
        SingleTonClass.selectedFormat = "";
        SingleTonClass.compressCompleted = false;
        SingleTonClass.intentFromImagePreview = false;
    }

    @After
    public void tearDown() {
        // Clears Glide's singleton after each test, so the chooser cells of the next test load
        // through a fresh instance.
        Glide.tearDown();
    }

    // Job 3: the first tap asks (RecoverDialog, then the system request); after one request a
    // refusal only explains (ResultDialog).
    @Test
    public void storagePermissionGate() throws Exception {
        // The chooser needs at least one photo to list once access is granted.
        photo("DCIM/a.jpg", 40, 30, Bitmap.CompressFormat.JPEG, 1);
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(R.id.ll_photo_press).performClick();
        idle();
        // The right-hand button of the first dialog leads on to the system permission request.
        click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_right_btn);
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Robolectric does not answer permission requests itself, so the grant is made and the
        // result is then delivered by hand with a matching request code.
        Host.grantStorage();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        // With access granted, the pending tap continues to the chooser.
        assertEquals(ChoosePhotoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Revoking both permissions after one request has been made puts the tile on the
        // explain-only path.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(main).clearNextStartedActivities();
        Thread.sleep(350); // the tiles ignore a second tap within 300 ms
        main.findViewById(R.id.ll_photo_press).performClick();
        idle();
        // The dialog text must name the storage permission, and no screen may start.
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertTrue(((TextView) result.findViewById(R.id.tv_content)).getText().toString().contains("存储权限"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // Job 3 on API 30-32 explains the extra permission in an AuditionDialog; a caller may retitle it.
    @Test
    public void auditionDialogShowsTheTitleItIsGiven() {
        AuditionDialog dialog = new AuditionDialog(Robolectric.buildActivity(MainNewActivity.class).setup().get());
        dialog.setTitle("Storage access");
        dialog.showView();
        assertEquals("Storage access", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
    }

    // Job 4: compress one JPEG (compressImage branch), share and delete the result; then one PNG
    // (getCompressedBitmap branch).
    @Test
    public void compressOnePhoto() throws Exception {
        File jpeg = photo("DCIM/camera.jpg", 400, 300, Bitmap.CompressFormat.JPEG, 2);
        // Ages order the chooser newest first: shot.png (1 s) is position 0 and camera.jpg (2 s)
        // is position 1.
        File png = photo("Download/shot.png", 200, 160, Bitmap.CompressFormat.PNG, 1);
        ChoosePhotoActivity chooser = chooser(R.id.ll_photo_press, 2);

        // Position 1 is the JPEG, so this compress takes the compressImage branch.
        CompressConvertActivity compress = (CompressConvertActivity) open(chooser, item(chooser, 1, false));
        runSheet(compress, 40);
        File out = onlyOutput();
        assertTrue(out.getName().endsWith(".jpg"));
        // The source was written at quality 95, so quality 40 must give a smaller file.
        assertTrue(out.length() < jpeg.length());
        assertEquals(View.VISIBLE, compress.findViewById(R.id.singleImageAfterTextID).getVisibility());
        // The chooser is still alive and reloads; the new output under Pictures raises its count
        // from 2 to 3.
        waitFor(() -> loadedCount(chooser) == 3); // the chooser lists the new file
        compress.findViewById(R.id.compressedConvertedShareBtnID).performClick();
        // The started intent is a chooser; the real send intent is carried in its EXTRA_INTENT.
        Intent send = shadowOf(compress).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(out.getName()));
        compress.findViewById(R.id.compressedConvertedDeleteBtnID).performClick();
        // Confirming in the delete sheet removes the file and closes the compress screen.
        click(ShadowDialog.getLatestDialog(), R.id.bottom_deleteYesBtnID);
        assertFalse(out.exists());
        assertTrue(compress.isFinishing());
        idleFor(300);
        waitFor(() -> loadedCount(chooser) == 2); // the MediaStore row went with the file

        // After the delete the list is back to the two sources, so position 0 is the PNG.
        compress = (CompressConvertActivity) open(chooser, item(chooser, 0, false));
        runSheet(compress, 50);
        out = onlyOutput();
        assertTrue(out.getName().endsWith(".png"));
        assertTrue(out.length() < png.length());
        // Halving the pixel count scales each side by √0.5 ≈ 0.707, so the 200 px width becomes
        // 141.
        assertEquals(141, BitmapFactory.decodeFile(out.getPath()).getWidth()); // half the pixels
    }

    // Job 5: long-press one photo, tap another, compress both: the progress dialog ends, one new
    // file each, rows show the result and share it.
    @Test
    public void compressSeveralPhotos() throws Exception {
        // Ages 3, 2 and 1 order the grid three.png, two.jpg, one.jpg.
        photo("DCIM/one.jpg", 300, 200, Bitmap.CompressFormat.JPEG, 3);
        photo("DCIM/two.jpg", 200, 300, Bitmap.CompressFormat.JPEG, 2);
        photo("DCIM/three.png", 120, 120, Bitmap.CompressFormat.PNG, 1);
        ChoosePhotoActivity chooser = chooser(R.id.ll_photo_press, 3);
        // The long-press on position 0 starts multi-select; the tap on position 2 adds one.jpg, so
        // two photos are selected.
        item(chooser, 0, true);
        item(chooser, 2, false).performClick();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.choosePhoto_multipleActionBtnID).getVisibility());
        chooser.findViewById(R.id.choosePhoto_multipleActionBtnID).performClick();
        CompressConvertActivity batch = (CompressConvertActivity) next(chooser);

        batch.findViewById(R.id.compressButtonID).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet, R.id.compress_bottom_yes_button_id);
        // The progress dialog is captured right after Yes, so the check below sees it closed once
        // the work has run.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleFor(1500);
        assertFalse(progress.isShowing());
        // There is exactly one new file for each of the two selected photos.
        assertEquals(2, outputs().size());
        assertTrue(SingleTonClass.compressCompleted);
        View row = row(batch.findViewById(R.id.compressRecycleViewID), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.compress_afterTextID).getVisibility());
        row.findViewById(R.id.compress_row_shareID).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(batch).getNextStartedActivity().getAction());
    }

    // Job 6: presets with the aspect lock, resize, save -> the preview of a file of that size.
    @Test
    public void resizePhoto() throws Exception {
        photo("DCIM/wide.jpg", 600, 400, Bitmap.CompressFormat.JPEG, 1);
        ChoosePhotoActivity chooser = chooser(R.id.ll_sizer_revise, 1);
        ChangeDimensionActivity resize = (ChangeDimensionActivity) open(chooser, item(chooser, 0, false));
        EditText width = resize.findViewById(R.id.resize_width_EditTextID);
        EditText height = resize.findViewById(R.id.resize_height_EditTextID);
        // The fields start at the photo's own 600 by 400 size.
        assertEquals("600", width.getText().toString());
        assertEquals("400", height.getText().toString());

        // This click turns on the aspect lock that the preset below relies on.
        resize.findViewById(R.id.resizeCheckBoxID).performClick();
        idleFor(200);
        resize.findViewById(R.id.width_menuBtnID).performClick();
        // The 360 preset is picked through the popup menu that the width button opens.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.wh_menu360, 0);
        assertEquals("240", height.getText().toString()); // 360 * 400 / 600
        resize.findViewById(R.id.resizeButton_ID).performClick();
        idleFor(200);
        click(ShadowDialog.getLatestDialog(), R.id.resize_bottom_save_buttonId);
        Intent preview = shadowOf(resize).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity1.class.getName(), preview.getComponent().getClassName());
        // The preview receives the saved file's path as the "path" extra.
        String path = preview.getStringExtra("path");
        assertTrue(path.contains("/Image_resizer/") && path.endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(360, saved.getWidth());
        assertEquals(240, saved.getHeight());
    }

    // Job 7: rotate both ways, flip, crop in every mode (the 16:9 frame is kept), save. The editor
    // saves the bitmap it shows, so the screen is one that shows the crop unscaled.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void rotateFlipCropPhoto() throws Exception {
        photo("DCIM/land.jpg", 300, 200, Bitmap.CompressFormat.JPEG, 1);
        ChoosePhotoActivity chooser = chooser(R.id.ll_photo_crop, 1);
        RotateFlipCropActivity editor = (RotateFlipCropActivity) open(chooser, item(chooser, 0, false));
        ImageView image = editor.findViewById(R.id.rfcImageViewID);
        // The editor loads its image asynchronously, so wait until a bitmap is on the view.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        idleFor(1100); // the editor measures its image area after a second
        // Clockwise, clockwise, anticlockwise nets one quarter turn, +90 +90 −90 = 90°, and the
        // flip then mirrors on X.
        editor.findViewById(R.id.rotateClockWiseBtnID).performClick();
        editor.findViewById(R.id.rotateClockWiseBtnID).performClick();
        editor.findViewById(R.id.rotateAntiClockWiseBtnID).performClick();
        editor.findViewById(R.id.flipBtnID).performClick();
        assertEquals(90f, image.getRotation(), 0f);
        assertEquals(-1f, image.getScaleX(), 0f);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rtfSaveButtonID).getVisibility());

        editor.findViewById(R.id.cropBtnID).performClick();
        // The crop screen is started for a result, so it is read from the for-result queue.
        Intent cropIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        // cropUri is a content URI; pathOf resolves it to the temp file on disk.
        File temp = new File(pathOf(cropIntent.getParcelableExtra("cropUri")));
        assertTrue(temp.exists()); // the rotated, flipped image, stored for the crop screen
        // The crop screen is built from the exact intent so it reads the same cropUri.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        idle();
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        int[] modes = {R.id.buttonFitImage, R.id.buttonFree, R.id.buttonCircle, R.id.button1_1,
                R.id.button3_4, R.id.button4_3, R.id.button9_16, R.id.button16_9};
        // After the quarter turn the 300 by 200 photo is 200 wide and 300 tall, so fit-image and
        // free keep 200/300; the other entries are each mode's fixed ratio.
        float[] ratios = {200 / 300f, 200 / 300f, 1, 1, 3 / 4f, 4 / 3f, 9 / 16f, 16 / 9f};
        for (int i = 0; i < modes.length; i++) {
            crop.findViewById(modes[i]).performClick();
            // The actual crop rect is in image pixels, so its ratio can be compared directly.
            RectF frame = cropView.getActualCropRect();
            assertEquals(ratios[i], frame.width() / frame.height(), 0.01f);
        }
        crop.findViewById(R.id.cropDoneID).performClick();
        idle();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The last mode, 16:9, stays; across the 200 px width that gives a height of 200 × 9 / 16
        // = 112.5, stored as 112.
        assertEquals(200, SingleTonClass.cropBitmap.getWidth());
        assertEquals(112, SingleTonClass.cropBitmap.getHeight());
        // Finishing the crop removes its temp image.
        assertFalse(temp.exists());

        // Delivers the crop result to the editor, which then shows SingleTonClass.cropBitmap.
        shadowOf(editor).receiveResult(cropIntent, Activity.RESULT_OK, new Intent());
        // Waits for the 112 px high bitmap, so the save below writes the cropped image.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == 112);
        editor.findViewById(R.id.rtfSaveButtonID).performClick();
        String path = shadowOf(editor).getNextStartedActivity().getStringExtra("path");
        assertTrue(path.contains("/Image_resizer/"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(200, saved.getWidth());
        assertEquals(112, saved.getHeight());
    }

    // Job 8: format folder PNG -> one PNG photo -> convert to JPEG.
    @Test
    public void convertOnePhoto() throws Exception {
        photo("DCIM/icon.png", 64, 48, Bitmap.CompressFormat.PNG, 2);
        photo("DCIM/snap.jpg", 64, 48, Bitmap.CompressFormat.JPEG, 1);
        // The PNG folder lists only icon.png, so the chooser holds one photo.
        ChoosePhotoActivity chooser = formatChooser(R.id.pngFolderBtnID, 1);
        CompressConvertActivity convert = (CompressConvertActivity) open(chooser, item(chooser, 0, false));
        convert.findViewById(R.id.compressButtonID).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.convert_bottom_choose_formatImage_1_id).performClick(); // JPEG
        click(sheet, R.id.compress_bottom_yes_button_id);
        idleFor(300);
        File out = onlyOutput();
        assertTrue(out.getName().endsWith(".jpg"));
        // Checks the written bytes, not just the name, for the JPEG start marker.
        assertTrue(isJpeg(out));
        assertEquals(64, BitmapFactory.decodeFile(out.getPath()).getWidth());
        assertTrue(((TextView) convert.findViewById(R.id.singleImageAfterTextID)).getText().toString().contains("JPEG"));
    }

    // Job 9: format folder JPG -> select three (one unreadable) -> convert to PNG: the dialog ends,
    // one file per readable photo.
    @Test
    public void convertSeveralPhotos() throws Exception {
        // Ages place the files in the grid as broken.jpg (written now), p2.jpeg, p1.jpg.
        photo("DCIM/p1.jpg", 80, 60, Bitmap.CompressFormat.JPEG, 3);
        photo("DCIM/p2.jpeg", 60, 80, Bitmap.CompressFormat.JPEG, 2);
        // DCIM already exists because photo created it above.
        File broken = new File(Environment.getExternalStorageDirectory(), "DCIM/broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not an image".getBytes());
        }
        // The unreadable file still counts as a listed JPG, making three.
        ChoosePhotoActivity chooser = formatChooser(R.id.jpgFolderBtnID, 3);
        // All three cells are selected, including broken.jpg at position 0.
        item(chooser, 0, true);
        item(chooser, 1, false).performClick();
        item(chooser, 2, false).performClick();
        chooser.findViewById(R.id.choosePhoto_multipleActionBtnID).performClick();
        CompressConvertActivity batch = (CompressConvertActivity) next(chooser);
        batch.findViewById(R.id.compressButtonID).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.convert_bottom_choose_formatImage_1_id).performClick(); // PNG
        click(sheet, R.id.compress_bottom_yes_button_id);
        Dialog progress = ShadowDialog.getLatestDialog();
        idleFor(1500);
        assertFalse(progress.isShowing());
        List<File> outs = outputs();
        // The unreadable photo yields no file, so three selected give two outputs.
        assertEquals(2, outs.size());
        for (File f : outs) {
            assertTrue(f.getName().endsWith(".png"));
        }
    }

    // --- helpers: the device's storage, the screens, the main looper ---

    /** A photo of random pixels, written age seconds ago. */
    static File photo(String relPath, int w, int h, Bitmap.CompressFormat format, int age) throws IOException {
        // The photo is placed under the external storage root, where the chooser reads from.
        File file = new File(Environment.getExternalStorageDirectory(), relPath);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Seeding from the path writes the same pixels on every run.
        Random random = new Random(relPath.hashCode());
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // The alpha is forced to opaque; each colour is drawn from 0 to 0xfffffe.
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 matters only for lossy formats; PNG ignores it.
            bitmap.compress(format, 95, out);
        }
        // Backdating the file sets its place in the newest-first grid: a smaller age sorts
        // earlier.
        file.setLastModified(System.currentTimeMillis() - age * 1000L);
        return file;
    }

    static List<File> outputs() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Pictures/Image_resizer").listFiles();
        // listFiles returns null while the output folder does not yet exist, which counts as no
        // outputs.
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    static File onlyOutput() {
        List<File> files = outputs();
        // Fails unless the job wrote exactly one file.
        assertEquals(1, files.size());
        return files.get(0);
    }

    static boolean isJpeg(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            // A JPEG starts with the bytes FF D8.
            return in.read() == 0xFF && in.read() == 0xD8;
        }
    }

    static String pathOf(Uri uri) {
        return com.demo.imageresizer.utils.FileUtils.getContentPath(RuntimeEnvironment.getApplication(), uri);
    }

    /** Home (permissions granted) -> tile -> the chooser, once it lists count photos. */
    static ChoosePhotoActivity chooser(int tileId, int count) throws Exception {
        // Access is granted before home is built, so the tile goes straight to the chooser without
        // any dialog.
        Host.grantStorage();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(tileId).performClick();
        ChoosePhotoActivity chooser = (ChoosePhotoActivity) next(main);
        // Returns only after the background scan has listed exactly count photos.
        waitFor(() -> loadedCount(chooser) == count);
        return chooser;
    }

    /** Home -> format tile -> a format folder -> the chooser of that format. */
    static ChoosePhotoActivity formatChooser(int folderId, int count) throws Exception {
        Host.grantStorage();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // This tile opens the screen of format folders.
        main.findViewById(R.id.ll_geshi_change).performClick();
        Activity folders = next(main);
        folders.findViewById(folderId).performClick();
        ChoosePhotoActivity chooser = (ChoosePhotoActivity) next(folders);
        waitFor(() -> loadedCount(chooser) == count);
        return chooser;
    }

    static int loadedCount(ChoosePhotoActivity chooser) {
        // Idles first so that adapter updates posted by the loader are applied before counting.
        idle();
        RecyclerView grid = chooser.findViewById(R.id.choosePhoto_RecyclerViewID);
        return grid.getAdapter().getItemCount();
    }

    /** The grid cell at position (newest photo first), long-pressed when asked. */
    static View item(ChoosePhotoActivity chooser, int position, boolean longPress) {
        View cell = row(chooser.findViewById(R.id.choosePhoto_RecyclerViewID), position);
        if (longPress) {
            cell.performLongClick();
        }
        return cell;
    }

    static View row(RecyclerView list, int position) {
        // The RecyclerView has no size in a test until it is measured and laid out, and only
        // laid-out positions have a view holder; 4000 px tall keeps the early positions bound.
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Any position outside the laid-out area returns null here and fails with a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps view and starts the screen it opened. */
    static Activity open(Activity from, View view) {
        view.performClick();
        return next(from);
    }

    static Activity next(Activity from) {
        idle();
        // getNextStartedActivity removes the intent it returns, so each started screen is built
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        try {
            // The target class is taken from the intent's component, so whichever screen was
            // started is the one built.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Compress sheet: quality, Yes, then the work the screen runs 200 ms later. */
    static void runSheet(CompressConvertActivity screen, int quality) {
        screen.findViewById(R.id.compressButtonID).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((SeekBar) sheet.findViewById(R.id.compress_bottom_seekbarID)).setProgress(quality);
        // The sheet label must follow the seek bar as a percent.
        assertEquals(quality + "%", ((TextView) sheet.findViewById(R.id.compress_bottom_seekbar_percent_TextID)).getText().toString());
        click(sheet, R.id.compress_bottom_yes_button_id);
        // 300 ms is past the 200 ms delay before the screen runs the work.
        idleFor(300);
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idles so the click's posted effects, such as a dialog closing or the next screen
        // starting, are done before the caller looks.
        idle();
    }

    static void idle() {
        // Runs only the tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        // Moves the looper's clock forward, running delayed posts that fall within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (background loaders post to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds, about 3 s of real time for background threads and 6 s of looper time,
        // before the final assertion fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idleFor(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
