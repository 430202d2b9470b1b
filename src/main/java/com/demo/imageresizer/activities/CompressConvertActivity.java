/*
 * Compresses or converts one image or a list of images, depending on the extras it is launched
 * with and on the singleton's intentHome value ("compress" or anything else, treated as convert).
 * In single mode it shows a preview, opens a bottom dialog to pick a quality or a target format,
 * runs the work through a delayed Handler post on the main thread, then switches the screen to a
 * before/after result with share and delete. In list mode the work is handed to
 * CompressConvertAdapter, which reports back through compressComplete. State shared with other
 * screens sits in SingleTonClass fields and in static references to ChoosePhotoActivity; back
 * navigation and delete reset that selection state. Results are announced by broadcasting a fixed
 * action.
 */
package com.demo.imageresizer.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.demo.imageresizer.adapter.CompressConvertAdapter;
import com.demo.imageresizer.model.ImageInfo;
import com.demo.imageresizer.utils.FileUtils;
import com.demo.imageresizer.utils.ImageUtils;
import com.demo.imageresizer.utils.LoadingDialog;
import com.demo.imageresizer.utils.SingleTonClass;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import quickzip.shartine.mobile.R;

public class CompressConvertActivity extends AppCompatActivity implements View.OnClickListener, CompressConvertAdapter.OnCompressCompleteListener {

    /**
     * compressButton is an ImageView used as the start button; its label is the separate
     * compressButtonText.
     */
    private ImageView singleImageView, compressButton, backBtn;
    private LinearLayout compressedBottomLinear, comConvertedShareBtn, comConvertedDeleteBtn;
    private RelativeLayout singeImageLinear, compress_conv_bottomRel;
    private TextView compressButtonText, originalSizeTv, singleImageFileName, beforeTv, afterTv, compressConvertTitleText;
    /**
     * These three fields are static so the static compress_convertMultipleAction can reach them;
     * they point at the views of the most recently created instance.
     */
    private static TextView empty;
    private static Activity compressActivity;
    /**
     * formatImageStr1 and formatImageStr2 are the two target formats offered by the convert
     * dialog, chosen from fileExt. editedPath is the output of a single run; it stays null until a
     * run returns a path, and share is skipped while it is null.
     */
    private String formatImageStr1, formatImageStr2, fileExt, editedPath;
    private ImageInfo imageInfo;
    private CompressConvertAdapter adapter;
    private static RecyclerView cRecyclerView;
    /**
     * Orientation taken from the ImageInfo, passed on to compressImage and imageFormatConverter.
     */
    private int rotationValue;
    /**
     * isSelectedFormat gates the convert dialog's yes button; only the dialog's no button clears
     * it.
     */
    private boolean isSingle, isSelectedFormat;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress_convert);

        // The launching intent must carry extras; if getExtras() returned null, the getBoolean
        // call below would throw.
        Bundle bundleInfo = getIntent().getExtras();      // Getting data from previous activity

        // Stored before any other work so the static compress_convertMultipleAction can finish
        // this instance.
        compressActivity = this;
        initializeView();
        loadingDialog = new LoadingDialog(CompressConvertActivity.this);

        isSingle = bundleInfo.getBoolean("isSingle");
        if (isSingle) {
            imageInfo = bundleInfo.getParcelable("singleInfoComConvert");
            // fileExt is compared against the upper-case strings "PNG" and "JPEG" later, both to
            // pick the compression route and to choose which formats the convert dialog offers.
            fileExt = FileUtils.getInstant().getFileExtension(imageInfo.getFilePath());
            rotationValue = imageInfo.getOrientation();

            cRecyclerView.setVisibility(View.GONE);
            singeImageLinear.setVisibility(View.VISIBLE);

            File f = new File(imageInfo.getFilePath()); // selectedSingleImage
            String fileSize;

            // intentHome must be non-null here, since equals is called on it. Compress mode shows
            // the file size; convert mode shows the format instead.
            if (SingleTonClass.getInstance().intentHome.equals("compress")) {
                compressConvertTitleText.setText(getResources().getString(R.string.compressActionTitle));
                fileSize = FileUtils.getInstant().getFileSizeByPathId(f);
                originalSizeTv.setText("大小            : " + fileSize);
                compressButtonText.setText("立即压缩");
            } else {
                originalSizeTv.setText("格式       : " + fileExt);
                compressConvertTitleText.setText(getResources().getString(R.string.convertActionTitle));
                compressButtonText.setText("立即转换");
            }

            Glide.with(CompressConvertActivity.this).asBitmap().load(imageInfo.getFilePath()).into(singleImageView);
            singleImageFileName.setText("文件名: " + FileUtils.getInstant().getDisplayNameFromFilePath(imageInfo.getFilePath()));

        } else {
            singeImageLinear.setVisibility(View.GONE);
            cRecyclerView.setVisibility(View.VISIBLE);
            // The list must hold at least one item, because get(0) throws on an empty list. Only
            // the first image sets fileExt, so in convert mode the formats offered are based on
            // that image alone.
            ArrayList<ImageInfo> imageList = bundleInfo.getParcelableArrayList("compressInfo");
            fileExt = FileUtils.getInstant().getFileExtension(imageList.get(0).getFilePath());

            // The layout manager catches any exception thrown during a layout pass and only logs
            // it, so that pass is dropped instead of crashing the activity.
            cRecyclerView.setLayoutManager(new LinearLayoutManager(CompressConvertActivity.this) {
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (Exception e) {
                        Log.e("TAG", "meet a IOOBE in RecyclerView");
                    }
                }
            });

            adapter = new CompressConvertAdapter(CompressConvertActivity.this, imageList);
            // The adapter calls compressComplete on this activity when it finishes the list.
            adapter.setCompressCompleteListener(this);
            cRecyclerView.setAdapter(adapter);

            if (SingleTonClass.getInstance().intentHome.equals("compress")) {       // Checking for either compress or convert
                compressButtonText.setText("立即压缩");
                compressConvertTitleText.setText(getResources().getString(R.string.compressActionTitle));
            } else {
                compressButtonText.setText("立即转换");
                compressConvertTitleText.setText(getResources().getString(R.string.convertActionTitle));
            }
        }
    }

    /**
     * Must run after setContentView, because every findViewById here reads the inflated layout.
     * All four clickable views share this activity's onClick, which switches on the view id.
     */
    private void initializeView() {
        singeImageLinear = findViewById(R.id.singleImageRelID);
        compressedBottomLinear = findViewById(R.id.compressedShareDeleteLinearID);
        singleImageView = findViewById(R.id.singleCompressConvertImageViewID);

        comConvertedShareBtn = findViewById(R.id.compressedConvertedShareBtnID);
        comConvertedDeleteBtn = findViewById(R.id.compressedConvertedDeleteBtnID);

        originalSizeTv = findViewById(R.id.singleImageOriginalTextID);
        singleImageFileName = findViewById(R.id.singleImageFileNameTextID);
        beforeTv = findViewById(R.id.singleImageBeforeTextID);
        afterTv = findViewById(R.id.singleImageAfterTextID);

        empty = findViewById(R.id.compressConvertPhotosEmptyTextID);
        backBtn = findViewById(R.id.compress_convert_backBtn_Id);
        cRecyclerView = findViewById(R.id.compressRecycleViewID);
        compressButton = findViewById(R.id.compressButtonID);
        compressButtonText = findViewById(R.id.compressButtonTextID);
        compress_conv_bottomRel = findViewById(R.id.compress_conv_bottomRelID);
        compressConvertTitleText = findViewById(R.id.compress_convert_actionTitleTextID);

        // The empty-state text stays hidden until compress_convertMultipleAction shows it.
        empty.setVisibility(View.GONE);
        backBtn.setOnClickListener(CompressConvertActivity.this);
        compressButton.setOnClickListener(this);
        comConvertedShareBtn.setOnClickListener(this);
        comConvertedDeleteBtn.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // compressCompleted and isSaveToCompress live in the singleton and outlive this activity,
        // so they are cleared here; otherwise the next screen would start as if a run had already
        // finished.
        super.onDestroy();
        SingleTonClass.compressCompleted = false;
        SingleTonClass.getInstance().isSaveToCompress = false;
    }


    @Override
    public void onBackPressed() {
        // Selection state is reset only after a finished run that was not started from the image
        // preview. From a folder, a convert run also finishes ChoosePhotoActivity through its
        // static reference, and ChoosePhotoActivity.multipleAction is not called. From the
        // multiple-photo list, the selection is cleared and multipleAction is called.
        if (SingleTonClass.compressCompleted && !SingleTonClass.intentFromImagePreview) {

            if (SingleTonClass.getInstance().isFormatFolder) {        // Comes from folder Activity
                if (SingleTonClass.getInstance().intentHome.equals("convert")) {
                    ChoosePhotoActivity.choosePhotoActivity.finish();
                }
                SingleTonClass.countSelectedItems = 0;
                SingleTonClass.selectedListItem = new ArrayList<>();

            } else {                                // comes from multiple photos Activity
                SingleTonClass.countSelectedItems = 0;
                SingleTonClass.selectedListItem = new ArrayList<>();
                ChoosePhotoActivity.multipleAction();
            }

        } else {
            Log.d("TAG:back", "onBackPressed: 1");
            // A finished run that began from the image preview only sets isLoadSavedImages and
            // leaves the selection as it is.
            if (SingleTonClass.compressCompleted) {
                SingleTonClass.isLoadSavedImages = true;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.compressedConvertedShareBtnID:
                // Share does nothing until a run has produced an output path.
                if (editedPath != null) {
                    FileUtils.getInstant().singleFileShare(CompressConvertActivity.this, editedPath);
                }
                break;
            case R.id.compressedConvertedDeleteBtnID:
                showBottomSheetDialogDelete();
                break;
            case R.id.compress_convert_backBtn_Id:
                // The on-screen back button repeats the onBackPressed logic, except that the
                // folder branch also calls ChoosePhotoActivity.multipleAction.
                if (SingleTonClass.compressCompleted && !SingleTonClass.intentFromImagePreview) {
                    if (SingleTonClass.getInstance().isFormatFolder) {        // onclick backbutton from folder Activity
                        if (SingleTonClass.getInstance().intentHome.equals("convert")) {
                            ChoosePhotoActivity.choosePhotoActivity.finish();
                        }
                        SingleTonClass.selectedListItem = new ArrayList<>();
                        SingleTonClass.countSelectedItems = 0;
                        ChoosePhotoActivity.multipleAction();
                    } else {                                // onclick backbutton from multiple photos Activity
                        SingleTonClass.selectedListItem = new ArrayList<>();
                        SingleTonClass.countSelectedItems = 0;
                        ChoosePhotoActivity.multipleAction();
                    }
                } else if (SingleTonClass.compressCompleted) {
                    SingleTonClass.isLoadSavedImages = true;
                }
                // This calls the superclass directly, skipping this class's onBackPressed
                // override, so the state handling above must stay in step with that override by
                // hand.
                super.onBackPressed();
                break;
            case R.id.compressButtonID:
                Log.d("TAG:ori", "onClick: " + singleImageView.getRotation());
                showBottomSheetDialogConvertCompress();
                break;
        }
    }

    /**
     * Called from the dialog's yes button. It takes one of four routes: single compress with or
     * without isSaveToCompress, single convert, or list mode. Every single route posts its work so
     * that the loading dialog is up first.
     */
    public void compressOrConvertFunc() {
        if (isSingle) {         // Case of Single Compress/Convert
            if (SingleTonClass.getInstance().intentHome.equals("compress")) {    // Case Single compress
                // This route decodes the whole source bitmap on the main thread right away. The
                // decoded bitmap is then used by the non-PNG branch of the posted task.
                if (!SingleTonClass.getInstance().isSaveToCompress) {
                    loadingDialog.startLoadingDialog();

                    Bitmap compressImage;
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    compressImage = BitmapFactory.decodeFile(imageInfo.getFilePath(), bmOptions);

                    // The 200 ms delay lets the loading dialog appear before the compression,
                    // which runs on the main thread, blocks drawing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // path stays "" when PNG compression throws or when the decode
                            // returned null. setSingleImageValue then shows the not-saved toast
                            // and leaves the screen unchanged.
                            String path = "";
                            // PNG files go through getCompressedBitmap using the file path. Every
                            // other extension goes through compressImage with the decoded bitmap
                            // and the rotation.
                            if (fileExt.equals("PNG")) {
                                try {
                                    path = ImageUtils.getInstant().getCompressedBitmap(CompressConvertActivity.this, imageInfo.getFilePath(), SingleTonClass.getInstance().qualityValue, fileExt);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (compressImage != null) {
                                    path = ImageUtils.getInstant().compressImage(CompressConvertActivity.this, compressImage, SingleTonClass.getInstance().qualityValue, fileExt, rotationValue);
                                }
                            }
                            editedPath = path;
                            setSingleImageValue(editedPath);
                            loadingDialog.dismissDialog();
                        }
                    }, 200);

                } else {
                    // With isSaveToCompress set, every format goes through getCompressedBitmap. If
                    // it throws, editedPath keeps its earlier value, which is null on a first run,
                    // and that leads to the not-saved toast.
                    loadingDialog.startLoadingDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                editedPath = ImageUtils.getInstant().getCompressedBitmap(CompressConvertActivity.this, imageInfo.getFilePath(), SingleTonClass.getInstance().qualityValue, fileExt);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            setSingleImageValue(editedPath);
                            loadingDialog.dismissDialog();
                        }
                    }, 200);
                }
                // This is called outside the posted task, but its own 200 ms post is queued just
                // after the compression task. The broadcast therefore runs after the output has
                // been written.
                RefreshChoosePhotoActivity();

            } else {                                            // Case Single Convert
                loadingDialog.startLoadingDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The variable stays null if conversion throws. The refresh broadcast
                        // below is sent even then.
                        String singleCompressedPath = null;
                        try {
                            // The target format is the one the dialog stored in
                            // SingleTonClass.selectedFormat.
                            singleCompressedPath = ImageUtils.getInstant().imageFormatConverter(CompressConvertActivity.this, imageInfo.getFilePath(), SingleTonClass.selectedFormat, rotationValue);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        editedPath = singleCompressedPath;
                        setSingleImageValue(editedPath);
                        loadingDialog.dismissDialog();
                        RefreshChoosePhotoActivity();
                    }
                }, 200);
            }

        } else {        // Case of Multiple Convert/Compress
            // In list mode the adapter does the work and later calls compressComplete. Once a run
            // has been marked complete, a second press does nothing.
            if (!SingleTonClass.compressCompleted) {
                adapter.compressButtonClicked();          // Calling method in adapter class
            }
        }
    }

    /**
     * Switches the single-image screen to its result state. A null or empty path means the run
     * wrote nothing: the screen says so and stays as it was. Only the compress branch reloads the
     * preview image.
     */
    public void setSingleImageValue(String path) {
        if (path == null || path.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.image_not_saved), Toast.LENGTH_SHORT).show();
            return;
        }
        // f1 is the source file and f2 the new output. Both sizes come from FileUtils as display
        // text.
        File f1 = new File(imageInfo.getFilePath());
        File f2 = new File(path);

        String origFileSize;
        String afterCompressFileSize;

        // Compress mode reloads the preview from the output file and shows the sizes before and
        // after. Convert mode shows the extension and size of each file and keeps the original
        // preview.
        if (SingleTonClass.getInstance().intentHome.equals("compress")) {
            origFileSize = FileUtils.getInstant().getFileSizeByPathId(f1);
            afterCompressFileSize = FileUtils.getInstant().getFileSizeByPathId(f2);
            Glide.with(CompressConvertActivity.this).asBitmap().load(path).into(singleImageView);

            beforeTv.setText("压缩前         :  " + origFileSize);
            afterTv.setText("压缩后            :  " + afterCompressFileSize);
        } else {
            origFileSize = FileUtils.getInstant().getFileSizeByPathId(f1);
            afterCompressFileSize = FileUtils.getInstant().getFileSizeByPathId(f2);
            String orgExt = FileUtils.getInstant().getFileExtension(imageInfo.getFilePath());
            String convertExt = FileUtils.getInstant().getFileExtension(path);

            beforeTv.setText("转换前         :  " + orgExt + " ,  " + origFileSize);
            afterTv.setText("转换后            :  " + convertExt + " ,  " + afterCompressFileSize);
        }

        singleImageFileName.setText("文件名  :  " + FileUtils.getInstant().getDisplayNameFromFilePath(path));
        // The start controls and title are hidden and share/delete are shown. This is the only
        // place in this class that reveals the share/delete row, and it is reached only with a
        // non-empty path.
        originalSizeTv.setVisibility(View.GONE);
        beforeTv.setVisibility(View.VISIBLE);
        afterTv.setVisibility(View.VISIBLE);
        compressButton.setVisibility(View.GONE);
        compressButtonText.setVisibility(View.GONE);
        compressConvertTitleText.setVisibility(View.GONE);
        compressedBottomLinear.setVisibility(View.VISIBLE);
        // Back handling reads this flag, as does the list-mode guard in compressOrConvertFunc;
        // onDestroy clears it.
        SingleTonClass.compressCompleted = true;

        Toast.makeText(this, getResources().getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
    }

    /**
     * Static entry point that acts on the last instance created through onCreate; it fails if no
     * instance has been created yet. It hides the list, shows the empty text and finishes that
     * instance.
     */
    public static void compress_convertMultipleAction() {
        cRecyclerView.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        compressActivity.finish();
    }

    /**
     * Adapter callback for a finished list run. It hides the bottom button bar and the title, then
     * sends the refresh broadcast.
     */
    @Override
    public void compressComplete() {
        compress_conv_bottomRel.setVisibility(View.GONE);
        compressConvertTitleText.setVisibility(View.GONE);
        RefreshChoosePhotoActivity();
    }

    /**
     * After 200 ms it broadcasts the fixed action; when isSaveToCompress is set, it sends the same
     * action a second time. The post is not cancelled when the activity finishes.
     */
    public void RefreshChoosePhotoActivity() {
        // Refresh the ChoosePhotoActivity for showing newly created file
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Calling  Receiver
                Intent intent = new Intent();
                intent.setAction("quickzip.shartine.mobile.ACTION_SOMETHING");
                sendBroadcast(intent);

                if (SingleTonClass.getInstance().isSaveToCompress) {
                    Intent compressIntent = new Intent();
                    compressIntent.setAction("quickzip.shartine.mobile.ACTION_SOMETHING");
                    sendBroadcast(compressIntent);
                }
            }
        }, 200);

    }

    /**
     * Builds the delete confirmation as an AlertDialog styled as a bottom sheet: full width,
     * transparent background, slide animation and bottom gravity. The window is set up before
     * show() here.
     */
    private void showBottomSheetDialogDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.delete_bottom_sheet, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.BottomSheetDialogAnimation;
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.show();

        TextView deleteYes = view.findViewById(R.id.bottom_deleteYesBtnID);
        deleteYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletes the output of the single run, not the source file.
                FileUtils.getInstant().deleteFileByPathId(CompressConvertActivity.this, editedPath);

                // Outside folder mode, the deletion is announced by broadcast. In folder mode, a
                // convert run also finishes ChoosePhotoActivity and the selection is cleared, with
                // no broadcast. Either way this activity then closes.
                if (!SingleTonClass.getInstance().isFormatFolder) {
                    RefreshChoosePhotoActivity();
                } else {
                    if (SingleTonClass.getInstance().intentHome.equals("convert")) {
                        ChoosePhotoActivity.choosePhotoActivity.finish();
                    }
                    SingleTonClass.countSelectedItems = 0;
                    SingleTonClass.selectedListItem = new ArrayList<>();
                }
                finish();
            }
        });

        TextView deleteNo = view.findViewById(R.id.bottom_deleteNoBtnID);
        deleteNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * One layout serves both modes. Compress mode shows a quality seek bar with yes/no buttons;
     * convert mode shows two format choices and reveals yes/no only once a choice is made. Here
     * the window is adjusted after show().
     */
    private void showBottomSheetDialogConvertCompress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.compress_bottom_sheet, null);

        TextView compressConvert_dialogTitle = view.findViewById(R.id.compress_con_bottom_sheet_title_Text_Id);

        final Button compressConvert_yes_Btn = view.findViewById(R.id.compress_bottom_yes_button_id);
        final Button compressConvert_no_Btn = view.findViewById(R.id.compress_bottom_no_button_id);

        final LinearLayout convert_dialogBottom = view.findViewById(R.id.convert_bottom_sheet_linear_id);
        final SeekBar qualitySeekBar = view.findViewById(R.id.compress_bottom_seekbarID);
        // The seek bar's track is tinted white with MULTIPLY mode.
        qualitySeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

        final TextView quality_text = view.findViewById(R.id.compress_bottom_seekbar_percent_TextID);

        final LinearLayout convertBottomView = view.findViewById(R.id.convertBottomViewID);
        final ImageView convert_formatImage_1 = view.findViewById(R.id.convert_bottom_choose_formatImage_1_id);
        final ImageView convert_formatImage_2 = view.findViewById(R.id.convert_bottom_choose_formatImage_2_id);

        if (SingleTonClass.getInstance().intentHome.equals("compress")) {
            compressConvert_dialogTitle.setText("压缩质量");

            compressConvert_yes_Btn.setVisibility(View.VISIBLE);
            compressConvert_no_Btn.setVisibility(View.VISIBLE);
            convert_dialogBottom.setVisibility(View.GONE);
            qualitySeekBar.setVisibility(View.VISIBLE);
            quality_text.setVisibility(View.VISIBLE);
            // The quality is seeded from the singleton, so the value from the last run is kept.
            quality_text.setText(String.valueOf(SingleTonClass.getInstance().qualityValue) + "%");
            qualitySeekBar.setProgress(SingleTonClass.getInstance().qualityValue);


            qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Every change is written straight into the singleton, even if the dialog is
                    // later dismissed without a run.
                    SingleTonClass.getInstance().qualityValue = progress;
                    quality_text.setText(String.valueOf(SingleTonClass.getInstance().qualityValue) + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

        } else {
            compressConvert_dialogTitle.setText("选择以下转换格式");
            convert_dialogBottom.setVisibility(View.VISIBLE);
            convertBottomView.setVisibility(View.VISIBLE);
            qualitySeekBar.setVisibility(View.GONE);
            quality_text.setVisibility(View.GONE);

            // The two choices are always the formats other than the source's among JPEG, PNG and
            // WEBP. For example, fileExt "PNG" offers JPEG and WEBP. Any extension other than JPEG
            // or PNG falls to the last branch and offers JPEG and PNG.
            if (fileExt.equals("JPEG")) {
                formatImageStr1 = "PNG";
                formatImageStr2 = "WEBP";
                convert_formatImage_1.setImageResource(R.drawable.png_selector_img);
                convert_formatImage_2.setImageResource(R.drawable.webp_selector_img);
            } else if (fileExt.equals("PNG")) {
                formatImageStr1 = "JPEG";
                formatImageStr2 = "WEBP";
                convert_formatImage_1.setImageResource(R.drawable.jpg_selector_img);
                convert_formatImage_2.setImageResource(R.drawable.webp_selector_img);
            } else {
                formatImageStr1 = "JPEG";
                formatImageStr2 = "PNG";
                convert_formatImage_1.setImageResource(R.drawable.jpg_selector_img);
                convert_formatImage_2.setImageResource(R.drawable.png_selector_img);
            }

            // Picking a format stores it globally for imageFormatConverter, marks a choice as
            // made, dims the other option to 0.3 alpha, hides the chooser and shows yes/no.
            convert_formatImage_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingleTonClass.selectedFormat = formatImageStr1;
                    isSelectedFormat = true;

                    convert_formatImage_1.setAlpha(1.0f);
                    convert_formatImage_2.setAlpha(0.3f);
                    convertBottomView.setVisibility(View.GONE);
                    compressConvert_yes_Btn.setVisibility(View.VISIBLE);
                    compressConvert_no_Btn.setVisibility(View.VISIBLE);
                }
            });

            convert_formatImage_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingleTonClass.selectedFormat = formatImageStr2;
                    isSelectedFormat = true;

                    convert_formatImage_2.setAlpha(1.0f);
                    convert_formatImage_1.setAlpha(0.3f);
                    convertBottomView.setVisibility(View.GONE);
                    compressConvert_yes_Btn.setVisibility(View.VISIBLE);
                    compressConvert_no_Btn.setVisibility(View.VISIBLE);
                }
            });
        }

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // Cancelling by touching outside or pressing back does not clear isSelectedFormat, so a
        // format picked in an earlier opening of the dialog still lets yes run.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        alertDialog.setCancelable(true);
        alertDialog.show();
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.BottomSheetDialogAnimation;
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);

        // In compress mode yes always runs the work. In convert mode it runs only after a format
        // has been chosen, and otherwise shows a toast while the dialog stays open.
        compressConvert_yes_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingleTonClass.getInstance().intentHome.equals("compress")) {
                    compressOrConvertFunc();
                    alertDialog.dismiss();
                } else {
                    if (isSelectedFormat) {
                        alertDialog.dismiss();
                        compressOrConvertFunc();
                    } else {
                        Toast.makeText(CompressConvertActivity.this, "Select Format", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        compressConvert_no_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only place that clears isSelectedFormat. SingleTonClass.selectedFormat keeps
                // whatever value it had.
                isSelectedFormat = false;
                alertDialog.dismiss();
            }
        });
    }
}
