/*
 * Shows one image, described by an ImageInfo read from the launching intent, in a zoomable view,
 * with a toolbar whose buttons all go through onClick. initializeView runs once from onCreate. It
 * loads the image and works out the dimension and size strings that the info sheet later shows, so
 * the info sheet must never open before initializeView has run. The edit sheet opens the resize,
 * compress, crop/rotate/flip or convert screens and passes along the same ImageInfo. Deleting
 * removes the file, closes this screen and sends a reload broadcast 200 ms later. onDestroy resets
 * the shared selection list and the preview flag in SingleTonClass.
 */
package com.demo.imageresizer.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.demo.imageresizer.model.ImageInfo;
import com.demo.imageresizer.utils.FileUtils;
import com.demo.imageresizer.utils.SingleTonClass;
import com.jsibbold.zoomage.ZoomageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import quickzip.shartine.mobile.R;

public class PhotoPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Image record from the intent extra "singleImgInfo". The launching intent must carry extras,
     * or onCreate fails before any view is set up.
     */
    private ImageInfo imageInfo;
    /**
     * Text of the form "width x height", for example "1920 x 1080". It is built once in
     * initializeView and only read by the info sheet.
     */
    private String heightWidth;
    /**
     * Readable size text from FileUtils. It is filled at the same time as heightWidth and not
     * refreshed later.
     */
    private String fileSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        imageInfo = getIntent().getExtras().getParcelable("singleImgInfo");
        initializeView();
    }

    private void initializeView() {
        ZoomageView myZoomageView = findViewById(R.id.myZoomageView);

        findViewById(R.id.imageDetails_backButtonId).setOnClickListener(this);
        findViewById(R.id.imgDetails_editImageID).setOnClickListener(this);
        findViewById(R.id.imgDetails_InfoImageID).setOnClickListener(this);
        findViewById(R.id.imgDetails_ShareImageID).setOnClickListener(this);
        findViewById(R.id.imgDetails_DeleteImageID).setOnClickListener(this);

        TextView actionTitleText = findViewById(R.id.imageDetails_actionTitleTextID);
        actionTitleText.setText(imageInfo.getDisplayName());

        Log.d("TAG:d", "initializeView: " + imageInfo.getH());
        Log.d("TAG:d", "initializeView: " + imageInfo.getW());
        Log.d("TAG:d", "initializeView: " + imageInfo.getSize());

        // Without known dimensions or size, read them from the file itself
        if (imageInfo.getW() == 0) {
            // A width of 0 counts as unknown; the height is then also taken from the decoded file,
            // not from getH(). A file that is gone or cannot be decoded keeps the listed values.
            Bitmap loadBmp = BitmapFactory.decodeFile(imageInfo.getFilePath(), new BitmapFactory.Options());
            // If the file decodes to 4000 by 3000 pixels, the text is "4000 x 3000". If decoding
            // fails, the text starts with the listed width, which is 0 here.
            heightWidth = loadBmp == null ? (imageInfo.getW() + " x " + imageInfo.getH()) : (loadBmp.getWidth() + " x " + loadBmp.getHeight());
        } else {
            heightWidth = (imageInfo.getW() + " x " + imageInfo.getH());
        }
        // A stored size of 0 counts as unknown, so the size is measured from the file on disk.
        // Otherwise the stored byte count is only formatted.
        if (imageInfo.getSize() == 0) {
            fileSize = FileUtils.getInstant().getFileSizeByPathId(new File(imageInfo.getFilePath()));
        } else {
            fileSize = FileUtils.getInstant().getByteToKb_MB(imageInfo.getSize());
        }

        // Glide loads the image in the background and ties the request to this activity's
        // lifecycle, so the view can still be empty right after onCreate.
        Glide.with(this).asBitmap().load(imageInfo.getFilePath()).into(myZoomageView);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. A click from any view not listed here does nothing.
        switch (v.getId()) {
            case R.id.imageDetails_backButtonId:
                // Calls the superclass version directly, which behaves as the system back action
                // and finishes this screen.
                super.onBackPressed();
                break;

            case R.id.imgDetails_editImageID:
                showBottomSheetDialog_edit();
                break;

            case R.id.imgDetails_InfoImageID:
                showBottomSheetDialog_info();
                break;

            case R.id.imgDetails_ShareImageID:
                FileUtils.getInstant().singleFileShare(this, imageInfo.getFilePath());
                break;

            case R.id.imgDetails_DeleteImageID:
                showBottomSheetDialog_delete();
                break;
        }
    }

    private void showBottomSheetDialog_delete() {

        // Builds the confirm-delete dialog and shows it as a full-width sheet at the bottom of the
        // screen.
        AlertDialog.Builder builderDel = new AlertDialog.Builder(this);
        final View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.delete_bottom_sheet, null);
        builderDel.setView(bottomSheetView);
        final AlertDialog aEdit = builderDel.create();
        aEdit.setCanceledOnTouchOutside(true);
        // Cancelling, by back or by touching outside the dialog, only closes it and leaves the
        // file as it is.
        aEdit.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        aEdit.setCancelable(true);
        aEdit.show();
        // The window size, transparent background, animation and bottom gravity are applied after
        // show(), once the dialog has a window to change.
        aEdit.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        aEdit.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        aEdit.getWindow().getAttributes().windowAnimations = R.style.BottomSheetDialogAnimation;
        aEdit.getWindow().setGravity(Gravity.BOTTOM);

        // Only the Yes button deletes. No just dismisses the sheet.
        bottomSheetView.findViewById(R.id.bottom_deleteYesBtnID).setOnClickListener(v -> {
            deleteImage(aEdit, v);
        });

        bottomSheetView.findViewById(R.id.bottom_deleteNoBtnID).setOnClickListener(v -> aEdit.dismiss());

    }

    /**
     * The steps must keep this order: delete the file, close the dialog before the activity goes,
     * finish, then schedule the broadcast.
     */
    public void deleteImage(AlertDialog aEdit, View view) {
        FileUtils.getInstant().deleteFileByPathId(this, imageInfo.getFilePath());
        aEdit.dismiss();
        finish();
        // The broadcast is posted after finish(). The delayed runnable still runs while the app
        // process lives, because the Handler is bound to the main looper and not to this screen.
        sendActionSavePhotosForReload();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Resetting these statics in onDestroy means any later screen sees an empty selection list
        // and the flag false, whichever way this screen was closed.
        super.onDestroy();
        finish();
        SingleTonClass.selectedListItem = new ArrayList<>();
        SingleTonClass.intentFromImagePreview = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showBottomSheetDialog_edit() {
        AlertDialog.Builder builderEdit = new AlertDialog.Builder(this);
        final View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.edit_bottom_sheet, null);
        // The flag is set as soon as the edit sheet opens, even if the sheet is then cancelled
        // without choosing an option. Only onDestroy clears it.
        SingleTonClass.intentFromImagePreview = true;
        builderEdit.setView(bottomSheetView);
        final AlertDialog aEdit = builderEdit.create();
        aEdit.setCanceledOnTouchOutside(true);
        aEdit.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        aEdit.setCancelable(true);
        aEdit.show();
        aEdit.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        aEdit.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        aEdit.getWindow().getAttributes().windowAnimations = R.style.BottomSheetDialogAnimation;
        aEdit.getWindow().setGravity(Gravity.BOTTOM);

        RelativeLayout resizeLay = bottomSheetView.findViewById(R.id.bottom_resize_btnID);
        resizeLay.setOnClickListener(view1 -> {
            // Only the resize option sets isLoadSavedImages. It passes the image under the key
            // "resizeInfo".
            SingleTonClass.isLoadSavedImages = true;
            Intent intent = new Intent(this, ChangeDimensionActivity.class);
            intent.putExtra("resizeInfo", imageInfo);
            startActivity(intent);
            aEdit.dismiss();
        });

        RelativeLayout compressLay = bottomSheetView.findViewById(R.id.bottom_compress_btnID);
        compressLay.setOnClickListener(view1 -> {
            // Compress and convert both open CompressConvertActivity in single-image mode. The
            // intentHome string picks the mode, and only compress also sets isSaveToCompress.
            SingleTonClass.getInstance().intentHome = "compress";
            SingleTonClass.getInstance().isSaveToCompress = true;
            Intent intent1 = new Intent(this, CompressConvertActivity.class);
            intent1.putExtra("isSingle", true);
            intent1.putExtra("singleInfoComConvert", imageInfo);
            startActivity(intent1);
            // Each option starts its screen before dismissing the sheet. This preview stays in the
            // back stack beneath the new screen.
            aEdit.dismiss();
        });

        RelativeLayout cropRotaFlipLay = bottomSheetView.findViewById(R.id.bottom_cropRotateFlip_btnID);
        cropRotaFlipLay.setOnClickListener(view1 -> {
            Intent intent2 = new Intent(this, RotateFlipCropActivity.class);
            intent2.putExtra("rotFlipCropInfo", imageInfo);
            startActivity(intent2);
            aEdit.dismiss();
        });


        RelativeLayout convertLay = bottomSheetView.findViewById(R.id.bottom_convert_btnID);
        convertLay.setOnClickListener(view1 -> {
            SingleTonClass.getInstance().intentHome = "convert";
            Intent intent3 = new Intent(this, CompressConvertActivity.class);
            intent3.putExtra("isSingle", true);
            intent3.putExtra("singleInfoComConvert", imageInfo);
            startActivity(intent3);
            aEdit.dismiss();
        });

    }

    private void showBottomSheetDialog_info() {
        AlertDialog.Builder builderInfo = new AlertDialog.Builder(this);
        final View bottomSheetViewInfo = LayoutInflater.from(this).inflate(R.layout.info_bottom_sheet, null);

        // The File object is used only for its last-modified time. A missing file gives 0, which
        // formats as the epoch start.
        File newFile = new File(imageInfo.getFilePath());

        TextView titleText = bottomSheetViewInfo.findViewById(R.id.bottom_sheet_TitleText2);
        titleText.setText(imageInfo.getDisplayName());

        TextView pathText = bottomSheetViewInfo.findViewById(R.id.bottom_sheet_pathText2);
        pathText.setText(imageInfo.getFilePath());

        TextView dimensionText = bottomSheetViewInfo.findViewById(R.id.bottom_sheet_DimensionText2);
        // Shows the strings worked out in initializeView, so the values reflect the file as it was
        // when the screen opened.
        dimensionText.setText(heightWidth);

        TextView sizeText = bottomSheetViewInfo.findViewById(R.id.bottom_sheet_SizeText2);
        sizeText.setText(fileSize);

        TextView formatText = bottomSheetViewInfo.findViewById(R.id.bottom_sheet_FormatText2);
        formatText.setText(FileUtils.getInstant().getFileExtension(imageInfo.getFilePath()));

        TextView modifyText = bottomSheetViewInfo.findViewById(R.id.bottom_sheet_ModifiedDateText2);
        // Month, day and year in the default locale, for example 03/07/2021 for the seventh of
        // March.
        modifyText.setText(new SimpleDateFormat("MM/dd/yyyy").format(newFile.lastModified()));


        builderInfo.setView(bottomSheetViewInfo);
        final AlertDialog aInfo = builderInfo.create();
        aInfo.setCanceledOnTouchOutside(true);
        aInfo.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        aInfo.setCancelable(true);
        aInfo.show();
        aInfo.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        aInfo.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        aInfo.getWindow().getAttributes().windowAnimations = R.style.BottomSheetDialogAnimation;
        aInfo.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Sends a broadcast with a fixed action string about 200 ms after the call, on the thread's
     * looper, using this activity as the context.
     */
    private void sendActionSavePhotosForReload() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("quickzip.shartine.mobile.ACTION_SOMETHING");
                sendBroadcast(broadcastIntent);
            }
        }, 200);
    }
}
