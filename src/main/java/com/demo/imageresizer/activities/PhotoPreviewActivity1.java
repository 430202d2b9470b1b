/*
 * Shows an image given only by a file path in the same preview layout. The edit and info buttons
 * and the title are hidden, so only back, share and delete are wired to onClick. Delete works as
 * in the full preview: a bottom confirmation sheet, then the file is deleted, the screen finishes
 * and a reload broadcast goes out 200 ms later. onDestroy resets the same shared selection list
 * and preview flag in SingleTonClass.
 */
package com.demo.imageresizer.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.demo.imageresizer.utils.FileUtils;
import com.demo.imageresizer.utils.SingleTonClass;
import com.jsibbold.zoomage.ZoomageView;

import java.util.ArrayList;

import quickzip.shartine.mobile.R;

public class PhotoPreviewActivity1 extends AppCompatActivity implements View.OnClickListener {
    /**
     * File path from the intent extra "path". It is used for loading, sharing and deleting the
     * image.
     */
    private String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        path = getIntent().getExtras().getString("path");
        initializeView();
    }

    private void initializeView() {
        ZoomageView myZoomageView = findViewById(R.id.myZoomageView);

        findViewById(R.id.imageDetails_backButtonId).setOnClickListener(this);
        // GONE removes these buttons from the layout. They get no click listener and onClick has
        // no case for them.
        findViewById(R.id.imgDetails_editImageID).setVisibility(View.GONE);
        findViewById(R.id.imgDetails_InfoImageID).setVisibility(View.GONE);
        findViewById(R.id.imgDetails_ShareImageID).setOnClickListener(this);
        findViewById(R.id.imgDetails_DeleteImageID).setOnClickListener(this);

        TextView actionTitleText = findViewById(R.id.imageDetails_actionTitleTextID);
        // No file name is available from the path extra here, so the title bar text is removed
        // rather than left empty.
        actionTitleText.setVisibility(View.GONE);

        Glide.with(this).asBitmap().load(path).into(myZoomageView);
    }

    @Override
    public void onClick(View v) {
        // Only back, share and delete are reachable. Any other view id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.imageDetails_backButtonId:
                super.onBackPressed();
                break;

            case R.id.imgDetails_ShareImageID:
                FileUtils.getInstant().singleFileShare(this, path);
                break;

            case R.id.imgDetails_DeleteImageID:
                showBottomSheetDialog_delete();
                break;
        }
    }

    private void showBottomSheetDialog_delete() {

        // The same bottom-anchored confirmation sheet as the full preview. Cancelling or No closes
        // it and keeps the file.
        AlertDialog.Builder builderDel = new AlertDialog.Builder(this);
        final View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.delete_bottom_sheet, null);
        builderDel.setView(bottomSheetView);
        final AlertDialog aEdit = builderDel.create();
        aEdit.setCanceledOnTouchOutside(true);
        aEdit.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        aEdit.setCancelable(true);
        aEdit.show();
        // The window changes come after show(), once the dialog's window exists.
        aEdit.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        aEdit.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        aEdit.getWindow().getAttributes().windowAnimations = R.style.BottomSheetDialogAnimation;
        aEdit.getWindow().setGravity(Gravity.BOTTOM);

        bottomSheetView.findViewById(R.id.bottom_deleteYesBtnID).setOnClickListener(v -> {
            deleteImage(aEdit, v);
        });

        bottomSheetView.findViewById(R.id.bottom_deleteNoBtnID).setOnClickListener(v -> aEdit.dismiss());

    }

    /**
     * The file is deleted first, then the dialog is closed before finish(). The broadcast is
     * scheduled last.
     */
    public void deleteImage(AlertDialog aEdit, View view) {
        FileUtils.getInstant().deleteFileByPathId(this, path);
        aEdit.dismiss();
        finish();
        sendActionSavePhotosForReload();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        // Clears the shared selection and flag here as well, so opening the image through this
        // screen leaves the same state as the full preview.
        SingleTonClass.selectedListItem = new ArrayList<>();
        SingleTonClass.intentFromImagePreview = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts the broadcast with its fixed action string about 200 ms later on the thread's looper.
     * It still runs after this activity has finished.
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
