/*
 * Lets the user play a video, choose a time range on a range seekbar, and then either blank out a
 * rectangle (remove mode) or burn a sticker or text image into the frames (add mode), rendering
 * the result with FFmpegKit and opening a preview screen. onCreate reads the path from the intent
 * and, after a 500 ms delay, loadInitialVideo sizes the crop view and the sticker layer to fit the
 * screen width for the clip's rotation. onVideoPrepared then sets up the range seekbar, whose
 * listener writes start and stop into videoPlayerState, the state both FFmpeg commands read. The
 * done button calls setRealPosition first and then, depending on REMOVE, removeWaterMark or
 * addWaterMark. Stickers come back through static bitmaps on the sticker and text activities,
 * picked up in onResume. They are kept in the static viewsList, with static selectedPos, seekBar
 * and llSeekBar shared with those views.
 */
package com.demo.imageresizer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.ahmedbadereldin.videotrimmer.customVideoViews.TileView;
import com.arthenica.ffmpegkit.ExecuteCallback;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.LogCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Session;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.bumptech.glide.Glide;
import com.demo.imageresizer.model.AVEFileUtilsx;
import com.demo.imageresizer.model.AVEVideoPlayerState;
import com.demo.imageresizer.model.CropImageView;
import com.demo.imageresizer.model.CrystalRangeSeekbar;
import com.demo.imageresizer.model.OnRangeSeekbarChangeListener;
import com.demo.imageresizer.model.SingleFingerView;
import com.demo.imageresizer.utils.AVETimeUtils;
import com.demo.imageresizer.utils.AVEUtils;
import com.demo.imageresizer.utils.StorageUtils;
import com.demo.imageresizer.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import quickzip.shartine.mobile.R;

public class AVEMainWaterMark extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    private boolean ok = false;
    private TextView textViewLeft;
    private TextView textViewRight;
    private TextView detailView;
    /**
     * Holds the file name and the selected start and stop in ms; it is swapped for the retained
     * instance after a configuration change.
     */
    private AVEVideoPlayerState videoPlayerState = new AVEVideoPlayerState();
    /**
     * Path of the clip being edited; set from the "VideoPath" extra and replaced by
     * onActivityResult.
     */
    private String path = null;
    private RelativeLayout flVideoView;
    private Button videoControlBtn;
    private LinearLayout done;
    TileView tileView;
    private VideoView videoView;
    private PowerManager pm;
    private int screenWidth;
    private CropImageView cv;
    /**
     * Frame size as stored in the file's metadata, before rotation; setRealPosition and
     * removeWaterMark map screen pixels into this space.
     */
    private int oVWidth;
    private int oVHeight;
    protected final int LOADING_DIALOG = 1;
    private String item;
    private String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    private int last = 0;
    private double percen = 0.0d;
    /**
     * Request code that onActivityResult checks before taking a new video path.
     */
    private int VID_REQ_CODE = 1010;
    private String PROGPER = "0";
    private boolean okk = false;
    private String startTime = "00";
    private String endTime;
    private int duration;
    private CrystalRangeSeekbar crystalRangeSeekbar;
    /**
     * Rotation from metadata, in degrees; 90 and 270 swap width and height in the layout and crop
     * mapping.
     */
    private int rotatiobDegree;
    private Boolean plypause = false;
    private File dirpath;
    /**
     * True in remove mode, false in add mode; onDoneClicked picks the render path from it and
     * onResume only adds stickers when it is false.
     */
    private Boolean REMOVE = true;
    private ImageView add_logo, remove_logo, editor;
    private TextView add_txt, remove_txt;
    /**
     * Static, so it outlives this instance; onCreate clears it. Each entry's tag is its index in
     * this list.
     */
    public static ArrayList<SingleFingerView> viewsList = new ArrayList<>();
    /**
     * Most recently added sticker view; addWaterMark reads its position and size to place the
     * overlay.
     */
    private com.demo.imageresizer.model.SingleFingerView sfv;
    /**
     * Crop box in stored-frame pixels, filled by setRealPosition right before either render runs.
     */
    private int tempLeft, tempRight, tempTop, tempBottom;
    private File mFileTemp;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    private FrameLayout frmlay;
    private LayoutInflater inflater = null;
    /**
     * Scaled sticker snapshot that store writes to tmp.png.
     */
    private Bitmap selectedImage = null;
    /**
     * imgpath is the PNG that the add command loads with movie=. imgX and imgY are the overlay
     * offsets in video pixels.
     */
    private String imgpath = null, imgX = null, imgY = null;
    private LinearLayout ll_add, ll_remove, ll_sticker, ll_txt;
    Dialog daDialog, daDialog_progress;
    /**
     * Cleared by the load error listener so the delayed loadInitialVideo does nothing once the
     * screen is finishing.
     */
    private Boolean INIT = true;
    /**
     * Length of the selected range in seconds; the statistics callbacks turn it back into ms as
     * the 100 % mark for the progress text.
     */
    private float LENGHT, prog = 0;
    /**
     * Dim-screen wake lock; onResume acquires it and onPause releases it.
     */
    private PowerManager.WakeLock wl;
    TextView dailog_progress_Text;
    /**
     * Decoded video size from MediaPlayer, set in onVideoPrepared; addWaterMark scales sticker
     * coordinates by it.
     */
    private int vwidth;
    private int vheight;
    private ImageView imagetxt;
    private ImageView importVideo;
    private ArrayList<String> format_items_list;
    private float toatalSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watermark_activity_main);
        findViewById(R.id.back_watermark).setOnClickListener(this::onBackClicked);
        // Chooser dialog holding the sticker and text options; it is shown by showAddMode.
        daDialog = new Dialog(this);
        daDialog.setContentView(R.layout.watermark_add_remove_dailog);
        daDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Non-cancelable progress dialog with an animated loader; both renders reuse it and change
        // its text.
        daDialog_progress = new Dialog(this);
        daDialog_progress.setContentView(R.layout.progress_bg_check);
        daDialog_progress.setCancelable(false);
        daDialog_progress.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dailog_progress_Text = daDialog_progress.findViewById(R.id.progress_text);
        dailog_progress_Text.setText("Removing WaterMark ...");
        Glide.with(this).load(R.raw.progress_loader).into((ImageView) daDialog_progress.findViewById(R.id.loading_progress));

        // Must run before the next lines: it looks up videoView, which setVideoPath and
        // setOnErrorListener use.
        initID();
        mFileTemp = new File(new StorageUtils(this).getPackageStorageDir("tempWater").getAbsolutePath(), TEMP_PHOTO_FILE_NAME);
        inflater = getLayoutInflater();
        // Throws if the intent carries no extras, so callers must pass "VideoPath".
        path = getIntent().getExtras().getString("VideoPath");
        videoView.setVideoPath(path);
        // Replaces the listener initID set; a load error here shows a toast, clears INIT and
        // finishes.
        videoView.setOnErrorListener(this::onCreateVideoError);
        // Defers the real setup by 500 ms. By then layout is done, so flVideoView has a size to
        // copy.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInitialVideo();
            }
        }, 500);

        // -1 means no sticker is selected, so the opacity seekbar leaves every sticker alone until
        // one is added.
        AVEMainWaterMark.selectedPos = -1;
        // The list is static: a new screen starts without the last one's stickers.
        viewsList.clear();


    }

    public void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Returning true tells MediaPlayer the error is handled, so it does not also call its
     * completion listener.
     */
    public boolean onCreateVideoError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(getApplicationContext(), "Video not supported", Toast.LENGTH_SHORT).show();
        INIT = false;
        finish();
        return true;
    }

    /**
     * Does nothing if INIT was cleared. Otherwise it resets the state to the current path, then
     * lets initVideoView size the views and attach the listeners.
     */
    public void loadInitialVideo() {
        if (INIT) {
            videoPlayerState.reset();
            videoPlayerState.setFilename(path);
            videoView.setVideoPath(path);
            endTime = getTimeForTrackFormat(videoView.getDuration(), true);
            initVideoView();
            try {
                // Seeks slightly past zero so a frame shows instead of a blank view; seek failures
                // are ignored.
                videoView.seekTo(300);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Formats ms as h:m:ss, e.g. 3,725,000 gives minutes 62 and hours 1; the remainder 5,000 gives
     * 5 s, so "01:02:05". With displayText false only seconds are zero-padded: 65,000 gives
     * "0:1:05".
     */
    public static String getTimeForTrackFormat(int temptime, boolean displayText) {
        // Also stores the input in the static temptime field.
        AVEMainWaterMark.temptime = temptime;

        String output = "";

        // Total minutes, not wrapped; the output takes minutes % 60 so the hour part is not
        // counted twice.
        int minutes = temptime / (1000 * 60);

        int hours = temptime / (1000 * 3600);

        // Leaves only the ms left after whole minutes, so seconds fall in 0–59.
        temptime -= minutes * 1000 * 60;

        int seconds = temptime / 1000;

        if (hours < 10 && displayText)
            output += "0";
        output += hours + ":";
        if (minutes % 60 < 10 && displayText)
            output += "0";
        output += minutes % 60 + ":";

        if (seconds < 10)
            output += "0";

        output += seconds;

        return output;
    }

    private static final int MY_NOTIFICATION_ID = 1;

    /**
     * Looks up the layout views, wires click handlers and sets up the opacity seekbar. It runs
     * once from onCreate, before any video is loaded.
     */
    void initID() {

        textViewLeft = findViewById(R.id.left_pointer);
        textViewRight = findViewById(R.id.right_pointer);

        screenWidth = AVEFileUtilsx.getScreenWidth();
        flVideoView = findViewById(R.id.flv);
        videoControlBtn = findViewById(R.id.buttonply);
        videoControlBtn.setOnClickListener(onclickplayvideo);
        cv = findViewById(R.id.cropperView);
        crystalRangeSeekbar = findViewById(R.id.rangeSeekbar5);
        tileView = findViewById(R.id.timeLineView);
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Dim-screen wake lock, acquired in onResume and released in onPause.
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag:");
        // Non-null only after a configuration change, where onRetainCustomNonConfigurationInstance
        // handed back the earlier state.
        Object retained = getLastCustomNonConfigurationInstance();
        if (retained != null) {
            videoPlayerState = (AVEVideoPlayerState) retained;
        }

        videoView = findViewById(R.id.videoView1);
        // Shows a toast and claims the error; onCreate and initVideoView replace this listener
        // later.
        videoView.setOnErrorListener(this::onVideoViewError);
        done = findViewById(R.id.done);
        done.setOnClickListener(this::onDoneClicked);

        add_logo = findViewById(R.id.add_logo);
        remove_logo = findViewById(R.id.remove_logo);
        add_txt = findViewById(R.id.add_txt);
        remove_txt = findViewById(R.id.remove_txt);
        ll_add = findViewById(R.id.ll_add);
        ll_remove = findViewById(R.id.ll_remove);
        ll_sticker = daDialog.findViewById(R.id.ll_sticker);
        ll_txt = daDialog.findViewById(R.id.ll_txt);
        // The sticker and text options live in daDialog and stay hidden until add mode.
        ll_sticker.setVisibility(View.GONE);
        ll_txt.setVisibility(View.GONE);

        ll_add.setOnClickListener(this::showAddMode);
        // Remove mode is the default, matching REMOVE = true.
        ll_remove.setSelected(true);
        ll_remove.setOnClickListener(this::showRemoveMode);

        ll_sticker.setOnClickListener(this::onStickerClicked);
        ll_txt.setOnClickListener(this::onTextClicked);

        frmlay = findViewById(R.id.flEditor);
        frmlay.setVisibility(View.GONE);
        editor = findViewById(R.id.ivEditImage);
        image = findViewById(com.airbnb.lottie.R.id.image);
        textOpacity = findViewById(R.id.seekBarText);
        llSeekBar = findViewById(R.id.llSeekBar);
        llSeekBar.setVisibility(View.GONE);
        seekBar = findViewById(R.id.seekBar);
        // Starts at full opacity; the label and alpha follow from it as 0–100 maps to 0.0–1.0.
        seekBar.setProgress(100);
        // Opacity control: progress 50 sets alpha 0.5 on viewsList[selectedPos]. With no stickers,
        // or selectedPos -1, only the label changes.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textOpacity.setText(progress + "");
                if (viewsList.size() != 0 && selectedPos != -1)
                    viewsList.get(selectedPos).setStickerAlpha(((float) progress) / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Static, so the sticker views can show or hide the opacity row.
     */
    public static LinearLayout llSeekBar;

    public boolean onVideoViewError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, "can't play video", Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * setRealPosition must run first: it fills tempLeft, tempRight, tempTop and tempBottom from
     * the current crop box.
     */
    public void onDoneClicked(View view) {
        setRealPosition();
        okk = true;
        if (REMOVE) {
            removeWaterMark();
        } else {
            addWaterMark();
        }
    }

    private ImageView image;
    /**
     * Index into viewsList of the sticker the opacity seekbar changes; onResume points it at each
     * new sticker.
     */
    public static int selectedPos = 0;
    private static int temptime = 0;
    private TextView textOpacity;
    public static SeekBar seekBar;

    /**
     * Switches to add mode: the crop view is hidden, the sticker layer shown and the chooser
     * dialog opened, unless it is already showing.
     */
    public void showAddMode(View view) {
        cv.setVisibility(View.GONE);
        frmlay.setVisibility(View.VISIBLE);
        REMOVE = false;
        add_txt.setTextColor(getResources().getColor(R.color.white));
        remove_txt.setTextColor(getResources().getColor(R.color.light_gray));
        ll_sticker.setVisibility(View.VISIBLE);
        ll_txt.setVisibility(View.VISIBLE);
        // The opacity row is only useful once a sticker exists.
        if (viewsList.size() > 0)
            llSeekBar.setVisibility(View.VISIBLE);
        ll_remove.setSelected(false);
        ll_add.setSelected(true);

        if (!daDialog.isShowing())
            daDialog.show();
    }

    /**
     * Switches back to remove mode and hides every add-mode control, stickers included, without
     * touching viewsList.
     */
    public void showRemoveMode(View view) {
        cv.setVisibility(View.VISIBLE);
        frmlay.setVisibility(View.GONE);
        REMOVE = true;
        remove_txt.setTextColor(getResources().getColor(R.color.white));
        add_txt.setTextColor(getResources().getColor(R.color.light_gray));
        ll_sticker.setVisibility(View.GONE);
        ll_txt.setVisibility(View.GONE);
        llSeekBar.setVisibility(View.GONE);
        ll_remove.setSelected(true);
        ll_add.setSelected(false);
    }

    /**
     * Formats ms as mm:ss with minutes not wrapped at 60, e.g. 125,000 gives 2 minutes and 125 −
     * 120 = 5 seconds, so "02:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeks to the dropped position, read as ms, and shows it in the left label.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int position = seekBar.getProgress();
        videoView.seekTo(position);
        try {
            textViewLeft.setText(formatTimeUnit(position) + "");

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!okk) {
            okk = true;
        }
    }

    /**
     * Hands videoPlayerState across a configuration change; initID reads it back with
     * getLastCustomNonConfigurationInstance.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        Log.i("VideoView", "In on retain");
        return videoPlayerState;
    }

    /**
     * Reads the size and rotation from metadata, then sizes the crop view and sticker layer to fit
     * the screen width. It then attaches the error, prepared and completion listeners that drive
     * the rest of the setup.
     */
    private void initVideoView() {
        Log.e("TAG", "initVideoView: ");
        videoView.setVideoPath(path);
        endTime = getTimeForTrackFormat(videoView.getDuration(), true);

        // Metadata gives the stored size; a missing key would make Integer.valueOf throw, and
        // nothing here catches it.
        MediaMetadataRetriever metaRetriever;
        metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(path);
        oVWidth = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        oVHeight = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // The rotation key needs API 17 or later; older devices are treated as upright.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            rotatiobDegree = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } else {
            rotatiobDegree = 0;
        }
        try { metaRetriever.release(); } catch (IOException ignored) { }
        // These are the views' existing params objects, so changes to them take effect through the
        // setLayoutParams calls below.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cv.getLayoutParams();
        RelativeLayout.LayoutParams paramsx = (RelativeLayout.LayoutParams) frmlay.getLayoutParams();
        params.width = flVideoView.getWidth();
        params.height = flVideoView.getHeight();
        paramsx.width = flVideoView.getWidth();
        paramsx.height = flVideoView.getHeight();

        // A fixed 500×500 centered box is set first; frmlay is given paramsx further down, which
        // replaces it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(500, 500);

        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        frmlay.setLayoutParams(lp);

        // For 90° and 270° clips the picture on screen is turned, so the stored width limits the
        // height and vice versa.
        if (rotatiobDegree == 90 || rotatiobDegree == 270) {
            if (oVWidth >= oVHeight) {
                // E.g. stored 1920×1080 turned 90° on a 1080 px wide screen: height 1080, width
                // 1080 / (1920/1080) = 607. The sticker layer is 130 px narrower, at 477.
                if (oVWidth >= screenWidth) {
                    params.height = screenWidth;
                    params.width = (int) (screenWidth / ((float) oVWidth / (float) oVHeight));
                    paramsx.height = screenWidth;
                    paramsx.width = (int) (screenWidth / ((float) oVWidth / (float) oVHeight)) - (130);
                } else {
                    params.width = screenWidth;
                    params.height = (int) (oVHeight * ((float) screenWidth / (float) oVWidth));
                    paramsx.width = screenWidth;
                    paramsx.height = (int) (oVHeight * ((float) screenWidth / (float) oVWidth));
                }
            } else {
                if (oVHeight >= screenWidth) {
                    params.width = screenWidth;
                    params.height = (int) (screenWidth / ((float) oVHeight / (float) oVWidth));
                    paramsx.width = screenWidth;
                    paramsx.height = (int) (screenWidth / ((float) oVHeight / (float) oVWidth));
                } else {
                    params.width = (int) (oVWidth * ((float) screenWidth / (float) oVHeight));
                    params.height = screenWidth;
                    paramsx.width = (int) (oVWidth * ((float) screenWidth / (float) oVHeight));
                    paramsx.height = screenWidth;
                }
            }
        } else {
            // Upright landscape: 1920×1080 on a 1080 px screen gives 1080×607. Smaller clips are
            // scaled up to the screen width with the same ratio.
            if (oVWidth >= oVHeight) {
                if (oVWidth >= screenWidth) {
                    params.width = screenWidth;
                    params.height = (int) (screenWidth / ((float) oVWidth / (float) oVHeight));
                    paramsx.width = screenWidth;
                    paramsx.height = (int) (screenWidth / ((float) oVWidth / (float) oVHeight));
                } else {
                    params.width = screenWidth;
                    params.height = (int) (oVHeight * ((float) screenWidth / (float) oVWidth));
                    paramsx.width = screenWidth;
                    paramsx.height = (int) (oVHeight * ((float) screenWidth / (float) oVWidth));
                }
            } else {
                // Upright portrait: 1080×1920 on a 1080 px screen gives height 1080 and width 1080
                // / (1920/1080) = 607.
                if (oVHeight >= screenWidth) {
                    params.height = screenWidth;
                    params.width = (int) (screenWidth / ((float) oVHeight / (float) oVWidth));
                    paramsx.height = screenWidth;
                    paramsx.width = (int) (screenWidth / ((float) oVHeight / (float) oVWidth));
                } else {
                    params.width = (int) (oVWidth * ((float) screenWidth / (float) oVHeight));
                    params.height = screenWidth;
                    paramsx.width = (int) (oVWidth * ((float) screenWidth / (float) oVHeight));
                    paramsx.height = screenWidth;
                }
            }
        }
        cv.setLayoutParams(params);
        // The sticker layer takes its own computed box, the video as shown, which the add command
        // maps onto the whole video.
        frmlay.setLayoutParams(paramsx);
        // Gives the crop view an empty transparent bitmap of the computed size, so the crop box is
        // measured in those display pixels.
        cv.setImageBitmap(Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888));
        // Display size of the picture; the remove command scales the video to this size so the
        // crop box maps one to one.
        videoW = params.width;
        videoH = params.height;
        try {
            // Looks the clip up in MediaStore; any failure is ignored.
            SearchVideo(getApplicationContext(), path, params.width, params.height);
        } catch (Exception e) {
        }
        // Reloads from the state's file name, which may be the retained one rather than path.
        videoView.setVideoPath(videoPlayerState.getFilename());
        videoView.setOnErrorListener(this::onVideoLoadError);
        videoView.seekTo(100);
        // Playback-dependent setup waits for the prepared callback, where the duration and decoded
        // size are known.
        videoView.setOnPreparedListener(this::onVideoPrepared);
        videoView.setOnCompletionListener(this::onVideoCompleted);
    }

    /**
     * Replaces the earlier error listeners: any later playback error shows a toast and finishes
     * the screen.
     */
    public boolean onVideoLoadError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(getApplicationContext(), "Video not supported", Toast.LENGTH_SHORT).show();
        finish();
        return true;
    }

    /**
     * Runs once the player knows the duration. It sets up the range seekbar in ms and starts
     * loading the timeline thumbnails.
     */
    public void onVideoPrepared(MediaPlayer mp) {
        crystalRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Each move seeks to the left thumb, so the frame shown is the start of the range.
                videoView.seekTo(minValue.intValue());

                textViewLeft.setText(getTimeForTrackFormat(minValue.intValue(), true));
                textViewRight.setText(getTimeForTrackFormat(maxValue.intValue(), true));
                startTime = getTimeForTrackFormat(minValue.intValue(), true);
                // Start and stop in ms go into videoPlayerState, which the FFmpeg commands and the
                // playback observer read.
                videoPlayerState.setStart(minValue.intValue());
                endTime = getTimeForTrackFormat(maxValue.intValue(), true);
                videoPlayerState.setStop(maxValue.intValue());

            }


        });
        // Decoded frame size; addWaterMark uses it, not the metadata size, to map sticker
        // coordinates.
        vwidth = mp.getVideoWidth();
        vheight = mp.getVideoHeight();
        endTime = getTimeForTrackFormat(mp.getDuration(), true);
        // Range runs 0 to the duration in ms, with a gap setting of 5000. The left thumb starts at
        // 5000, so the first selection begins 5 s in.
        crystalRangeSeekbar.setDataType(2).apply();
        crystalRangeSeekbar.setMinValue(0).apply();
        crystalRangeSeekbar.setMaxValue(mp.getDuration()).apply();
        crystalRangeSeekbar.setGap(5000).apply();
        crystalRangeSeekbar.setMinStartValue(5000).apply();
        crystalRangeSeekbar.setMaxStartValue(mp.getDuration()).apply();
        // Posted so TileView has its size before it loads thumbnails from the clip.
        tileView.post(new Runnable() {
            @Override
            public void run() {
                tileView.setVideo(Uri.parse(path));

            }
        });
        videoView.seekTo(100);
        duration = videoView.getDuration();

    }

    /**
     * At the end of playback the button shows play again and the clip rewinds to 0 with a "00:00"
     * label.
     */
    public void onVideoCompleted(MediaPlayer mp) {
        videoControlBtn.setBackgroundResource(R.drawable.ic_play);
        videoView.seekTo(0);
        textViewLeft.setText("00:00");
        plypause = false;
    }

    /**
     * Picks the icon from the state before toggling: playing shows play, since it is about to
     * pause; anything else shows pause.
     */
    View.OnClickListener onclickplayvideo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoView != null && videoView.isPlaying()) {
                videoControlBtn.setBackgroundResource(R.drawable.ic_play);
            } else {
                videoControlBtn.setBackgroundResource(R.drawable.ic_pause);
            }
            performVideoViewClick();
        }
    };

    /**
     * Pauses if playing. Otherwise it always restarts from the left thumb and starts the observer
     * that stops at the right thumb.
     */
    public void performVideoViewClick() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {

            videoView.seekTo(crystalRangeSeekbar.getSelectedMinValue().intValue());
            videoView.start();
            videoStateObserver.startVideoProgressObserving();
        }
    }

    /**
     * Acquires the wake lock and restores the saved position. In add mode it turns any bitmap left
     * by the sticker or text screen into a new sticker view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        wl.acquire();
        Log.i("VideoView", "In on resume");
        videoView.seekTo(videoPlayerState.getCurrentTime());
        Bitmap bmp = AVEWriteStickerActivity.bmp;
        Bitmap bmap = AVEWriteAddTextActivity.bmap;
        // In remove mode any waiting bitmaps stay in the static fields.
        if (REMOVE) {

        } else {
            // A sticker bitmap is taken before a text bitmap; only one is added per resume.
            if (bmp != null) {


                // Inflating with frmlay as the root attaches the layout and returns frmlay, so its
                // last child is the view just added.
                FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.watermark_img_sticker,
                        frmlay);
                sfv = (SingleFingerView) frameLayout.getChildAt(
                        frameLayout.getChildCount() - 1);
                // The tag records the view's index, matching the selectedPos set just below.
                sfv.setTag(viewsList.size());
                viewsList.add(sfv);
                selectedPos = viewsList.size() - 1;
                Log.e("sticker", selectedPos + "");
                sfv.setDrawable(new BitmapDrawable(bmp));
                // Clearing the static bitmap keeps later resumes from adding the same sticker
                // again.
                AVEWriteStickerActivity.bmp = null;
                llSeekBar.setVisibility(View.VISIBLE);
            } else if (bmap != null) {
                FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.watermark_img_sticker, frmlay);
                // Builds a white-glow copy of the text bitmap; the sticker itself gets bmap.
                highlightImage(bmap);
                sfv = (SingleFingerView) frameLayout.getChildAt(frameLayout.getChildCount() - 1);
                sfv.setTag(viewsList.size());
                viewsList.add(sfv);
                selectedPos = viewsList.size() - 1;
                Log.e("sticker", selectedPos + "");
                sfv.setDrawable(new BitmapDrawable(bmap));
                AVEWriteAddTextActivity.bmap = null;
                llSeekBar.setVisibility(View.VISIBLE);

            }

        }
    }


    private View.OnClickListener startClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                setStartFromCurrentPosition(v);
            }
        };
    }

    /**
     * Marks the current playback position as the range start and refreshes the label.
     */
    public void setStartFromCurrentPosition(View v) {
        videoPlayerState.setStart(videoView.getCurrentPosition());
        refreshDetailView();
    }

    /**
     * Shows start and stop from videoPlayerState on two lines, formatted by AVETimeUtils.
     */
    private void refreshDetailView() {
        String start = AVETimeUtils.toFormattedTime(
                videoPlayerState.getStart());
        String stop = AVETimeUtils.toFormattedTime(videoPlayerState.getStop());
        detailView.setText("Start at " + start + "\nEnd at " + stop);
    }

    /**
     * Created as a field on the main thread, so its messages run on the main looper.
     */
    private StateObserver videoStateObserver = new StateObserver();

    /**
     * Polls playback every 50 ms while the clip plays inside the selected range, and pauses it at
     * the end of the range.
     */
    public class StateObserver extends Handler {
        /**
         * Keeps at most one pending poll, so repeated play taps do not start parallel polling
         * chains.
         */
        private boolean alreadyStarted = false;

        private StateObserver() {
        }

        /**
         * Sends the first message only when no poll is pending.
         */
        public void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                // first call
                sendEmptyMessage(0);
            }

        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so the delayed observerWork can queue the next poll.
            alreadyStarted = false;

            // While playing and short of the right thumb, it checks again in 50 ms; once playback
            // stops, polling ends.
            if (videoView.isPlaying() &&
                    videoView.getCurrentPosition() <
                            crystalRangeSeekbar.getSelectedMaxValue().intValue()
                    ) {
                postDelayed(observerWork, 50);

            } else if ((videoView.isPlaying())) {
                videoView.pause();
                videoControlBtn.setBackgroundResource(R.drawable.ic_play);
                videoView.seekTo(100);
            }

        }

        private Runnable observerWork = new Runnable() {
            public void run() {
                startVideoProgressObserving();
            }
        };
    }

    /**
     * Queries MediaStore for videos whose DATA column contains the path and takes the ID of the
     * newest match. The width and height are passed but not read.
     */
    public void SearchVideo(Context context, String absVideoPath,
                            int width, int height) {

        // managedQuery ties the cursor to the activity's lifecycle; the LIKE pattern wraps the
        // path in % so any row containing it matches.
        Cursor thumbCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + " " + " like ?",
                new String[]{"%" + absVideoPath + "%"},
                " " + MediaStore.Video.Media._ID + " DESC");
        Long videoImagethumpID = null;
        int thumbCount = thumbCursor.getCount();
        Log.e("", "count" + thumbCount);

        if (thumbCount > 0) {
            thumbCursor.moveToFirst();
            videoImagethumpID = thumbCursor.getLong(thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            thumbCursor.moveToNext();
        }


    }

    /**
     * Display size of the crop view, set in initVideoView and used as the scale target of the
     * remove command.
     */
    int videoW, videoH;

    /**
     * Maps the crop box from the crop view's pixels into stored-frame pixels, e.g. cv width 1080,
     * stored width 1920, left 270 gives 270 × 1920 / 1080 = 480.
     */
    private void setRealPosition() {

        // For turned clips the on-screen width is the stored height, so the two are swapped before
        // scaling.
        if (rotatiobDegree == 90 || rotatiobDegree == 270) {

            float orignalWidth = oVHeight, orignalHeight = oVWidth;
            float cropWindowWidth = cv.getWidth(), cropWindowHeight = cv.getHeight();

            tempLeft = (int) ((CropImageView.left) * orignalWidth / cropWindowWidth);
            tempRight = (int) ((CropImageView.right) * orignalWidth / cropWindowWidth);
            tempTop = (int) ((CropImageView.top) * orignalHeight / cropWindowHeight);
            tempBottom = (int) ((CropImageView.bottom) * orignalHeight / cropWindowHeight);
        } else {
            float orignalWidth = oVWidth, orignalHeight = oVHeight;
            float cropWindowWidth = cv.getWidth(), cropWindowHeight = cv.getHeight();

            tempLeft = (int) ((CropImageView.left) * orignalWidth / cropWindowWidth);
            tempRight = (int) ((CropImageView.right) * orignalWidth / cropWindowWidth);
            tempTop = (int) ((CropImageView.top) * orignalHeight / cropWindowHeight);
            tempBottom = (int) ((CropImageView.bottom) * orignalHeight / cropWindowHeight);
        }
    }


    /**
     * Releases the wake lock taken in onResume and pauses playback, resetting the button to play.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Each onResume acquires the wake lock again.
        wl.release();

        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            videoControlBtn.setBackgroundResource(R.drawable.ic_play);
            plypause = false;
        }
    }

    /**
     * Clears keep-screen-on before the activity is torn down.
     */
    @Override
    public void onDestroy() {

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    private int leftTopX, leftTopY, rightTopX, rightTopY, leftBottomX, leftBottomY,
            rightBottomX, rightBottomY;
    private String outputfile;
    FFmpegSession session;
    private String[] args, args1;
    private String outputformat;

    /**
     * Builds a delogo command for the selected range and runs it with FFmpegKit in the background.
     * A progress dialog tracks it, and on success the output is indexed and opened in
     * AVEWaterMarkPreview.
     */
    private void removeWaterMark() {
        // Pauses playback first so the player is not running while the file is being encoded.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            videoControlBtn.setBackgroundResource(R.drawable.ic_play);
            plypause = false;

        }
        // Nothing happens unless videoPlayerState reports a valid range.
        if (videoPlayerState.isValid()) {
            int w = 0, h = 0;
            // For 90° clips the screen box is turned back into the stored frame. E.g. tempTop 100,
            // tempBottom 300, tempLeft 50, tempRight 250 give w 200, h 200 and leftTopY = oVHeight
            // − 250.
            if (rotatiobDegree == 90) {
                leftTopX = tempTop;
                rightTopX = tempTop;
                rightTopY = tempRight;
                leftBottomX = tempBottom;
                leftBottomY = tempLeft;
                rightBottomX = tempBottom;
                rightBottomY = tempRight;
                w = tempBottom - tempTop;
                h = tempRight - tempLeft;
                Log.v("wat90", "" + w);
                Log.v("hat90", "" + h);
                leftTopY = oVHeight - (tempLeft + h);
            } else if (rotatiobDegree == 270) {
                rightTopX = tempTop;
                rightTopY = tempRight;
                leftBottomX = tempBottom;
                leftBottomY = tempLeft;
                rightBottomX = tempBottom;
                rightBottomY = tempRight;
                w = tempBottom - tempTop;
                h = tempRight - tempLeft;
                Log.v("wat270", "" + w);
                Log.v("hat270", "" + h);
                leftTopX = oVWidth - (tempTop + w);
                leftTopY = tempLeft;


            } else {
                leftTopX = tempLeft;
                leftTopY = tempTop;
                rightTopX = tempRight;
                rightTopY = tempTop;
                leftBottomX = tempLeft;
                leftBottomY = tempBottom;
                rightBottomX = tempRight;
                rightBottomY = tempBottom;
                h = leftBottomY - leftTopY;
                w = rightTopX - leftTopX;
            }

            // Range length in seconds, e.g. start 5,000 ms and stop 20,000 ms give 15.0.
            LENGHT = ((float) (videoPlayerState.getStop() - videoPlayerState.getStart())) / 1000f;
            String timestart = String.valueOf(videoPlayerState.getStart() / 1000f);
            // -t takes the state's getDuration value converted from ms to seconds.
            String timeEnd = String.valueOf(videoPlayerState.getDuration() / 1000f);
            // Output folder built from two string resources, created on demand.
            dirpath = new StorageUtils(this).getPackageStorageDir(getResources().getString(R.string.directory_name) + getResources().getString(R.string.watermark_sub_directory));
            if (!dirpath.exists()) {
                dirpath.mkdirs();
            }
            // Timestamped name, so each run writes a new file.
            outputfile = dirpath.getAbsolutePath() + "/RemoveWaterMark" + System.currentTimeMillis() + ".mp4";

            // Offsets below 5 are raised to 5, e.g. -3 becomes 5.
            if (leftTopX < 5)
                leftTopX = 5;

            if (leftTopY < 5)
                leftTopY = 5;

            String delogoX = "" + (leftTopX);
            String delogoY = "" + (leftTopY);
            args = new String[]{"-y", "-ss", timestart, "-t", timeEnd, "-i", videoPlayerState.getFilename(), "-vf", "delogo=x=" + delogoX + ":y=" + delogoY + ":w=" + w + ":h=" + h, "-strict", "experimental", "-preset", "ultrafast", outputfile};

            // This filter chain goes to executeAsync below. It scales the video to the display
            // size, rounded down to even (607 → 606), then applies delogo at the crop view's
            // actual crop rect, with width and height rounded down to even.
            String[] args1 = new String[]{"-y", "-ss", timestart, "-t", timeEnd, "-i", videoPlayerState.getFilename(), "-filter_complex", "[0]scale=w=trunc(" + videoW + "/2)*2:h=trunc(" + videoH + "/2)*2[v1];[v1]delogo=x=" + ((int) cv.getActualCropRect().left) + ":y=" + (int) cv.getActualCropRect().top + ":w=trunc(" + (int) cv.getActualCropRect().width() + "/2)*2:h=trunc(" + (int) cv.getActualCropRect().height() + "/2)*2", "-preset", "ultrafast", outputfile};
            Log.e(TAG, "removeWaterMark: " + Arrays.asList(args1));


            dailog_progress_Text.setText("Removing WaterMark ...");
            // Shown before the async call; every callback path dismisses it.
            daDialog_progress.show();
            session = FFmpegKit.executeAsync(args1, new ExecuteCallback() {

                @Override
                public void apply(final Session session) {
                    session.getState();
                    final ReturnCode returnCode = session.getReturnCode();
                    Log.e("HelloTestThere", "removeWaterMark:Success " + returnCode.isSuccess());
                    // On success the dialog closes, the file is indexed by MediaScannerConnection
                    // and by the scan broadcast, and the preview opens with the output path.
                    if (returnCode.isSuccess()) {

                        if (daDialog_progress != null && daDialog_progress.isShowing()) {
                            daDialog_progress.dismiss();
                        }
                        // Text after the last dot, "mp4" here, passed as the scan's MIME type
                        // argument.
                        outputformat = outputfile.substring(outputfile.lastIndexOf(".") + 1);
                        File Video = new File(outputfile);
                        MediaScannerConnection.scanFile(AVEMainWaterMark.this, new String[]{Video.getAbsolutePath()}, new String[]{outputformat}, null);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(Video)));

                        Intent intent = new Intent(AVEMainWaterMark.this, AVEWaterMarkPreview.class);
                        intent.putExtra("VideoPath", Video.getAbsolutePath());
                        intent.putExtra("super", true);
                        // NEW_TASK with CLEAR_TOP lets the start go through from the callback
                        // thread and clears activities above an existing preview.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (returnCode.isCancel()) {
                        runOnUiThread(() -> Toast.makeText(AVEMainWaterMark.this, "Something went wrong!", Toast.LENGTH_SHORT).show());
                        File Video = new File(outputfile);
                        if (Video.exists()) {
                            Video.delete();
                        }
                        if (daDialog_progress != null && daDialog_progress.isShowing()) {
                            daDialog_progress.dismiss();
                        }
                    } else {
                        runOnUiThread(() -> Toast.makeText(AVEMainWaterMark.this, "Something went wrong!", Toast.LENGTH_SHORT).show());
                        File Video = new File(outputfile);
                        if (Video.exists()) {
                            Video.delete();
                        }
                        if (daDialog_progress != null && daDialog_progress.isShowing()) {
                            daDialog_progress.dismiss();
                        }
                    }
                }
            }, new LogCallback() {
                @Override
                public void apply(final com.arthenica.ffmpegkit.Log log) {

                    Log.e("HelloTestThere", "apply_log " + log.getMessage());
                    // Any log line containing "failed" cancels the session, deletes the partial
                    // file and closes the dialog.
                    if (log.getMessage().contains("failed")) {
                        FFmpegKit.cancel(session.getSessionId());
                        File Video = new File(outputfile);
                        if (Video.exists()) {
                            Video.delete();
                        }
                        if (daDialog_progress != null && daDialog_progress.isShowing()) {
                            daDialog_progress.dismiss();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AVEMainWaterMark.this, "Something went wrong ", Toast.LENGTH_SHORT).show();

                            }
                        });
                    }

                }
            }, new StatisticsCallback() {
                @Override
                public void apply(final Statistics statistics) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Percent comes from the session's processed time against the range
                            // length in ms from LENGHT.
                            dailog_progress_Text.setText("Removing WaterMark ... " + Util.getProgressPercentage(statistics.getTime(), (int) (LENGHT * 1000)) + " %");
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns a copy of src on a canvas 96 px larger each way. A white blurred halo of its alpha,
     * blur radius 15, is drawn at the offsets extractAlpha reports, then src on top at 0,0.
     */
    public Bitmap highlightImage(Bitmap src) {
        BlurMaskFilter blurFilter = new BlurMaskFilter(
                15,
                BlurMaskFilter.Blur.NORMAL);
        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(blurFilter);

        int[] offsetXY = new int[2];
        // extractAlpha writes into offsetXY how far the blurred mask spills past the source,
        // usually negative.
        Bitmap dest = src.extractAlpha(shadowPaint, offsetXY);

        Bitmap mutableBitmap = Bitmap.createBitmap(src.getWidth() + 96, src.getHeight() + 96, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        // Clears the new bitmap to fully transparent so only the halo and source show.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint outerBlur = new Paint();

        outerBlur.setColor(Color.WHITE);
        canvas.drawBitmap(dest, offsetXY[0], offsetXY[1], outerBlur);
        // The mask is recycled once drawn; only mutableBitmap is returned.
        dest.recycle();
        canvas.drawBitmap(src, 0, 0, null);
        return mutableBitmap;
    }

    /**
     * Asks the media scanner to index the file through the scan broadcast.
     */
    private void refreshGallery(File outFile) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(outFile);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    String TAG = "adsLog";

    /**
     * Writes selectedImage as a lossless PNG to .TMPIMG/tmp.png under the watermark folder and
     * points imgpath at it. If selectedImage is null or the write throws, imgpath is left as it
     * was.
     */
    private void store() {
        File sdcard = new StorageUtils(this).getPackageStorageDir(getResources().getString(R.string.directory_name) + getResources().getString(R.string.watermark_sub_directory));
        sdcard = new File(sdcard.getAbsolutePath() + "/.TMPIMG/");
        if (!sdcard.exists())
            sdcard.mkdirs();

        // Any earlier tmp.png is deleted so the file is always rewritten.
        File dest = new File(sdcard, "tmp.png");
        if (dest.exists())
            dest.delete();

        try {
            if (selectedImage != null) {
                FileOutputStream out = new FileOutputStream(dest);
                selectedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                AVEUtils.appflg = true;
                // Set only after the stream is closed, so the command never names an unwritten
                // file.
                imgpath = sdcard.getAbsolutePath() + "/tmp.png";
            }
        } catch (Exception e) {
        }
    }

    /**
     * Closes the chooser and opens the sticker screen; its bitmap is picked up in onResume.
     */
    public void onStickerClicked(View view) {
        daDialog.dismiss();
        startActivity(new Intent(this, AVEWriteStickerActivity.class));
    }

    /**
     * Same as the sticker path, with the text screen and its bitmap.
     */
    public void onTextClicked(View view) {
        daDialog.dismiss();
        startActivity(new Intent(this, AVEWriteAddTextActivity.class));
    }

    /**
     * Snapshots the sticker layer, scales it into video pixels and saves it as a PNG. It then runs
     * an FFmpeg overlay of that PNG on the selected range, with the same progress and preview flow
     * as removeWaterMark.
     */
    private void addWaterMark() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            videoControlBtn.setBackgroundResource(R.drawable.ic_play);
            plypause = false;
        }
        refreshGallery(mFileTemp);
        if (videoPlayerState.isValid()) {
            // With no sticker added, it shows a toast and stops before any file work.
            if (sfv == null || sfv == null) {
                Toast.makeText(this, "水印不能为空!", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Hides the sticker's handle so it is not captured in the snapshot below.
                if (sfv != null)
                    sfv.hidePushView();
            }
            if (sfv != null) {
                sfv.hidePushView();
            }
            MediaMetadataRetriever metaRetriever;
            metaRetriever = new MediaMetadataRetriever();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    metaRetriever.setDataSource(videoPlayerState.getFilename(), new HashMap<String, String>());
                else
                    metaRetriever.setDataSource(videoPlayerState.getFilename());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try { metaRetriever.release(); } catch (IOException ignored) { }

            // Scale factors come from the decoded size set in onVideoPrepared, so the clip must be
            // prepared before this runs.
            float ratioW = vwidth;
            float ratioH = vheight;

            float marginLeft;
            float marginTop;
            if (this.sfv == null) {
                marginLeft = this.sfv.getX();
                marginTop = this.sfv.getY();
            } else {
                marginLeft = this.sfv.getX();
                marginTop = this.sfv.getY();
            }
            // Sticker coordinates are mapped from the video view's pixels, e.g. x 270 in a 1080 px
            // view of a 1920 px video gives offset 480.
            float viewW = videoView.getWidth();
            float viewH = videoView.getHeight();
            String newPositionW = "" + (int) (marginLeft * ratioW / viewW);
            String newPositionH = "" + (int) (marginTop * ratioH / viewH);
            float newSizeW, newSizeH;
            if (this.sfv == null) {
                newSizeW = this.sfv.getWidth();
                newSizeH = this.sfv.getHeight();
            } else {
                newSizeW = this.sfv.getWidth();
                newSizeH = this.sfv.getHeight();
            }
            // The drawing cache is built, copied into a new Bitmap and destroyed, so the copy
            // stays valid after the cache is freed.
            frmlay.getDrawingCache();
            frmlay.setDrawingCacheEnabled(true);
            frmlay.buildDrawingCache();
            frmlay.getDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(frmlay.getDrawingCache());
            frmlay.destroyDrawingCache();
            frmlay.setDrawingCacheEnabled(false);
            // Scales the snapshot to the sticker's size in video pixels; 2 px are added to the
            // height.
            selectedImage = Bitmap.createScaledBitmap(bitmap, (int) (newSizeW * ratioW / viewW), ((int) (newSizeH * ratioH / viewH)) + 2, true);

            imgX = newPositionW;
            imgY = newPositionH;
            // Must run before the command is built: it sets imgpath, which the movie= source
            // names.
            store();
            LENGHT = ((float) (videoPlayerState.getStop() - videoPlayerState.getStart())) / 1000f;


            String STARDDURATION = String.valueOf(videoPlayerState.getStart() / 1000f);
            String ENDDURATION = String.valueOf(videoPlayerState.getDuration() / 1000f);
            dirpath = new StorageUtils(this).getPackageStorageDir(getResources().getString(R.string.directory_name) + getResources().getString(R.string.watermark_sub_directory));
            if (!dirpath.exists()) {
                dirpath.mkdirs();
            }
            outputfile = dirpath.getAbsolutePath() + "/AddWaterMark" + System.currentTimeMillis() + ".mp4";

            args1 = new String[]{"-y", "-ss", STARDDURATION, "-t", ENDDURATION, "-i", videoPlayerState.getFilename(), "-vf", "movie=" + imgpath + " [watermark]; [in][watermark] overlay=" + imgX + ":" + imgY + " [out]", "-c:a", "copy", "-strict", "experimental", "-preset", "ultrafast", "-ss", "0", "-t", ENDDURATION, outputfile};

            // Loads the PNG with movie= and overlays it at imgX:imgY on the trimmed input. Audio
            // is copied unchanged, and the output is trimmed again from 0 for the same length.
            String[] args = new String[]{"-y", "-ss", STARDDURATION, "-t", ENDDURATION, "-i", videoPlayerState.getFilename(), "-vf", "movie=" + imgpath + " [watermark]; [in][watermark] overlay=" + imgX + ":" + imgY + " [out]", "-c:a", "copy", "-strict", "experimental", "-preset", "ultrafast", "-ss", "0", "-t", ENDDURATION, outputfile};

            dailog_progress_Text.setText("Adding WaterMark ...");
            daDialog_progress.show();
            session = FFmpegKit.executeAsync(args, new ExecuteCallback() {

                @Override
                public void apply(final Session session) {
                    session.getState();
                    final ReturnCode returnCode = session.getReturnCode();

                    // An error shows its own toast here, then also falls through to the failure
                    // branch below.
                    if (returnCode.isError()) {
                        runOnUiThread(() -> Toast.makeText(AVEMainWaterMark.this, "Error session", Toast.LENGTH_SHORT).show());
                    }
                    if (returnCode.isSuccess()) {

                        if (daDialog_progress != null && daDialog_progress.isShowing()) {
                            daDialog_progress.dismiss();
                        }
                        outputformat = outputfile.substring(outputfile.lastIndexOf(".") + 1);
                        File Video = new File(outputfile);
                        MediaScannerConnection.scanFile(AVEMainWaterMark.this, new String[]{Video.getAbsolutePath()}, new String[]{outputformat}, null);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(Video)));
                        Intent intent = new Intent(AVEMainWaterMark.this, AVEWaterMarkPreview.class);
                        intent.putExtra("VideoPath", Video.getAbsolutePath());
                        intent.putExtra("super", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (returnCode.isCancel()) {
                        File Video = new File(outputfile);
                        if (Video.exists()) {
                            Video.delete();
                        }
                        if (daDialog_progress != null && daDialog_progress.isShowing()) {
                            daDialog_progress.dismiss();
                        }
                    } else {
                        File Video = new File(outputfile);
                        if (Video.exists()) {
                            Video.delete();
                        }
                        if (daDialog_progress != null && daDialog_progress.isShowing()) {
                            daDialog_progress.dismiss();
                        }
                        runOnUiThread(() -> Toast.makeText(AVEMainWaterMark.this, "Something went wrong!", Toast.LENGTH_SHORT).show());
                    }
                }
            }, new LogCallback() {
                @Override
                public void apply(final com.arthenica.ffmpegkit.Log log) {
                    Log.e("HelloTestThere", "apply_log " + log.getMessage());
                    // Unlike the remove path, a "failed" line only cancels; cleanup happens in the
                    // execute callback's cancel branch.
                    if (log.getMessage().contains("failed")) {
                        FFmpegKit.cancel(session.getSessionId());
                    }
                }
            }, new StatisticsCallback() {
                @Override
                public void apply(final Statistics statistics) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dailog_progress_Text.setText("Adding WaterMark ... " + Util.getProgressPercentage(statistics.getTime(), (int) (LENGHT * 1000)) + " %");
                        }
                    });


                }
            });
        }
    }

    /**
     * Handles a new video picked for VID_REQ_CODE: the state is reset and reloaded the same way
     * loadInitialVideo does, without the INIT check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == VID_REQ_CODE && resultCode == Activity.RESULT_OK) {

            // The new path comes from the "videofilename" extra.
            path = intent.getExtras().getString("videofilename");

            videoPlayerState.reset();
            videoPlayerState.setFilename(path);
            videoView.setVideoPath(path);
            endTime = getTimeForTrackFormat(videoView.getDuration(), true);
            initVideoView();
            try {
                videoView.seekTo(300);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Back does not leave at once: it pauses playback and asks for confirmation, and only the
     * positive button calls the normal back handling.
     */
    @Override
    public void onBackPressed() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            videoControlBtn.setBackgroundResource(R.drawable.ic_play);
        }
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);
        mDialogBuilder.setTitle("温馨提示");
        mDialogBuilder.setMessage("是否要放弃更改?");

        // Routes to onDiscardConfirmed, which runs the default back behaviour.
        mDialogBuilder.setPositiveButton("放弃", this::onDiscardConfirmed);

        mDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Buttons are styled after show(), since getButton returns them only once the dialog
        // exists.
        AlertDialog alertDialog = mDialogBuilder.create();
        alertDialog.show();
        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.poppins_medium_0);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(typeface);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.light_gray));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(typeface);
        // Title and message keep the default font when the typeface could not be loaded.
        if (typeface != null) {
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
     * Calls the superclass back handling directly, skipping this class's override and its dialog.
     */
    public void onDiscardConfirmed(DialogInterface dialog, int id) {
        super.onBackPressed();
    }
}
