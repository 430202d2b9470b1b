/*
 * Shows one saved result from the path in the "VideoPath" extra, either as a still image when the
 * file name ends in ".jpg" or as a video with a play overlay, a seek bar and elapsed and total
 * time labels. onCreate wires the views and listeners. Playback state lives in three places:
 * isPlaying, the seek bar task (handler_seekbar with runnable_seekbar) and pauseDuration, which
 * onPause saves and onResume seeks back to. Share and delete first pause a playing video, then
 * either hand the file to a chooser or, after confirmation, delete it and leave through
 * onBackPressed. The "super" extra decides whether back runs the normal activity behavior or goes
 * to rateDialog.
 */
package com.demo.imageresizer.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.concurrent.TimeUnit;

import quickzip.shartine.mobile.R;

public class AVEWaterMarkPreview extends AppCompatActivity {
    private ImageView iv_back, iv_share, iv_delete, iv_play;
    private VideoView videoView;
    private TextView startTime, endTime;
    private Toolbar toolbar;
    private Handler handler_seekbar;
    private Runnable runnable_seekbar;
    private SeekBar seekBar;
    private String video_path;
    private RelativeLayout rel_play;
    /**
     * Tracks whether playback was started here; togglePlayback reads it to choose between pause
     * and start.
     */
    private boolean isPlaying = false;
    /**
     * Position in milliseconds that onResume seeks to. It starts at 500, matching the seekTo(500)
     * in onCreate, and onPause overwrites it with the current position.
     */
    private int pauseDuration = 500;
    private ImageView imageView;
    private LinearLayout linearLayout;
    /**
     * Set in onCreate for a ".jpg" path; shareVideo uses it to pick the MIME type.
     */
    private Boolean isImage = false;
    /**
     * Debounce flag shared by share and delete. Whichever is tapped clears it, and a posted task
     * sets it back after 600 ms, so a second tap on either button within that window is ignored.
     */
    private Boolean CLICK = true;
    /**
     * Formats milliseconds as minutes:seconds, where seconds are what is left after the whole
     * minutes. For example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05".
     * Minutes are not wrapped into hours, so 3600000 ms gives "60:00".
     */
    public static String formateMillisecond_for_duration(long milliSeconds) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliSeconds), TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
    }

    @Override
    public void onBackPressed() {
        Log.d("dfkbjhdbjfgb",""+SUPER);
        // With the "super" extra set, a playing video is paused and the seek bar task stopped
        // before the normal back behavior runs.
        if(SUPER){
            if (videoView != null && videoView.isPlaying()) {
                iv_play.setVisibility(View.VISIBLE);
                videoView.pause();
                handler_seekbar.removeCallbacks(runnable_seekbar);
                isPlaying = false;
            }

            super.onBackPressed();
            return;
        }
        else
            if (videoView != null && videoView.isPlaying()) {
            iv_play.setVisibility(View.VISIBLE);
            videoView.pause();
            handler_seekbar.removeCallbacks(runnable_seekbar);
            isPlaying = false;
        }
        rateDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("PreViewBUG@#@#", "onResume");
        if (videoView != null) {
            // Restores the position saved by onPause, or 500 ms on the first resume.
            videoView.seekTo(pauseDuration);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d("PreViewBUG@#@#", "onPause");
        if (videoView != null) {
            videoView.pause();
            isPlaying = false;
        }
        // The seek bar task exists only for a video.
        if (handler_seekbar != null) {
            handler_seekbar.removeCallbacks(runnable_seekbar);
        }
        // Saved so that onResume can seek back to it when the activity returns.
        pauseDuration = videoView.getCurrentPosition();
        if (this.iv_play != null) {
            this.iv_play.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Read from the "super" intent extra in onCreate, defaulting to false.
     */
    private Boolean SUPER=false;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_preview_video);
        toolbar = findViewById(R.id.toolbar);
         setSupportActionBar(toolbar);
        iv_back = findViewById(R.id.iv_back_prew);
        iv_share = findViewById(R.id.iv_share_prew);
        iv_delete = findViewById(R.id.iv_delete_prew);
        iv_play = findViewById(R.id.iv_play_prew);
        seekBar = findViewById(R.id.seekbar_prew);
        videoView = findViewById(R.id.vv_prew);
        startTime = findViewById(R.id.start_time);
        endTime = findViewById(R.id.end_time);
        imageView = findViewById(com.airbnb.lottie.R.id.image);
        linearLayout = findViewById(R.id.seek_lay);
        video_path = getIntent().getStringExtra("VideoPath");
        SUPER= getIntent().getBooleanExtra("super", false);
        rel_play = findViewById(R.id.rl_play);
        rel_play.setOnClickListener(view ->

                togglePlayback(view));
        // Only the ".jpg" suffix marks an image. For an image, the seek row, the video view and
        // the play icon are hidden, and no seek bar handler is created, so handler_seekbar stays
        // null.
        if (new File(video_path).getName().endsWith(".jpg")) {
            this.isImage = true;
            this.imageView.setImageURI(Uri.parse("file://" + video_path));
            this.linearLayout.setVisibility(View.GONE);
            this.videoView.setVisibility(View.GONE);
            this.iv_play.setVisibility(View.GONE);
        } else {
            // Once the duration is known, the prepared listener sets the seek bar range and the
            // end-time label.
            videoView.setOnPreparedListener(mp -> onVideoPrepared(mp));
            videoView.setVideoPath(video_path);
            // Positions the video at 500 ms before any play, matching the starting value of
            // pauseDuration.
            videoView.seekTo(500);
            handler_seekbar = new Handler();
            // Reposts itself every 1 ms while playing. Each run copies the current position into
            // the seek bar and into the elapsed label. togglePlayback, onVideoCompleted, onPause
            // and the back handling remove it.
            runnable_seekbar = new Runnable() {
                @Override
                public void run() {
                    // Updating progress bar
                    seekBar.setProgress(videoView.getCurrentPosition());
                    startTime.setText(formateMillisecond_for_duration(videoView.getCurrentPosition()));
                    handler_seekbar.postDelayed(this, 1);
                }
            };

            // seeking if user touch seekbar

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user seek the video. Otherwise the task's own setProgress
                    // calls would trigger a seek on every tick.
                    if (fromUser) {
                        videoView.seekTo(progress);
                        startTime.setText(formateMillisecond_for_duration(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            iv_play.setOnClickListener(view -> startPlayback(view));
            videoView.setOnCompletionListener(mp -> onVideoCompleted(mp));
        }
        iv_back.setOnClickListener(view -> onBackArrowClicked(view));
        iv_share.setOnClickListener(view -> shareVideo(view));
        iv_delete.setOnClickListener(view -> confirmDelete(view));
    }

    /**
     * Shares the isPlaying flag and the seek bar task with startPlayback and onVideoCompleted, so
     * the overlay, the updates and the flag switch together.
     */
    public void togglePlayback(View view) {
        // The play area is bound for an image too, which has no seek bar task and nothing to play.
        if (handler_seekbar == null) {
            return;
        }
        if (isPlaying) {
            iv_play.setVisibility(View.VISIBLE);
            videoView.pause();
            handler_seekbar.removeCallbacks(runnable_seekbar);
            isPlaying = false;
        } else {
            isPlaying = true;
            videoView.start();
            handler_seekbar.postDelayed(runnable_seekbar, 1);
            iv_play.setVisibility(View.GONE);
        }
    }

    public void onVideoPrepared(MediaPlayer mp) {
        // The duration is in milliseconds, so seek bar progress values are milliseconds too.
        seekBar.setMax(videoView.getDuration());
        endTime.setText(formateMillisecond_for_duration(videoView.getDuration()));
    }

    /**
     * Bound to the play icon; unlike togglePlayback, it starts playback without checking
     * isPlaying.
     */
    public void startPlayback(View view) {
        isPlaying = true;
        videoView.start();
        handler_seekbar.postDelayed(runnable_seekbar, 1);
        iv_play.setVisibility(View.GONE);
    }

    /**
     * Returns to the stopped state: the overlay is shown and updates stop. The video goes back to
     * 500 ms while the bar and the label read zero.
     */
    public void onVideoCompleted(MediaPlayer mp) {
        iv_play.setVisibility(View.VISIBLE);
        handler_seekbar.removeCallbacks(runnable_seekbar);
        isPlaying = false;
        videoView.seekTo(500);
        seekBar.setProgress(0);
        startTime.setText("00:00");
    }

    public void onBackArrowClicked(View view) {
        onBackPressed();
    }

    public void shareVideo(View view) {
        if (CLICK == true) {
            CLICK = false;
            new Handler().postDelayed(
                    () -> resetShareClick(),
                    600);
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
                isPlaying = false;
            }
            if (iv_play != null) {
                iv_play.setVisibility(View.VISIBLE);
            }

            // The file is shared through a FileProvider URI with the authority
            // "<package>.provider" and a read grant, so the receiving app can open it without
            // direct path access.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AVEWaterMarkPreview.this, getPackageName() + ".provider", new File(video_path)));
            if (this.isImage) {
                shareIntent.setType("image/*");
            } else {
                shareIntent.setType("video/*");
            }
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share via..."));
        }
    }

    public void resetShareClick() {
        CLICK = true;
    }

    public void confirmDelete(View view) {
        if (CLICK == true) {
            CLICK = false;
            new Handler().postDelayed(
                    () -> resetDeleteClick(),
                    600);
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
                isPlaying = false;
            }
            if (iv_play != null) {
                iv_play.setVisibility(View.VISIBLE);
            }


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to delete?");
            builder.setPositiveButton("Yes", (dialog, which) -> deleteVideoFile(dialog, which));
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    public void resetDeleteClick() {
        CLICK = true;
    }

    /**
     * Deletes the file if it exists and asks the media scanner to rescan its path so media
     * listings drop it. It then goes through onBackPressed, which follows the same "super" branch
     * as a back press.
     */
    public void deleteVideoFile(DialogInterface dialog, int which) {
        File file = new File(video_path);
        if (file.exists()) {
            file.delete();
            MediaScannerConnection.scanFile(AVEWaterMarkPreview.this, new String[]{video_path}, null, null);
        }
        onBackPressed();
    }

    /**
     * Reads the rating counters and timestamps from the private "app_rater" preferences, using 1
     * or 0 as defaults for missing keys.
     */
    private void rateDialog() {
        SharedPreferences sharedPreferences = getSharedPreferences("app_rater", MODE_PRIVATE);
        sharedPreferences.getInt("total_launch_count", 1);
        sharedPreferences.getInt("never_count", 1);
         sharedPreferences.getInt("rate_count", 1);
        Long.valueOf(sharedPreferences.getLong("first_launch_date_time", 0));
        Long.valueOf(sharedPreferences.getLong("launch_date_time", 0));

    }
}
