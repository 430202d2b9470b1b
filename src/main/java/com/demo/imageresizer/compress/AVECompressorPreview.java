/*
 * Previews one saved file full screen: a path ending in .jpg is shown in an ImageView, and any
 * other path plays in a VideoView with a seek bar and elapsed and total time labels. While the
 * video plays, a Handler runnable copies the player position into the seek bar, and a user drag
 * seeks the player. onPause stores the position in pauseDuration and onResume seeks back to it.
 * Share and delete first pause playback, then send the file through a FileProvider or delete it
 * after a confirmation dialog.
 */
package com.demo.imageresizer.compress;

import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.core.content.FileProvider;

import java.io.File;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import quickzip.shartine.mobile.R;

public class AVECompressorPreview extends AppCompatActivity {

    ImageView iv_play;

    ImageView iv_share;
    ImageView iv_delete;

    SeekBar seekBar;
    VideoView videoView;
    String video_path;
    /**
     * Play state kept by the click and completion handlers; togglePlayback reads it to decide
     * between pause and start.
     */
    boolean isPlaying=false;
    private  Boolean isImage=false;
    /**
     * Shared by share and delete: a tap on either clears it, so both are blocked until the 600 ms
     * reset runs.
     */
    private Boolean CLICK=true;

    TextView startTime;
    TextView endTime;

    /**
     * Created only in the video branch of onCreate, so it stays null for an image; togglePlayback
     * and onPause test it before use.
     */
    Handler handler_seekbar;
    Runnable runnable_seekbar;
    /**
     * Position in ms restored by onResume; it starts at 500 to match the first seek in onCreate
     * and is overwritten in onPause.
     */
    int pauseDuration=500;

    private TextView txt_VideoSize;

    private ImageView imageView;


    /**
     * Formats as mm:ss using whole minutes plus the leftover seconds, e.g. 125000 ms gives 2
     * minutes and 125 − 120 = 5 seconds, so "02:05". Minutes are not wrapped into hours, so 3
     * hours shows as "180:00".
     */
    public static String formateMillisecond_for_duration(long milliSeconds)
    {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliSeconds),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
    }


    @Override
    public void onBackPressed(){
        Log.d("dfkbjhdbjfgb",""+SUPER);

        {
            // Stops playback and the seek bar task before leaving, so the runnable stops reposting
            // itself.
            if (videoView != null && videoView.isPlaying())
            {
                iv_play.setVisibility(View.VISIBLE);
                videoView.pause();
                handler_seekbar.removeCallbacks(runnable_seekbar);
                isPlaying=false;

            }

            super.onBackPressed();
        }

    }

    private Boolean SUPER=false;


    @Override
    protected void onResume()
    {
        super.onResume();
        Log.d("PreViewBUG@#@#", "onResume");

        if (videoView != null)
        {
            // Returns to the position saved in onPause, or 500 ms on the first resume.
            videoView.seekTo(pauseDuration);
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Log.d("PreViewBUG@#@#", "onPause");

        if (videoView != null)
        {
            videoView.pause();
            isPlaying = false;
       }
        // The seek bar task exists only for a video.
        if (handler_seekbar != null)
            handler_seekbar.removeCallbacks(runnable_seekbar);

        pauseDuration=videoView.getCurrentPosition();

        if (iv_play!=null)
            iv_play.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the unit from the base-1024 logarithm, floor(log10(size) / log10(1024)). For example,
     * 1536 bytes gives group 1, and 1536 / 1024 = 1.5 gives "1.5 KB". Zero or a negative size
     * returns "0" with no unit.
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        iv_back = findViewById(R.id.iv_back_prew);
        iv_share = findViewById(R.id.iv_share_prew);
        iv_delete = findViewById(R.id.iv_delete_prew);
        iv_play = findViewById(R.id.iv_play_prew);
        seekBar = findViewById(R.id.seekbar_prew);
        videoView = findViewById(R.id.vv_prew);
        startTime = findViewById(R.id.start_time);
        endTime = findViewById(R.id.end_time);
        imageView=findViewById(com.airbnb.lottie.R.id.image);
        linearLayout=findViewById(R.id.seek_lay);
        video_path = getIntent().getStringExtra("VideoPath");
        txt_VideoSize = findViewById(R.id.txt_VideoSize);
        // The size is shown for both images and videos, because it is read before the type check.
        txt_VideoSize.setText("视频大小 : "+getFileSize(new File(video_path).length()));
        // Read from the "super" extra with a default of false; only onBackPressed uses it, in a
        // log line.
        SUPER=getIntent().getBooleanExtra("super",false);

        rel_play=findViewById(R.id.rl_play);
        // The whole play area is clickable, so it toggles playback as well as the play icon does.
        rel_play.setOnClickListener(this::togglePlayback);

        // 判断是显示图片还是播放视频
        if (new File(video_path).getName().endsWith(".jpg"))
        {
            // 图片
            isImage=true;
            // An image needs no seek row, player or play icon, so all three are hidden.
            imageView.setImageURI(Uri.parse("file://" + video_path));

            linearLayout.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            iv_play.setVisibility(View.GONE);
        }
        else
        {
            videoView.setOnPreparedListener(this::onVideoPrepared);
            videoView.setVideoPath(video_path);
            // The first shown position is 500 ms, the same spot onVideoCompleted returns to.
            videoView.seekTo(500);
            handler_seekbar = new Handler();
            runnable_seekbar = new Runnable()
            {
                @Override
                public void run()
                {
                    // While posted, the task reschedules itself every 1 ms. Pause, completion and
                    // back remove it, which stops the loop.
                    seekBar.setProgress(videoView.getCurrentPosition());
                    startTime.setText(formateMillisecond_for_duration(videoView.getCurrentPosition()));
                    handler_seekbar.postDelayed(this, 1);
                }
            };
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // Only user drags seek the player. The runnable's own setProgress calls also
                    // fire this listener and must not seek.
                    if (fromUser)
                    {
                        videoView.seekTo(progress);
                        startTime.setText(formateMillisecond_for_duration(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {

                }
            });
            iv_play.setOnClickListener(this::startPlayback);
            videoView.setOnCompletionListener(this::onVideoCompleted);
        }
        iv_back.setOnClickListener(this::onBackClicked);
        iv_share.setOnClickListener(this::shareVideo);
        iv_delete.setOnClickListener(this::showDeleteDialog);
}
    private RelativeLayout rel_play;



    /**
     * Also bound to the wrapper layout, so a tap anywhere on it plays or pauses. An image has no
     * seek bar task and nothing to play, so there a tap does nothing.
     */
    public void togglePlayback(View view)
    {
        if (handler_seekbar == null)
            return;
        // Pausing removes the runnable; starting posts it again and hides the play icon.
        if (isPlaying)
        {
            iv_play.setVisibility(View.VISIBLE);
            videoView.pause();
            handler_seekbar.removeCallbacks(runnable_seekbar);
            isPlaying = false;
        }
        else
        {
            isPlaying = true;
            videoView.start();
            handler_seekbar.postDelayed(runnable_seekbar, 1);
            iv_play.setVisibility(View.GONE);
        }
    }
    public void onVideoPrepared(MediaPlayer mp) {
        // The duration is only known once the player is prepared. The seek bar max is in ms, so
        // its progress maps directly to the player position.
        seekBar.setMax(videoView.getDuration());
        endTime.setText(formateMillisecond_for_duration(videoView.getDuration()));
    }
    /**
     * Same steps as the start branch of togglePlayback, but it does not check isPlaying first.
     */
    public void startPlayback(View view) {
        isPlaying = true;
        videoView.start();
        handler_seekbar.postDelayed(runnable_seekbar, 1);
        iv_play.setVisibility(View.GONE);
    }
    public void onVideoCompleted(MediaPlayer mp)
    {
        // Resets the UI to its starting state: the play icon shows, the task stops, the player
        // returns to 500 ms, and the bar and label go back to zero.
        iv_play.setVisibility(View.VISIBLE);
        handler_seekbar.removeCallbacks(runnable_seekbar);
        isPlaying = false;
        videoView.seekTo(500);
        seekBar.setProgress(0);
        startTime.setText("00:00");
    }
    public void onBackClicked(View view)
    {
        onBackPressed();
    }

    ImageView iv_back;

    public void shareVideo(View view)
    {
        if (CLICK)
        {
            CLICK=false;
            // Clears the tap guard again after 600 ms.
            new Handler().postDelayed(() ->
                    resetShareClick(), 600);
            if (videoView != null && videoView.isPlaying())
            {
                videoView.pause();
                isPlaying = false;
            }
            if (iv_play!=null)
                iv_play.setVisibility(View.VISIBLE);

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The content URI authority is the package name plus ".provider".
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(video_path));
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // The MIME type follows the .jpg check made in onCreate.
            if (isImage)
            {
                share.setType("image/*");
            }
            else
            {
                share.setType("video/*");
            }
            // Lets the chosen receiving app read the content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share via..."));
        }

    }

    public void resetShareClick(){
        CLICK=true;
    }

    public void showDeleteDialog(View view)
    {

        if (CLICK)
        {
            CLICK=false;
            new Handler().postDelayed(() ->
                    resetDeleteClick(), 600);
            if (videoView != null && videoView.isPlaying())
            {
                videoView.pause();
                isPlaying = false;
            }
            if (iv_play!=null)
                iv_play.setVisibility(View.VISIBLE);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您确定要删除吗?");
            builder.setCancelable(true);
            // Only the positive button deletes; cancel just closes the dialog.
            builder.setPositiveButton("确定", (dialog, which) -> deleteVideoFile(dialog,which));
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

    }

    public void resetDeleteClick(){
        CLICK=true;
    }

    public void deleteVideoFile(DialogInterface dialog, int which)
    {
        //你要删除的文件真实路径
        File file = new File(video_path);
        // If the file is already gone, the delete and the media scan are skipped, but the preview
        // still closes.
        if(file.exists())
        {
            file.delete();
            // 通知媒体库重新扫描该文件
            MediaScannerConnection.scanFile(this, new String[] {  video_path}, null, null);

        }
        // Leaves the preview after the delete, using the same path as the back button.
        onBackPressed();

    }



}
