package com.demo.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.imageresizer.model.CropImageView;
import com.demo.imageresizer.ui.AVEMainWaterMark;
import com.demo.imageresizer.ui.AVEWaterMarkPreview;
import com.demo.imageresizer.ui.AVEWriteStickerActivity;
import com.demo.imageresizer.ui.ChooseVideoActivity;
import com.demo.imageresizer.ui.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import quickzip.shartine.mobile.R;

/**
 * Job 15: from the Home banner, pick a video, add a sticker watermark or remove one inside the
 * crop frame; FFmpeg (Debian's, behind the FFmpegKit stand-in) writes the result, which
 * opens in the preview. The 12 s, 160x90 test video is made with ffmpeg at test time; the screen
 * is tall enough to show it at full width.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h600dp")
public class WaterMarkJobTest {

    @Before
    public void setUp() {
        Host.start();
        Host.grantStorage();
    }

    @Test
    public void addStickerFromBanner() throws Exception {
        ActivityController<AVEMainWaterMark> controller = openFromBanner(makeVideo());
        AVEMainWaterMark watermark = controller.get();

        // Robolectric lists an asset folder's files with their subfolders, so the bundled sticker
        // folder reads as empty here; the sticker is one the user keeps in the app's Stickers folder.
        File userSticker = new File(watermark.getFilesDir(), "Stickers/punjabi_turbuns/red.png");
        userSticker.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(userSticker)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        watermark.findViewById(R.id.ll_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_sticker).performClick();
        controller.pause();
        // The screen no longer keeps the display on while it is in the background.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        AVEWriteStickerActivity stickers = Robolectric.buildActivity(AVEWriteStickerActivity.class,
                shadowOf(watermark).getNextStartedActivity()).setup().get();
        GridView grid = stickers.findViewById(R.id.horizontal_gridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(stickers.isFinishing());
        controller.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        idle();
        FrameLayout layer = watermark.findViewById(R.id.flEditor);
        assertEquals(1, layer.getChildCount());

        // The sticker layer and its sticker view lie exactly over the video as shown: 160x90 fitted
        // to the screen's 320 px width.
        View shown = watermark.findViewById(R.id.videoView1);
        assertEquals(320, shown.getWidth());
        assertEquals(180, shown.getHeight());
        assertEquals(shown.getLeft(), layer.getLeft());
        assertEquals(shown.getTop(), layer.getTop());
        for (View view : new View[]{layer, layer.getChildAt(0)}) {
            assertEquals(shown.getWidth(), view.getWidth());
            assertEquals(shown.getHeight(), view.getHeight());
        }

        // The untouched range runs from 5 s to the end.
        watermark.findViewById(R.id.done).performClick();
        Intent result = Host.awaitStarted(AVEWaterMarkPreview.class);
        Map<String, String> probe = Host.probe(new File(result.getStringExtra("VideoPath")));
        assertEquals(7.0, Double.parseDouble(probe.get("format.duration")), 0.2);
        assertEquals("160", probe.get("streams.stream.0.width"));
        // The overlay the command reads is the layer scaled onto the whole video (the command adds
        // two rows), placed at its corner.
        Map<String, String> overlay = Host.probe(new File((String) ReflectionHelpers.getField(watermark, "imgpath")));
        assertEquals("160", overlay.get("streams.stream.0.width"));
        assertEquals("92", overlay.get("streams.stream.0.height"));
        assertEquals("0", ReflectionHelpers.getField(watermark, "imgX"));
        assertEquals("0", ReflectionHelpers.getField(watermark, "imgY"));
        assertPreviewLeavesOnBack(result);
    }

    @Test
    public void removeUsesTheCropFrameAndTheRange() throws Exception {
        AVEMainWaterMark watermark = openFromBanner(makeVideo()).get();

        // The frame starts centred at half size; drag it 40 px right and 20 px down.
        CropImageView frame = watermark.findViewById(R.id.cropperView);
        int w = frame.getWidth(), h = frame.getHeight();
        drag(frame, w / 2f, h / 2f, w / 2f + 40, h / 2f + 20);
        // A tap at the start of the range bar moves the range start to 0 s.
        View range = watermark.findViewById(R.id.rangeSeekbar5);
        drag(range, 0, range.getHeight() / 2f, 0, range.getHeight() / 2f);
        ShadowLog.clear();
        watermark.findViewById(R.id.done).performClick();

        // 160x90 is shown (and scaled for delogo) at the screen's 320 px width, so the box is the
        // frame in those pixels.
        String command = ShadowLog.getLogsForTag("adsLog").get(0).msg;
        assertTrue(command, command.contains("scale=w=trunc(" + w + "/2)*2:h=trunc(" + h + "/2)*2"));
        assertTrue(command, command.contains("delogo=x=" + (w / 4 + 40) + ":y=" + (h / 4 + 20)
                + ":w=trunc(" + w / 2 + "/2)*2:h=trunc(" + h / 2 + "/2)*2"));
        Intent result = Host.awaitStarted(AVEWaterMarkPreview.class);
        File out = new File(result.getStringExtra("VideoPath"));
        Map<String, String> probe = Host.probe(out);
        assertEquals(12.0, Double.parseDouble(probe.get("format.duration")), 0.2);
        assertEquals(String.valueOf(w), probe.get("streams.stream.0.width"));

        // Deleting the result removes the file and leaves the preview.
        AVEWaterMarkPreview preview = Robolectric.buildActivity(AVEWaterMarkPreview.class, result).setup().get();
        preview.findViewById(R.id.iv_delete_prew).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(out.exists());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void failedRemovalIsReported() throws Exception {
        AVEMainWaterMark watermark = openFromBanner(makeVideo()).get();
        // A frame dragged into the top-left corner: FFmpeg's delogo refuses a box on the edge.
        CropImageView frame = watermark.findViewById(R.id.cropperView);
        int w = frame.getWidth(), h = frame.getHeight();
        drag(frame, w / 2f, h / 2f, 0, 0);
        watermark.findViewById(R.id.done).performClick();

        Dialog progress = ShadowDialog.getLatestDialog();
        Host.awaitDismissed(progress);
        assertFalse(progress.isShowing());
        assertTrue(ShadowToast.showedToast("Something went wrong!"));
    }

    @Test
    public void pauseStopsThePreviewSeekBarTask() throws Exception {
        ActivityController<AVEWaterMarkPreview> controller = Robolectric.buildActivity(AVEWaterMarkPreview.class,
                new Intent().putExtra("VideoPath", makeVideo().getAbsolutePath())).setup();
        Host.assertPauseEndsSeekBarTask(controller);
    }

    /** Home banner → ChooseVideoActivity → the video → AVEMainWaterMark, loaded and prepared. */
    private static ActivityController<AVEMainWaterMark> openFromBanner(File video) throws IOException {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(R.id.banner).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        ChooseVideoActivity chooser = Robolectric.buildActivity(ChooseVideoActivity.class, pick).setup().get();
        idle();
        RecyclerView list = chooser.findViewById(R.id.choose_video_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AVEMainWaterMark.class.getName(), open.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), open.getStringExtra("VideoPath"));
        ActivityController<AVEMainWaterMark> controller = Robolectric.buildActivity(AVEMainWaterMark.class, open).setup();
        // The video is loaded half a second after the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Host.videoPrepared(controller.get().findViewById(R.id.videoView1));
        idle();
        return controller;
    }

    private static void assertPreviewLeavesOnBack(Intent result) {
        AVEWaterMarkPreview preview = Robolectric.buildActivity(AVEWaterMarkPreview.class, result).setup().get();
        preview.findViewById(R.id.iv_back_prew).performClick();
        assertTrue(preview.isFinishing());
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** A 12 s, 160x90 test-pattern video with sound, made by ffmpeg in the device's Movies folder. */
    private static File makeVideo() throws IOException, InterruptedException {
        // Under external storage, where the MediaStore stand-in looks (Robolectric gives the public
        // Movies folder another root).
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        video.getParentFile().mkdirs();
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=duration=12:size=160x90:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=12",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest",
                video.getAbsolutePath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        Host.registerVideo(video);
        return video;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
