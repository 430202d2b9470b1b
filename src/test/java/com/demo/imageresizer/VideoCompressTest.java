/*
 * Compresses video end to end. The ffmpeg program on the host makes 10 s test clips in the Movies
 * folder. The clips are picked in ChooseVideoActivity and compressed by AVEMainCompressor, and the
 * result is played, shared and deleted from AVECompressorPreview. Each output file is checked
 * through the key/value map that Host.probe returns, such as format.duration and
 * streams.stream.0.width. Other tests check chosen bitrate and resolution, a clip whose metadata
 * lacks a bitrate, a run that fails midway, and stopping the preview's seek-bar task on pause.
 */
package com.demo.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.imageresizer.compress.AVECompressorPreview;
import com.demo.imageresizer.compress.AVEMainCompressor;
import com.demo.imageresizer.ui.ChooseVideoActivity;
import com.demo.imageresizer.ui.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import quickzip.shartine.mobile.R;

/**
 * Job 10: compress a video with FFmpeg (Debian's ffmpeg behind the FFmpegKit stand-in), then
 * play, share and delete the result. The test videos are made with ffmpeg at test time.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCompressTest {

    @Before
    public void setUp() {
        Host.start();
        Host.grantStorage();
    }

    @Test
    public void compressFromHomeThenPlayShareDelete() throws Exception {
        File clip = makeVideo("clip.mp4", "320x240");
        // other.mp4 is written after clip.mp4, so the newest-first list shows it at position 0 and
        // clip.mp4 at position 1.
        makeVideo("other.mp4", "330x250");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(R.id.re_video_press).performClick();
        // The home button starts the chooser for a result; the captured request is answered by
        // hand below.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;

        // Both videos are listed, newest first, with their length; tap the older one.
        ChooseVideoActivity chooser = Robolectric.buildActivity(ChooseVideoActivity.class, pick).setup().get();
        // Runs the queued main-looper work so the chooser's list is filled before it is read.
        idle();
        RecyclerView list = chooser.findViewById(R.id.choose_video_list);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // 00:10 is the ten-second length given to ffmpeg in makeVideo.
        assertEquals("00:10", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        row.performClick();
        assertTrue(chooser.isFinishing());
        // Feeds the chooser's result intent back to the main screen as RESULT_OK, which
        // Robolectric does not do by itself.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        // The untouched range runs from 5 s to the end; Compress with the defaults.
        AVEMainCompressor compressor = open(shadowOf(main).getNextStartedActivity());
        // For a 10 s clip the default range runs from 00:00:05 to 00:00:10, so the output should
        // last about 5 s.
        assertEquals("00:00:05", ((TextView) compressor.findViewById(R.id.tvStartVideo)).getText().toString());
        assertEquals("00:00:10", ((TextView) compressor.findViewById(R.id.tvEndVideo)).getText().toString());
        compressor.findViewById(R.id.done).performClick();
        Intent result = Host.awaitStarted(AVECompressorPreview.class);
        File out = new File(result.getStringExtra("VideoPath"));
        Map<String, String> probe = Host.probe(out);
        // 5 s ± 0.2 s allows for where the encoder can cut between frames.
        assertEquals(5.0, Double.parseDouble(probe.get("format.duration")), 0.2);
        assertEquals("320", probe.get("streams.stream.0.width"));
        // Compression must shrink the file compared with the 1 Mb/s source.
        assertTrue(out.length() < clip.length());
        Host.registerVideo(out);

        AVECompressorPreview preview = Robolectric.buildActivity(AVECompressorPreview.class, result).setup().get();
        VideoView player = preview.findViewById(R.id.vv_prew);
        Host.videoPrepared(player);
        preview.findViewById(R.id.iv_play_prew).performClick();
        assertTrue(player.isPlaying());

        preview.findViewById(R.id.iv_share_prew).performClick();
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("quickzip.shartine.mobile.provider", shared.getAuthority());
        assertEquals(out.getName(), shared.getLastPathSegment());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        preview.findViewById(R.id.iv_delete_prew).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(out.exists());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void pauseStopsThePreviewSeekBarTask() throws Exception {
        ActivityController<AVECompressorPreview> controller = Robolectric.buildActivity(AVECompressorPreview.class,
                videoPathIntent(makeVideo("clip.mp4", "320x240"))).setup();
        Host.assertPauseEndsSeekBarTask(controller);
    }

    @Test
    public void chosenBitrateAndResolutionReachTheOutput() throws Exception {
        // 90 % of 330x250 is 297x225; each side is offered rounded down to an even number, which
        // libx264 needs.
        File clip = makeVideo("clip.mp4", "330x250");
        AVEMainCompressor compressor = open(videoPathIntent(clip));
        // The high bitrate choice is what the bitrate check below measures against.
        compressor.findViewById(R.id.bitrate_high).performClick();
        TextView res1 = compressor.findViewById(R.id.res_1);
        assertEquals("296X224", res1.getText().toString());
        res1.performClick();
        compressor.findViewById(R.id.done).performClick();

        Map<String, String> probe = Host.probe(new File(Host.awaitStarted(AVECompressorPreview.class).getStringExtra("VideoPath")));
        assertEquals("296", probe.get("streams.stream.0.width"));
        assertEquals("224", probe.get("streams.stream.0.height"));
        // High keeps 25 % of the source bitrate: -b:v is a target, so allow the encoder its spread.
        double target = Integer.parseInt(Host.probe(clip).get("format.bit_rate")) * 25 / 100;
        double videoBitrate = Double.parseDouble(probe.get("streams.stream.0.bit_rate"));
        assertTrue("video bitrate " + videoBitrate + " for target " + target,
                videoBitrate > target * 0.5 && videoBitrate < target * 1.5);
    }

    @Test
    public void videoWithoutBitrateEntryKeepsItsSize() throws Exception {
        File clip = makeVideo("clip.mp4", "320x240");
        // Not every file's metadata has a bitrate entry.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_BITRATE, null);
        AVEMainCompressor compressor = open(videoPathIntent(clip));
        compressor.findViewById(R.id.done).performClick();

        Map<String, String> probe = Host.probe(new File(Host.awaitStarted(AVECompressorPreview.class).getStringExtra("VideoPath")));
        // Without a bitrate, the default run keeps the clip's 320x240 size.
        assertEquals("320", probe.get("streams.stream.0.width"));
        assertEquals("240", probe.get("streams.stream.0.height"));
    }

    @Test
    public void failedRunLeavesNoPartialOutput() throws Exception {
        // A source of odd size (mpeg4 takes one) kept at its own size: libx264 refuses odd sizes
        // after ffmpeg has created the file.
        File clip = makeVideo("odd.mp4", "331x251", "mpeg4");
        AVEMainCompressor compressor = open(videoPathIntent(clip));
        compressor.findViewById(R.id.done).performClick();

        Dialog progress = ShadowDialog.getLatestDialog();
        Host.awaitDismissed(progress);
        assertFalse(progress.isShowing());
        // The compressor's output folder under the app's external files dir must be empty.
        // dir.list() returns null for a missing folder, so the folder must also exist for this
        // check to pass.
        File dir = new File(compressor.getExternalFilesDir(null), "Image_resizer/Compressor");
        assertEquals(0, dir.list().length);
        // Nothing is started after a failed run, so no preview opens.
        assertNull(shadowOf(compressor).getNextStartedActivity());
        // The failure is told to the user.
        assertTrue(ShadowToast.showedToast("Something went wrong!"));
    }

    private static File makeVideo(String name, String size) throws IOException, InterruptedException {
        // libx264 is the default codec; the failure test passes mpeg4 to get an odd frame size.
        return makeVideo(name, size, "libx264");
    }

    /** A 10 s test-pattern video with sound, made by ffmpeg in the device's Movies folder. */
    private static File makeVideo(String name, String size, String codec) throws IOException, InterruptedException {
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        video.getParentFile().mkdirs();
        // lavfi makes a 25 fps test pattern at the given size and a 440 Hz tone, each 10 s long.
        // The video is encoded at 1 Mb/s in yuv420p with AAC audio. -shortest ends at the shorter
        // input, -y overwrites, and inheritIO sends ffmpeg's errors to the test output.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=duration=10:size=" + size + ":rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=10",
                "-c:v", codec, "-b:v", "1M", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest",
                video.getAbsolutePath()).inheritIO().start();
        // A non-zero exit code means the clip was not made, so the test stops here.
        assertEquals(0, ffmpeg.waitFor());
        Host.registerVideo(video);
        return video;
    }

    /** How HomeFragment starts the compressor. */
    private static Intent videoPathIntent(File video) {
        // AVEMainCompressor and AVECompressorPreview both read the file's absolute path from the
        // VideoPath extra.
        return new Intent().putExtra("VideoPath", video.getAbsolutePath());
    }

    private static AVEMainCompressor open(Intent intent) throws IOException {
        AVEMainCompressor compressor = Robolectric.buildActivity(AVEMainCompressor.class, intent).setup().get();
        // The VideoView is reported prepared first, then the looper is idled so work posted during
        // setup runs before the test clicks anything.
        Host.videoPrepared(compressor.findViewById(R.id.videoView1));
        idle();
        return compressor;
    }

    private static void idle() {
        // Runs every task already queued on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
