package com.demo.imageresizer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import host.ApiServer;
import host.MediaStoreStandIn;
import quickzip.shartine.mobile.R;

/**
 * What a device gives the app and Robolectric, its host here, does not: the API server stand-in
 * (reached through the "api.host" setting HttpService reads) and the MediaStore stand-in.
 * Called by the tests and the README's runner (Start), never by the app.
 */
public final class Host {

    private Host() {
    }

    /** Starts the API server stand-in and registers the MediaStore stand-in for this test's application. */
    public static void start() {
        System.setProperty("api.host", ApiServer.start());
        // A device gives the app its own process id; the logging library reads /proc/<pid>/cmdline.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // A device has an external volume (Environment.isExternalStorageManager() needs one).
        ShadowEnvironment.addExternalDir("0");
        // As on a device, bytes that are no image decode to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // FileProvider caches its roots in a static map, which outlives this test's storage folders.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The storage permissions, as a user tapping Allow gives them. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * What a device's media framework reads from this video file (duration, size, bitrate, frame
     * rate; read here with ffprobe), told to Robolectric's MediaMetadataRetriever, MediaPlayer and
     * MediaExtractor, which know nothing of files. Call it before a screen or a MediaStore query
     * opens the video. Registered under the path and under its file:// Uri.
     */
    public static void registerVideo(File video) throws IOException {
        Map<String, String> probe = probe(video);
        int duration = (int) Math.round(Double.parseDouble(probe.get("format.duration")) * 1000);
        int width = Integer.parseInt(probe.get("streams.stream.0.width"));
        int height = Integer.parseInt(probe.get("streams.stream.0.height"));
        String[] rate = probe.get("streams.stream.0.r_frame_rate").split("/");
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, Math.round(Float.parseFloat(rate[0]) / Float.parseFloat(rate[1])));
        for (String source : new String[]{video.getAbsolutePath(), Uri.fromFile(video).toString()}) {
            DataSource dataSource = DataSource.toDataSource(source);
            ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
            ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
            ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
            ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_BITRATE, probe.get("format.bit_rate"));
            ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            ShadowMediaPlayer.addMediaInfo(dataSource, new ShadowMediaPlayer.MediaInfo(duration, 0));
            ShadowMediaExtractor.addTrack(dataSource, format, new byte[0]);
        }
    }

    /**
     * The VideoView's player has loaded its video, as a device reports it: the duration and the
     * video's size are known, the VideoView measures itself to that size (aspect-fit) and the
     * prepared listener is called with the player.
     */
    public static void videoPrepared(VideoView view) throws IOException {
        ShadowVideoView shadow = shadowOf(view);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(shadow.getVideoPath());
        player.prepare();
        shadow.setDuration(player.getDuration());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(shadow.getVideoPath());
        int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", width);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", height);
        ReflectionHelpers.setField(view, "mVideoWidth", width);
        ReflectionHelpers.setField(view, "mVideoHeight", height);
        view.requestLayout();
        shadow.getOnPreparedListener().onPrepared(player);
    }

    /**
     * Plays the video of a preview screen (AVECompressorPreview, AVEWaterMarkPreview) and pauses
     * the screen: the seek bar task, which reposts itself every millisecond, must end with it.
     */
    public static void assertPauseEndsSeekBarTask(ActivityController<? extends Activity> controller) throws IOException {
        Activity preview = controller.get();
        videoPrepared(preview.findViewById(R.id.vv_prew));
        preview.findViewById(R.id.iv_play_prew).performClick();
        Handler handler = ReflectionHelpers.getField(preview, "handler_seekbar");
        Runnable task = ReflectionHelpers.getField(preview, "runnable_seekbar");
        assertTrue(handler.hasCallbacks(task));
        controller.pause();
        assertFalse(handler.hasCallbacks(task));
    }

    /**
     * ffprobe's reading of a media file, keys as its "flat" output names them
     * ("format.duration", "streams.stream.0.width", ...; stream 0 is the first video stream).
     */
    public static Map<String, String> probe(File media) throws IOException {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "format=duration,bit_rate:stream=width,height,r_frame_rate,bit_rate",
                "-of", "flat", media.getAbsolutePath()).redirectErrorStream(true).start();
        Map<String, String> values = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    values.put(line.substring(0, eq), line.substring(eq + 1).replace("\"", ""));
                }
            }
        }
        return values;
    }

    /** Waits for a background run (FFmpeg's) to close this progress dialog. */
    public static void awaitDismissed(Dialog progress) throws InterruptedException {
        for (int i = 0; i < 600 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for a background run (FFmpeg's) to end in a screen of this class being started. */
    public static Intent awaitStarted(Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("no " + screen.getSimpleName() + " after the background run");
    }
}
