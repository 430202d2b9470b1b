/*
 * Re-encodes a video chosen by the caller into a smaller file with FFmpegKit, after the user picks
 * a time range, an output size and a bitrate level. onCreate reads the input path, derives the
 * output extension, reads width, height, bitrate, frame rate and rotation from the file, and fills
 * eight scaled-size labels. The range seekbar, the size labels and spinner, and the bitrate
 * buttons and spinner only write fields: videoPlayerState, videowidthnew/videoheightnew and
 * selectedoption. compress() reads those fields, builds a libx264/aac command and runs it
 * asynchronously behind a progress dialog. On success a delayed runnable requests a media scan and
 * opens AVECompressorPreview with the new file; on cancel or failure the partial output is
 * deleted.
 */
package com.demo.imageresizer.compress;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.ahmedbadereldin.videotrimmer.customVideoViews.TileView;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.demo.imageresizer.model.AVEVideoPlayerState;
import com.demo.imageresizer.model.CrystalRangeSeekbar;
import com.demo.imageresizer.model.OnRangeSeekbarChangeListener;
import com.demo.imageresizer.utils.StorageUtils;
import com.demo.imageresizer.videotogif.HighLightArrayAdapter;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import quickzip.shartine.mobile.R;

/**
 * Views, the loaded video's metadata and the chosen output settings all live in fields; compress()
 * reads the settings once when it builds the command array, so a change made after Done does not
 * affect an encode already running.
 */
public class AVEMainCompressor extends AppCompatActivity
{
    String TAG = "adsLog";
    LinearLayout done;
    android.os.Handler handler1 = new android.os.Handler();
    
    private VideoView videoview;
    private ImageView bit_low, bit_med, bit_high, iVFrame;
    private TextView txt_res, txt_size, txt_bitrate, res_def, res_1, res_2, res_3, res_4, res_5, res_6, res_7, res_8;
    private Spinner spinner_bitrate, spinner_resolution;
    private android.widget.TextView tvStartVideo;
    private android.widget.TextView tvEndVideo;
    private Button btnPlayVideo;
    private ProgressDialog pd;
    private CrystalRangeSeekbar crystalRangeSeekbar;
    private TileView tileView;

    private String videoPath = "";
    private String fileExt;
    /**
     * Holds the selected range start and stop in milliseconds, as written by the range seekbar
     * listener; compress() turns getStart() and getDuration() into the -ss and -t arguments.
     */
    private AVEVideoPlayerState videoPlayerState = new AVEVideoPlayerState();
    private int duration = 0;

    /**
     * Main-thread handler, used to post runnable after a successful encode and by dismissAndGoBack
     * to remove its own pending posts.
     */
    private Handler handler = new Handler();

    /**
     * Dismisses the progress dialog if it is showing, removes any pending posts of itself from
     * handler, then goes through this class's onBackPressed, so the user still gets the discard
     * confirmation instead of leaving directly.
     */
    Runnable dismissAndGoBack = new Runnable() {
        @Override
        public void run() {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            handler.removeCallbacks(dismissAndGoBack);
            onBackPressed();
        }
    };
    /**
     * compress() sets this first to the output directory and then to the full file path; the
     * completion callbacks and runnable read it later to delete or publish the file, so a second
     * compress() call overwrites the path they will use.
     */
    private String outputPath;
    /**
     * Source width, height and bitrate in bits per second, read by Videodetail; they stay 0 if the
     * metadata cannot be parsed on the first load.
     */
    private int videowidth, videoheight,videobitrate;
    /**
     * Target settings: width and height start equal to the source and are overwritten by the size
     * labels, while compress() derives videobitratenew from videobitrate and selectedoption.
     */
    private int videowidthnew, videoheightnew,videobitratenew,videoframeratenew;


    private String[] bitrate_list = {"  低  ", "  中  ", "  高  "};
    /**
     * Spinner entries only: the size spinner listener ignores these strings and parses the text of
     * res_1..res_8 for the same position, so the numbers here do not set the output size.
     */
    private String[] resolution_list = {"默认", "320 x 518", "284 x 460", "249 x 403", "213 x 345", "178 x 288", "142 x 230", "106 x 172", "71 x 115"};
    private int VID_REQ_CODE = 1010;
    /**
     * compress() maps 1, 2 and 3 to 75%, 50% and 25% of the source bitrate; a 2,000,000 bit/s
     * source gives 1,500,000, 1,000,000 or 500,000. Both the image buttons and the bitrate spinner
     * write this value, and the last one used wins.
     */
    private int selectedoption = 1;//"1"=Low ; "2"=Medium ; "3"=High
    /**
     * Fallback of 24 frames per second, kept when no video track reports KEY_FRAME_RATE.
     */
    private int videoframerate = 24;
    private List<String> list_resolution = new ArrayList<>();
    private int rotationDegree;
    private String PROGPER="0";
    private float prog = 0;
    private boolean isPlay;

    private HighLightArrayAdapter bitrate_adapter, resolution_adapter;
    /**
     * Polls the playback position every 50 ms while the preview plays and pauses it once it
     * reaches the seekbar's upper value; it is created with the activity on the main thread, so
     * its messages run there.
     */
    private StateObserver videoStateObserver = new StateObserver();
    /**
     * The first tap (isPlay false) restarts playback from 0 ms; later taps toggle pause and
     * resume. isPlay goes back to false on completion, on a player error, or when the observer
     * stops playback at the range end, so the next tap restarts from 0 again.
     */
    View.OnClickListener onclickplayvideo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isPlay) {
                isPlay = true;


                if (videoview != null) {
                    videoview.seekTo(0);
                    videoview.start();

                    btnPlayVideo.setBackgroundResource(R.drawable.ic_pause);
                    // Starts the polling that stops playback at the selected end; a call made
                    // while a message is still waiting to be handled does nothing.
                    videoStateObserver.startVideoProgressObserving();
                }

            } else {
                if (videoview != null) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        btnPlayVideo.setBackgroundResource(R.drawable.ic_play);

                    } else {
                        videoview.start();
                        btnPlayVideo.setBackgroundResource(R.drawable.ic_pause);
                        videoStateObserver.startVideoProgressObserving();
                    }
                }
            }
        }
    };


    /**
     * Formats milliseconds as total minutes and remaining seconds, each at least two digits, and
     * minutes do not wrap at 60. For 125,000 ms: 2 minutes and 125 - 120 = 5 seconds give "02:05";
     * 3,700,000 ms gives "61:40".
     */
    public static String formatTimeUnit(long timeInMilliseconds) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds))
        );
    }

    /**
     * Picks the 1024-based unit from the base-1024 logarithm of the size and prints at most one
     * decimal. For 1,536 bytes, log10(1536)/log10(1024) is about 1.06, truncated to 1, so
     * 1536/1024 prints as "1.5 KB"; 500 bytes give "500 B". Zero or negative sizes, such as the 0
     * that File.length gives for a missing file, return "0" with no unit.
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compressor_activity_main);

       

        tileView = findViewById(R.id.timeLineView);


        initSpinners();

        findViewById(R.id.back).setOnClickListener(this::onBackButtonClicked);

        initViews();



        // The caller must pass the input file as the "VideoPath" extra; it is used as a plain file
        // system path by MediaMetadataRetriever, MediaExtractor and File below.
        videoPath = getIntent().getExtras().getString("VideoPath");

        // For .webm and .mpeg this shows a toast and calls finish(), but finish() does not end
        // onCreate, so the rest of the setup below still runs.
        setFileExt();

        videoPlayerState.reset();
        videoPlayerState.setFilename(videoPath);

        // Posted so the timeline thumbnails load after the view has been attached and laid out,
        // not during onCreate.
        tileView.post(new Runnable()
        {
            @Override
            public void run()
            {
                tileView.setVideo(Uri.parse(videoPath));
            }
        });



        videoview.setVideoPath(videoPath);

        // Order matters: initViews must already have bound the labels that Videodetail and
        // displaydetail write, and Videodetail must fill videobitrate, videowidth and videoheight
        // before displaydetail prints them and before initVideo reads the rotation.
        Videodetail(videoPath);
        initVideo();
        displaydetail();


        // Seeking to 300 ms puts a frame from near the start in the view before play; any
        // exception from this call is ignored.
        try {
            videoview.seekTo(300);
        } catch (Exception e) {
        }

        // These adapters replace the ones initSpinners already set from the same two arrays; the
        // listeners look up bitrate_adapter and resolution_adapter at selection time, so they use
        // these newer ones.
        bitrate_adapter = new HighLightArrayAdapter(AVEMainCompressor.this, R.layout.gif_spinner_item, bitrate_list);
        bitrate_adapter.setDropDownViewResource(R.layout.gif_spinner_dropdown_item);

        resolution_adapter = new HighLightArrayAdapter(AVEMainCompressor.this, R.layout.gif_spinner_item, resolution_list);
        resolution_adapter.setDropDownViewResource(R.layout.gif_spinner_dropdown_item);

        spinner_bitrate.setAdapter(bitrate_adapter);
        spinner_resolution.setAdapter(resolution_adapter);
    }

    public void onBackButtonClicked(View view)
    {
        onBackPressed();
    }

    /**
     * Binds both spinners and their selection listeners. The size listener reads res_1..res_8,
     * which initViews binds later in onCreate, so no selection event may be delivered before
     * initViews has run.
     */
    private void initSpinners()
    {
        spinner_bitrate = findViewById(R.id.spinner_bitrate);
        spinner_resolution = findViewById(R.id.spinner_resolution);

        spinner_bitrate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                bitrate_adapter.setSelection(position);
                // Spinner positions 0, 1 and 2 map to selectedoption 1, 2 and 3, the same values
                // the three bitrate image buttons set; any other position leaves it unchanged.
                if (position == 0) {
                    selectedoption = 1;
                }
                else if(position==1)
                {
                   selectedoption = 2;
                }
                else if(position==2)
                {
                    selectedoption = 3;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        spinner_resolution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                resolution_adapter.setSelection(position);

                // Position 0 restores the source size; positions 1..8 parse the matching label
                // res_N, which setResolution writes as "<width>X<height>". If that label has no
                // "X", for example because the source size was unknown and setResolution never
                // ran, the previous target size is kept.
                switch (position)
                {
                    case 0:
                    {
                        videowidthnew=videowidth;
                        videoheightnew=videoheight;
                        break;
                    }
                    case 1:
                    {
                        String result1 = res_1.getText().toString();
                        if (result1.contains("X"))
                        {
                            // Splitting "1152X648" on "X" gives "1152" and "648"; each half must
                            // be a plain integer or parseInt throws.
                            String[] words=result1.split("X");
                            videowidthnew=Integer.parseInt(words[0]);
                            videoheightnew=Integer.parseInt(words[1]);
                        }
                        break;
                    }
                    case 2:
                    {
                        String result2 = res_2.getText().toString();
                        if(result2.contains("X"))
                        {
                            String[] words=result2.split("X");
                            videowidthnew=Integer.parseInt(words[0]);
                            videoheightnew=Integer.parseInt(words[1]);
                        }
                        break;
                    }
                    case 3:
                    {
                        String result3 = res_3.getText().toString();
                        if(result3.contains("X"))
                        {
                            String[] words=result3.split("X");
                            videowidthnew=Integer.parseInt(words[0]);
                            videoheightnew=Integer.parseInt(words[1]);
                        }
                        break;
                    }
                    case 4:
                    {
                        String result4 = res_4.getText().toString();
                        if(result4.contains("X"))
                        {
                            String[] words=result4.split("X");
                            videowidthnew=Integer.parseInt(words[0]);
                            videoheightnew=Integer.parseInt(words[1]);
                        }
                        break;
                    }
                    case 5:
                    {
                        String result5 = res_5.getText().toString();
                        if(result5.contains("X"))
                        {
                            String[] words=result5.split("X");
                            videowidthnew=Integer.parseInt(words[0]);
                            videoheightnew=Integer.parseInt(words[1]);
                        }
                        break;
                    }
                    case 6:
                    {
                        String result6 = res_6.getText().toString();
                        if(result6.contains("X"))
                        {
                            String[] words=result6.split("X");
                            videowidthnew=Integer.parseInt(words[0]);
                            videoheightnew=Integer.parseInt(words[1]);
                        }
                        break;
                    }
                    case 7:
                    {
                        String result7 = res_7.getText().toString();
                        if(result7.contains("X"))
                        {
                            String[] words=result7.split("X");
                            videowidthnew=Integer.parseInt(words[0]);
                            videoheightnew=Integer.parseInt(words[1]);
                        }
                        break;
                    }
                    case 8:
                    {
                        String result8 = res_8.getText().toString();
                        if(result8.contains("X"))
                        {
                            String[] words=result8.split("X");
                            videowidthnew=Integer.parseInt(words[0]);
                            videoheightnew=Integer.parseInt(words[1]);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        bitrate_adapter = new HighLightArrayAdapter(AVEMainCompressor.this, R.layout.gif_spinner_item, bitrate_list);
        bitrate_adapter.setDropDownViewResource(R.layout.gif_spinner_dropdown_item);

        resolution_adapter = new HighLightArrayAdapter(AVEMainCompressor.this, R.layout.gif_spinner_item, resolution_list);
        resolution_adapter.setDropDownViewResource(R.layout.gif_spinner_dropdown_item);

        spinner_bitrate.setAdapter(bitrate_adapter);
        spinner_resolution.setAdapter(resolution_adapter);
    }
    /**
     * Sets fileExt from the path suffix, matching only the all-lower-case or all-upper-case
     * spelling, so a name such as "clip.Mp4" leaves fileExt unset. compress() uses fileExt as the
     * output file's extension, and FFmpeg chooses the output container from that extension.
     */
    private void setFileExt() {
        if (videoPath != null) {
            if (videoPath.endsWith(".mp4") || videoPath.endsWith(".MP4")) // checking  filepath contains .mp4 or not
            {
                fileExt = ".mp4";
            }
            if (videoPath.endsWith(".mkv") || videoPath.endsWith(".MKV")) {
                fileExt = ".mkv";
            }
            if (videoPath.endsWith(".3gp") || videoPath.endsWith(".3GP")) {
                fileExt = ".3gp";
            }

            if (videoPath.endsWith(".flv") || videoPath.endsWith(".FLV")) {
                fileExt = ".flv";
            }

            if (videoPath.endsWith(".webm") || videoPath.endsWith(".WEBM")) {
                fileExt = ".webm";
                Toast.makeText(getApplicationContext(), "Video format not supported..", Toast.LENGTH_SHORT).show();
                finish();
            }

            if (videoPath.endsWith(".mov") || videoPath.endsWith(".MOV")) {
                fileExt = ".mov";
            }

            if (videoPath.endsWith(".m4v") || videoPath.endsWith(".M4V")) {
                fileExt = ".m4v";
            }
            if (videoPath.endsWith(".mpeg") || videoPath.endsWith(".MPEG")) {
                fileExt = ".mpeg";
                Toast.makeText(getApplicationContext(), "Video format not supported..", Toast.LENGTH_SHORT).show();
                finish();
            }

            if (videoPath.endsWith(".avi") || videoPath.endsWith(".AVI"))
            {
                fileExt = ".avi";
            }
        }
    }


    /**
     * Sets the player listeners and reads the rotation angle that compress() later uses to swap
     * the target width and height. Videodetail has already filled the size labels by then, so the
     * rotation does not affect their values.
     */
    void initVideo()
    {
        videoview.setVideoPath(videoPath);
        videoview.setOnErrorListener(this::onVideoError);
        videoview.setOnPreparedListener(this::onVideoPrepared);
        videoview.setOnCompletionListener(this::onVideoCompleted);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        retriever.setDataSource(videoPath);

        // On API levels above JELLY_BEAN the angle comes from METADATA_KEY_VIDEO_ROTATION, usually
        // 0, 90, 180 or 270; older levels treat the video as unrotated.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
        {
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            rotationDegree = Integer.valueOf(rotation);
        }
        else
        {
            rotationDegree=0;
        }
        // release() is declared to throw IOException on newer platform levels, hence the catch.
        try { retriever.release(); } catch (IOException ignored) { }
    }

    /**
     * Any playback error is treated as an unsupported format: the activity shows a toast and
     * closes.
     */
    public boolean onVideoError(MediaPlayer mp, int what, int extra)
    {
        isPlay = false;
        Toast.makeText(getApplicationContext(), "Video format not supported..", Toast.LENGTH_SHORT).show();
        finish();

        // Returning true tells MediaPlayer the error was handled, so the completion listener is
        // not called after it.
        return true;
    }

    /**
     * The range seekbar is configured here because only a prepared player knows the duration. Each
     * change seeks the preview to the new start, shows both ends in H:MM:SS form, for example min
     * 12,500 as "00:00:12", and stores start and stop in videoPlayerState for compress().
     */
    public void onVideoPrepared(MediaPlayer mp)
    {
        crystalRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue)
            {
                videoview.seekTo(minValue.intValue());
                tvStartVideo.setText(getTimeForTrackFormat(minValue.intValue(), true));
                tvEndVideo.setText(getTimeForTrackFormat(maxValue.intValue(), true));
                videoPlayerState.setStart(minValue.intValue());
                videoPlayerState.setStop(maxValue.intValue());
            }
        });
        // Bounds run from 0 to mp.getDuration() in milliseconds, so a 60-second clip gives
        // 0..60,000; setGap and setMinStartValue both receive 5,000 ms.
        crystalRangeSeekbar.setDataType(2).apply();
        crystalRangeSeekbar.setMinValue(0).apply();
        crystalRangeSeekbar.setMaxValue(mp.getDuration()).apply();
        crystalRangeSeekbar.setGap(5 * 1000).apply();
        crystalRangeSeekbar.setMinStartValue(5 * 1000).apply();
        crystalRangeSeekbar.setMaxStartValue(mp.getDuration()).apply();

        videoview.seekTo(300);
    }

    /**
     * Resets the play icon and isPlay so the next tap restarts from 0 ms, and seeks to 100 ms so
     * an early frame is shown.
     */
    public void onVideoCompleted(MediaPlayer mp)
    {
        btnPlayVideo.setBackgroundResource(R.drawable.ic_play);
        videoview.seekTo(100);
        tvStartVideo.setText("00:00");
        isPlay = false;
    }

    /**
     * Binds the views and wires the Done button, the play button, three bitrate buttons and nine
     * size labels (res_def plus res_1..res_8) to their handlers.
     */
    void initViews()
    {

        done=findViewById(R.id.done);
        done.setOnClickListener(this::onDoneClicked);

        videoview = findViewById(R.id.videoView1);
        iVFrame = findViewById(R.id.ivScreen);
        crystalRangeSeekbar = findViewById(R.id.rangeSeekbar5);
        tvStartVideo = findViewById(R.id.tvStartVideo);
        tvEndVideo = findViewById(R.id.tvEndVideo);
        btnPlayVideo =findViewById(R.id.btnPlayVideo);
        btnPlayVideo.setOnClickListener(onclickplayvideo);
        bit_low = findViewById(R.id.bitrate_low);
        bit_low.setOnClickListener(this::onBitrateLowClicked);

        bit_med = findViewById(R.id.bitrate_medium);
        bit_med.setOnClickListener(this::onBitrateMediumClicked);

        bit_high = findViewById(R.id.bitrate_high);
        bit_high.setOnClickListener(this::onBitrateHighClicked);

        res_def = findViewById(R.id.res_def);
        res_def.setOnClickListener(this::onDefaultResolutionClicked);

        res_1 = findViewById(R.id.res_1);
        res_1.setOnClickListener(this::onResolution1Clicked);

        res_2 = findViewById(R.id.res_2);
        res_2.setOnClickListener(this::onResolution2Clicked);

        res_3 = findViewById(R.id.res_3);
        res_3.setOnClickListener(this::onResolution3Clicked);

        res_4 = findViewById(R.id.res_4);
        res_4.setOnClickListener(this::onResolution4Clicked);

        res_5 = findViewById(R.id.res_5);
        res_5.setOnClickListener(this::onResolution5Clicked);

        res_6 = findViewById(R.id.res_6);
        res_6.setOnClickListener(this::onResolution6Clicked);

        res_7 = findViewById(R.id.res_7);
        res_7.setOnClickListener(this::onResolution7Clicked);

        res_8 = findViewById(R.id.res_8);
        res_8.setOnClickListener(this::onResolution8Clicked);

        txt_res = findViewById(R.id.txt_res);
        txt_size = findViewById(R.id.txt_size);
        txt_bitrate = findViewById(R.id.txt_bitrate);
    }

    public void onDoneClicked(View view)
    {
        compress();
    }

    /**
     * Each bitrate handler sets selectedoption to 1, 2 or 3 and marks only the tapped button with
     * the selected drawable; it does not move the bitrate spinner.
     */
    public void onBitrateLowClicked(View view)
    {
        selectedoption = 1;
        bit_low.setImageDrawable(getResources().getDrawable(R.drawable.collage_button_selected));
        bit_med.setImageDrawable(getResources().getDrawable(R.drawable.collage_button_normal));
        bit_high.setImageDrawable(getResources().getDrawable(R.drawable.collage_button_normal));
    }

    public void onBitrateMediumClicked(View view)
    {
        selectedoption = 2;
        bit_low.setImageDrawable(getResources().getDrawable(R.drawable.collage_button_normal));
        bit_med.setImageDrawable(getResources().getDrawable(R.drawable.collage_button_selected));
        bit_high.setImageDrawable(getResources().getDrawable(R.drawable.collage_button_normal));
    }

    public void onBitrateHighClicked(View view)
    {
        selectedoption = 3;
        bit_low.setImageDrawable(getResources().getDrawable(R.drawable.collage_button_normal));
        bit_med.setImageDrawable(getResources().getDrawable(R.drawable.collage_button_normal));
        bit_high.setImageDrawable(getResources().getDrawable(R.drawable.collage_button_selected));
    }

    /**
     * Resets the target size to the source size and highlights res_def in colorPrimary while
     * greying the eight scaled labels.
     */
    public void onDefaultResolutionClicked(View view)
    {
        videowidthnew = videowidth;
        videoheightnew = videoheight;
        res_def.setTextColor(getResources().getColor(R.color.colorPrimary));
        res_1.setTextColor(getResources().getColor(R.color.light_gray));
        res_2.setTextColor(getResources().getColor(R.color.light_gray));
        res_3.setTextColor(getResources().getColor(R.color.light_gray));
        res_4.setTextColor(getResources().getColor(R.color.light_gray));
        res_5.setTextColor(getResources().getColor(R.color.light_gray));
        res_6.setTextColor(getResources().getColor(R.color.light_gray));
        res_7.setTextColor(getResources().getColor(R.color.light_gray));
        res_8.setTextColor(getResources().getColor(R.color.light_gray));
    }

    /**
     * Each res_N handler parses its own label into videowidthnew and videoheightnew and highlights
     * only that label. With a 1280x720 source res_1 holds "1152X648", so a tap sets 1152 and 648;
     * a label without "X" changes only the colours.
     */
    public void onResolution1Clicked(View view)
    {
        String result1 = res_1.getText().toString();
        if (result1.contains("X"))
        {
            String[] words=result1.split("X");
            videowidthnew=Integer.parseInt(words[0]);
            videoheightnew=Integer.parseInt(words[1]);
        }

        res_def.setTextColor(getResources().getColor(R.color.light_gray));
        res_1.setTextColor(getResources().getColor(R.color.colorPrimary));
        res_2.setTextColor(getResources().getColor(R.color.light_gray));
        res_3.setTextColor(getResources().getColor(R.color.light_gray));
        res_4.setTextColor(getResources().getColor(R.color.light_gray));
        res_5.setTextColor(getResources().getColor(R.color.light_gray));
        res_6.setTextColor(getResources().getColor(R.color.light_gray));
        res_7.setTextColor(getResources().getColor(R.color.light_gray));
        res_8.setTextColor(getResources().getColor(R.color.light_gray));
    }

    public void onResolution2Clicked(View view)
    {
        String result2 = res_2.getText().toString();
        if(result2.contains("X"))
        {
            String[] words=result2.split("X");
            videowidthnew=Integer.parseInt(words[0]);
            videoheightnew=Integer.parseInt(words[1]);
        }

        res_def.setTextColor(getResources().getColor(R.color.light_gray));
        res_1.setTextColor(getResources().getColor(R.color.light_gray));
        res_2.setTextColor(getResources().getColor(R.color.colorPrimary));
        res_3.setTextColor(getResources().getColor(R.color.light_gray));
        res_4.setTextColor(getResources().getColor(R.color.light_gray));
        res_5.setTextColor(getResources().getColor(R.color.light_gray));
        res_6.setTextColor(getResources().getColor(R.color.light_gray));
        res_7.setTextColor(getResources().getColor(R.color.light_gray));
        res_8.setTextColor(getResources().getColor(R.color.light_gray));
    }

    public void onResolution3Clicked(View view)
    {
        String result3 = res_3.getText().toString();
        if(result3.contains("X"))
        {
            String[] words=result3.split("X");
            videowidthnew=Integer.parseInt(words[0]);
            videoheightnew=Integer.parseInt(words[1]);
        }

        res_def.setTextColor(getResources().getColor(R.color.light_gray));
        res_1.setTextColor(getResources().getColor(R.color.light_gray));
        res_2.setTextColor(getResources().getColor(R.color.light_gray));
        res_3.setTextColor(getResources().getColor(R.color.colorPrimary));
        res_4.setTextColor(getResources().getColor(R.color.light_gray));
        res_5.setTextColor(getResources().getColor(R.color.light_gray));
        res_6.setTextColor(getResources().getColor(R.color.light_gray));
        res_7.setTextColor(getResources().getColor(R.color.light_gray));
        res_8.setTextColor(getResources().getColor(R.color.light_gray));
    }

    public void onResolution4Clicked(View view)
    {
        String result4 = res_4.getText().toString();
        if(result4.contains("X"))
        {
            String[] words=result4.split("X");
            videowidthnew=Integer.parseInt(words[0]);
            videoheightnew=Integer.parseInt(words[1]);
        }

        res_def.setTextColor(getResources().getColor(R.color.light_gray));
        res_1.setTextColor(getResources().getColor(R.color.light_gray));
        res_2.setTextColor(getResources().getColor(R.color.light_gray));
        res_3.setTextColor(getResources().getColor(R.color.light_gray));
        res_4.setTextColor(getResources().getColor(R.color.colorPrimary));
        res_5.setTextColor(getResources().getColor(R.color.light_gray));
        res_6.setTextColor(getResources().getColor(R.color.light_gray));
        res_7.setTextColor(getResources().getColor(R.color.light_gray));
        res_8.setTextColor(getResources().getColor(R.color.light_gray));
    }

    public void onResolution5Clicked(View view)
    {
        String result5 = res_5.getText().toString();
        if(result5.contains("X"))
        {
            String[] words=result5.split("X");
            videowidthnew=Integer.parseInt(words[0]);
            videoheightnew=Integer.parseInt(words[1]);
        }

        res_def.setTextColor(getResources().getColor(R.color.light_gray));
        res_1.setTextColor(getResources().getColor(R.color.light_gray));
        res_2.setTextColor(getResources().getColor(R.color.light_gray));
        res_3.setTextColor(getResources().getColor(R.color.light_gray));
        res_4.setTextColor(getResources().getColor(R.color.light_gray));
        res_5.setTextColor(getResources().getColor(R.color.colorPrimary));
        res_6.setTextColor(getResources().getColor(R.color.light_gray));
        res_7.setTextColor(getResources().getColor(R.color.light_gray));
        res_8.setTextColor(getResources().getColor(R.color.light_gray));
    }

    public void onResolution6Clicked(View view)
    {
        String result6 = res_6.getText().toString();
        if(result6.contains("X"))
        {
            String[] words=result6.split("X");
            videowidthnew=Integer.parseInt(words[0]);
            videoheightnew=Integer.parseInt(words[1]);
        }

        res_def.setTextColor(getResources().getColor(R.color.light_gray));
        res_1.setTextColor(getResources().getColor(R.color.light_gray));
        res_2.setTextColor(getResources().getColor(R.color.light_gray));
        res_3.setTextColor(getResources().getColor(R.color.light_gray));
        res_4.setTextColor(getResources().getColor(R.color.light_gray));
        res_5.setTextColor(getResources().getColor(R.color.light_gray));
        res_6.setTextColor(getResources().getColor(R.color.colorPrimary));
        res_7.setTextColor(getResources().getColor(R.color.light_gray));
        res_8.setTextColor(getResources().getColor(R.color.light_gray));
    }

    public void onResolution7Clicked(View view)
    {
        String result7 = res_7.getText().toString();
        if(result7.contains("X"))
        {
            String[] words=result7.split("X");
            videowidthnew=Integer.parseInt(words[0]);
            videoheightnew=Integer.parseInt(words[1]);
        }

        res_def.setTextColor(getResources().getColor(R.color.light_gray));
        res_1.setTextColor(getResources().getColor(R.color.light_gray));
        res_2.setTextColor(getResources().getColor(R.color.light_gray));
        res_3.setTextColor(getResources().getColor(R.color.light_gray));
        res_4.setTextColor(getResources().getColor(R.color.light_gray));
        res_5.setTextColor(getResources().getColor(R.color.light_gray));
        res_6.setTextColor(getResources().getColor(R.color.light_gray));
        res_7.setTextColor(getResources().getColor(R.color.colorPrimary));
        res_8.setTextColor(getResources().getColor(R.color.light_gray));
    }

    public void onResolution8Clicked(View view)
    {
        String result8 = res_8.getText().toString();
        if(result8.contains("X"))
        {
            String[] words=result8.split("X");
            videowidthnew=Integer.parseInt(words[0]);
            videoheightnew=Integer.parseInt(words[1]);
        }

        res_def.setTextColor(getResources().getColor(R.color.light_gray));
        res_1.setTextColor(getResources().getColor(R.color.light_gray));
        res_2.setTextColor(getResources().getColor(R.color.light_gray));
        res_3.setTextColor(getResources().getColor(R.color.light_gray));
        res_4.setTextColor(getResources().getColor(R.color.light_gray));
        res_5.setTextColor(getResources().getColor(R.color.light_gray));
        res_6.setTextColor(getResources().getColor(R.color.light_gray));
        res_7.setTextColor(getResources().getColor(R.color.light_gray));
        res_8.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Reads size and bitrate with MediaMetadataRetriever and the frame rate with MediaExtractor,
     * then fills the scaled labels when both dimensions are positive. A failing setDataSource is
     * only logged; the size reads below then fail inside their try, and width and height keep
     * their earlier values.
     */
    private void Videodetail(String vpath)
    {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

        try {
            metaRetriever.setDataSource(vpath);
        } catch (Exception e) {
            Log.e("fjv","Eexception in mediametadate message: " + e.getMessage());
        }

        String bitrate = "";
        // Bitrate, width and height share one try. A missing bitrate counts as 0 (FFmpeg then
        // picks the rate), so width and height are still read; an unparsable one leaves them at
        // their previous values (0 on first load), which then skips setResolution below.
        // METADATA_KEY_BITRATE is in bits per second.
        try {
            bitrate = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            videobitrate = bitrate == null ? 0 : Integer.parseInt(bitrate);

            String width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            videowidth = Integer.parseInt(width);

            String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            videoheight = Integer.parseInt(height);
        } catch (Exception e) { }

        try
        {
            try
            {
                Log.i(TAG, "initCodec");

                // Scans every track; each video track that declares KEY_FRAME_RATE overwrites
                // videoframerate, so with several video tracks the last one wins. An IOException
                // here is printed and the size step below still runs.
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(vpath);
                int numTracks = extractor.getTrackCount();

                for (int i = 0; i < numTracks; ++i)
                {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("video/"))
                    {
                        if (format.containsKey(MediaFormat.KEY_FRAME_RATE))
                        {
                            videoframerate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                        }
                    }
                }
                extractor.release();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
            metaRetriever.release();
            // Only with both sides known are the targets reset to the source size and the eight
            // labels filled; otherwise the targets and the labels keep whatever they held before.
            if(videowidth > 0 && videoheight > 0)
            {
                videowidthnew=videowidth;
                videoheightnew=videoheight;
                setResolution(videowidthnew,videoheightnew);
            }
        }
        catch (Throwable e)
        {
            // Any other error, including one thrown by setResolution or by the first release, ends
            // here with a second release attempt and nothing else.
            try { metaRetriever.release(); } catch (IOException ignored) { }
        }
    }

    /**
     * Shows the source file size, resolution and bitrate, and resets videobitratenew to the source
     * bitrate until compress() recomputes it.
     */
    private void displaydetail()
    {
        videobitratenew=videobitrate;
        long filesize=new File(videoPath).length();
        String videosize=getFileSize(filesize);
        txt_size.setText(videosize);
        txt_res.setText(videowidth+" x "+videoheight);
        // videobitrate is in bits per second, so integer division by 8,000 gives whole kilobytes
        // per second: 2,000,000 bit/s shows "250kb/s".
        txt_bitrate.setText(videobitrate/8000+"kb/s");
    }

    /**
     * Builds sizes at 90% down to 20% of the given size in steps of 10%, appends each to
     * list_resolution and, after every step, rewrites the labels from that list, so res_N shows
     * the N-th entry. The double loop variable picks up rounding error (0.7000000000000001 and so
     * on), which leaves it just above 0.2 on the eighth pass, so the loop adds exactly eight
     * entries.
     */
    private void setResolution(int wdt, int hgt)
    {
        for (double amount = 0.9; amount > 0.2; amount -= 0.1)
        {
            // Labels use an upper-case "X" with no spaces because the click and spinner handlers
            // split on "X" and parse both halves as ints. Each side is rounded down to an even
            // number, which libx264 needs. Example: 1280x720 at 0.9 gives "1152X648", 480x270
            // gives "432X242", and the last step for 1280x720 gives "256X144".
            String res=""+(int)(wdt*amount)/2*2+"X"+(int)(hgt*amount)/2*2;
            list_resolution.add(res);

            // Assigns list entries to the labels in order; entries past the eighth have no label.
            int j=1;
            for(String s : list_resolution)
            {
                switch (j)
                {
                    case 1:
                        res_1.setText(s);
                        break;
                    case 2:
                        res_2.setText(s);
                        break;
                    case 3:
                        res_3.setText(s);
                        break;
                    case 4:
                        res_4.setText(s);
                        break;
                    case 5:
                        res_5.setText(s);
                        break;
                    case 6:
                        res_6.setText(s);
                        break;
                    case 7:
                        res_7.setText(s);
                        break;
                    case 8:
                        res_8.setText(s);
                        break;
                }
                j++;
            }
        }
    }

    /**
     * Runs on the main thread through handler one second after a successful encode. It closes the
     * dialog, asks the media scanner to index the new file, and opens AVECompressorPreview with
     * the output path and isfrommain set, adding NEW_TASK and CLEAR_TOP to the intent.
     */
    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            if(pd!=null && pd.isShowing())
            {
                pd.dismiss();
            }
            Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri1 = Uri.fromFile(new File(outputPath));
            intent1.setData(uri1);
            sendBroadcast(intent1);

            // On KitKat and later a scan request is sent for the file; older levels send
            // ACTION_MEDIA_MOUNTED for it instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(outputPath));
                intent.setData(uri);
                sendBroadcast(intent);
            }
            else
            {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(outputPath))));
            }

            Intent intent = new Intent(AVEMainCompressor.this, AVECompressorPreview.class);
            intent.putExtra("VideoPath",outputPath);
            intent.putExtra("isfrommain",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AVEMainCompressor.this.startActivity(intent);
        }
    };

    /**
     * Integer percentage of val out of val2, capped at 100: 15,000 of 60,000 gives 15,000 * 100 /
     * 60,000 = 25. Because the division is in float, a val2 of 0 does not throw: a positive val
     * gives Infinity, which casts to Integer.MAX_VALUE and is capped to 100, and 0/0 gives NaN,
     * which casts to 0.
     */
    public int Get_Percentages(int val, int val2) {
        int proc;
        proc = (int) (val * 100.0f / val2);
        if (proc >= 100) {
            return 100;
        } else {
            return proc;
        }
    }

    /**
     * Pauses the preview, builds the output path and target bitrate, swaps the target size for
     * 90-degree videos and starts the encode asynchronously; the callbacks then report progress in
     * the dialog and handle success, cancel or failure.
     */
    void compress()
    {
        if(videoview != null)
            if(videoview.isPlaying())
            {
                videoview.pause();
                btnPlayVideo.setBackgroundResource(R.drawable.ic_play);
            }


        // The output folder is the package storage directory that StorageUtils returns for
        // directory_name plus compressor_sub_directory; mkdirs creates it when it is missing.
        StorageUtils storageUtils = new StorageUtils(this);
        String dirPath = getResources().getString(R.string.directory_name) + getResources().getString(R.string.compressor_sub_directory);
        File dir = storageUtils.getPackageStorageDir(dirPath);
        outputPath = dir.getAbsolutePath();

        File file = new File(AVEMainCompressor.this.outputPath);
        if (!file.exists())
            file.mkdirs();

        // Each run gets a fresh name from the current time in milliseconds, such as
        // Compress_<millis>.mp4 for an mp4 input; on a name clash -y makes FFmpeg overwrite the
        // old file.
        outputPath = file.getAbsolutePath() + "/Compress_" + System.currentTimeMillis() + fileExt;
        // Integer arithmetic: a 1,234,567 bit/s source at option 2 gives 1,234,567 * 50 / 100 =
        // 617,283, and a source bitrate of 0 stays 0 at every option.
        if(selectedoption==1)
        {
            videobitratenew=(videobitrate*75)/100;
        }
        else if(selectedoption==2)
        {
            videobitratenew=(videobitrate*50)/100;
        }
        else if(selectedoption==3)
        {
            videobitratenew=(videobitrate*25)/100;
        }

        // Only a 90-degree rotation swaps the targets, so a 1280x720 video stored at 90 degrees is
        // passed to -s as 720x1280.
        if(rotationDegree==90)
        {
            Log.d("dbjdfb",""+"Rotation-->"+rotationDegree);
            int tempW = videoheightnew;
            int tempH = videowidthnew;

            videowidthnew=tempW;
            videoheightnew=tempH;
        }

        // Seconds as float strings for -ss and -t; 12,500 ms becomes "12.5".
        final String start = String.valueOf(videoPlayerState.getStart() / 1000f);
        final String duration = String.valueOf(videoPlayerState.getDuration() / 1000f);
        int halfFrameRate = videoframerate / 2;

        // Placing -ss before -i seeks in the input before decoding; -s takes WIDTHxHEIGHT with a
        // lower-case x, and -b:v takes the bitrate in bits per second as a plain number.
        String command[]= {"-y","-ss", start, "-t", duration, "-i", videoPath,"-c:v", "libx264","-c:a", "aac","-s", videowidthnew+"x"+videoheightnew, "-preset", "ultrafast", "-b:v",videobitratenew+"",outputPath};
        // dura is this difference in whole seconds by integer division and serves only as the
        // denominator of the progress percentage; a difference under one second gives 0.
        this.duration = videoPlayerState.getDuration() - videoPlayerState.getStart();
        final int dura = this.duration/1000;
        // The dialog cannot be cancelled by the user; the completion callback, runnable or
        // dismissAndGoBack dismisses it.
        pd = new ProgressDialog(this,R.style.AppDialogTheme);

        pd.setMessage("正在压缩 ...");

        pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#242145")));
        pd.setCancelable(false);
        pd.show();
        // executeAsync returns at once; the three lambdas receive the finished session, each log
        // line and periodic statistics, so any view update inside them goes through runOnUiThread
        // or handler.
        FFmpegKit.executeAsync(command,
                session -> {



                    session.getState();
                    ReturnCode returnCode = session.getReturnCode();

                    // Besides success and cancel, every other return code takes the failure
                    // branch.
                    if (returnCode.isSuccess())
                    {

                        if(pd != null && pd.isShowing())
                        {
                            pd.dismiss();
                        }
                        // Waits one second before publishing the file and switching screens;
                        // handler belongs to the main thread, so runnable runs there.
                        handler.postDelayed(runnable, 1000);

                        // SUCCESS



                    }
                    else if (returnCode.isCancel())
                    {

                        // A cancelled session may leave a partial file, so it is deleted before
                        // the dialog closes; no message is shown for a cancel.
                        final File file_out = new File(outputPath);

                        if (file_out.exists())
                        {
                            file_out.delete();
                        }

                        if(pd != null && pd.isShowing()){
                            pd.dismiss();
                        }


                        // CANCEL
                    }
                    else
                    {

                        // As with a cancel, any partial output is deleted first.
                        final File file_out = new File(outputPath);
                        if (file_out.exists())
                        {
                            file_out.delete();
                        }
                        if(pd != null && pd.isShowing()){
                            pd.dismiss();
                        }

                        // compression failed; this callback runs on FFmpeg's thread, which has no Looper
                        runOnUiThread(() -> Toast.makeText(AVEMainCompressor.this, "Something went wrong!", Toast.LENGTH_SHORT).show());
                    }




                }, log -> {
                    Log.e("HelloTestThere","apply_log " +log.getMessage());


                }, statistics ->
                {
                    Log.e("HelloTestThere","apply_log---statics " +statistics.getTime());

                    // statistics.getTime() is the encoded position in milliseconds: 9,000 ms into
                    // a 30-second selection gives 9,000 * 100 / 30,000 = 30 %. The dialog is a
                    // view, so its message is updated on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            pd.setMessage("正在压缩..."+Get_Percentages(statistics.getTime(), (dura * 1000))+" %");
                        }
                    });


                });

    }

    /**
     * Clears the keep-screen-on flag, and if the preview is playing, pauses it and resets the icon
     * whenever the activity leaves the foreground; onDestroy and onBackPressed begin with the same
     * steps.
     */
    @Override
    protected void onPause()
    {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(videoview != null)
            if(videoview.isPlaying())
            {
                videoview.pause();
                btnPlayVideo.setBackgroundResource(R.drawable.ic_play);
            }
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(videoview != null)
            if(videoview.isPlaying())
            {
                videoview.pause();
                btnPlayVideo.setBackgroundResource(R.drawable.ic_play);
            }
        super.onDestroy();
    }

    /**
     * Back does not leave directly: it pauses the preview and shows a confirm dialog whose
     * positive button calls onDiscardConfirmed, while the negative button only closes the dialog.
     */
    @Override
    public void onBackPressed()
    {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(videoview != null)
            if(videoview.isPlaying())
            {
                videoview.pause();
                btnPlayVideo.setBackgroundResource(R.drawable.ic_play);
            }

        AlertDialog.Builder builder = new AlertDialog.Builder(AVEMainCompressor.this);
        builder.setTitle("温馨提示");
        builder.setMessage("是否要放弃更改?");
        builder.setPositiveButton("放弃",this::onDiscardConfirmed);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        // The dialog's buttons and its title and message views exist only after show(), so
        // getButton would return null before it and all styling has to come afterwards.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.poppins_medium_0);
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        positiveButton.setTypeface(typeface);
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.light_gray));
        negativeButton.setTypeface(typeface);
        // The title and message are restyled only when a typeface was obtained, and each view
        // lookup is checked for null separately.
        if (typeface != null)
        {
            TextView titleView = alertDialog.findViewById(android.R.id.title);
            TextView messageView = alertDialog.findViewById(android.R.id.message);
            if (titleView != null) {
                titleView.setTypeface(typeface, Typeface.BOLD);
            }
            if (messageView != null) {
                messageView.setTypeface(typeface);
            }
        }
    }

    /**
     * Calls the superclass onBackPressed, bypassing this class's override, so the default back
     * handling runs.
     */
    public void onDiscardConfirmed(DialogInterface dialog, int which)
    {

        super.onBackPressed();
    }

    /**
     * Handles a result for VID_REQ_CODE whose data carries a new path under "videofilename",
     * repeating the load steps of onCreate for it; setFileExt and the timeline view are not called
     * here, so fileExt keeps the value set for the first path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == VID_REQ_CODE && resultCode == RESULT_OK)
        {
            videoPath = data.getExtras().getString("videofilename");

            videoview.setVideoPath(videoPath);
            Videodetail(videoPath);
            initVideo();
            displaydetail();
            try {
                videoview.seekTo(200);
            } catch (Exception e) { }
        }
    }

    /**
     * Polling loop on the main thread: startVideoProgressObserving sends message 0, and
     * handleMessage either schedules observerWork 50 ms later, which calls
     * startVideoProgressObserving again, or stops. alreadyStarted only guards the gap between
     * sending a message and handling it.
     */
    public class StateObserver extends android.os.Handler {
        private boolean alreadyStarted = false;
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private StateObserver() {
        }

        public void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;
            // Playback continues while the player is playing and its position is below the
            // seekbar's selected upper value; at or past that value it pauses and resets isPlay
            // and the icon. If the user has already paused, the loop just ends without touching
            // the icon.
            if (videoview.isPlaying() && videoview.getCurrentPosition() < crystalRangeSeekbar.getSelectedMaxValue().intValue()) {
                postDelayed(observerWork, 50);
            } else {
                if (videoview.isPlaying()) {
                    videoview.pause();
                    isPlay = false;
                    btnPlayVideo.setBackgroundResource(R.drawable.ic_play);
                }

            }
        }
    }


    /**
     * Splits milliseconds into hours, total minutes and leftover seconds, showing minutes modulo
     * 60. With display true, hours and minutes below 10 get a leading zero: 65,000 ms gives
     * "00:01:05" and, with display false, "0:1:05"; 3,725,000 ms gives "01:02:05". Seconds are
     * always two digits.
     */
    public static String getTimeForTrackFormat(int timeInMills, boolean display) {
        String finalTimerString = "";
        String secondsString = "";

        int hours = timeInMills / (1000 * 60 * 60);
        int minutes = timeInMills / (1000 * 60);
        // Seconds are the remainder after whole minutes, so they stay within 0..59 for
        // non-negative input.
        int seconds = (timeInMills - minutes*60*1000 ) / 1000;

        // Zero-pad hours and minutes only when display is set
        if (display && hours < 10) {
            finalTimerString += "0";
        }
        finalTimerString += hours + ":";

        if (display && minutes % 60 < 10) {
            finalTimerString += "0";
        }
        finalTimerString += minutes%60 + ":";


        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + secondsString;

        // return timer string
        return finalTimerString;
    }

}
