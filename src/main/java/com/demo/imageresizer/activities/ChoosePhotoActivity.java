package com.demo.imageresizer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.imageresizer.adapter.ChoosePhotoAdapter;
import com.demo.imageresizer.loader.ImageInfoLoader;
import com.demo.imageresizer.model.ImageInfo;
import com.demo.imageresizer.utils.SingleTonClass;

import java.util.ArrayList;

import quickzip.shartine.mobile.R;

/**
 * Grid of the device's images for the tool chosen in SingleTonClass.intentHome (in convert mode
 * from FormatFolderActivity, only the images of SingleTonClass.selectedFormat). A tap opens the
 * tool on one image; in compress and convert mode a long press starts a selection, and the action
 * bar then opens the batch screen with it. The grid reloads on the refresh broadcast the tools
 * send after writing a file.
 */
public class ChoosePhotoActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String ACTION_REFRESH = "quickzip.shartine.mobile.ACTION_SOMETHING";

    /** The live chooser, for the screens opened from it. */
    public static ChoosePhotoActivity choosePhotoActivity;

    private RecyclerView recyclerView;
    private TextView emptyText;
    private LinearLayout multipleActionBar;
    private TextView selectCountText;
    private ChoosePhotoAdapter adapter;
    private BroadcastReceiver refreshReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_photo);
        choosePhotoActivity = this;
        // Each visit starts with nothing selected.
        SingleTonClass.countSelectedItems = 0;
        SingleTonClass.selectedListItem = new ArrayList<>();

        ImageView backBtn = findViewById(R.id.choosePhoto_backButtonId);
        TextView titleText = findViewById(R.id.choosePhoto_actionTitleTextID);
        TextView actionText = findViewById(R.id.choosePhoto_multipleActionTextID);
        recyclerView = findViewById(R.id.choosePhoto_RecyclerViewID);
        emptyText = findViewById(R.id.choosePhotosEmptyTextID);
        multipleActionBar = findViewById(R.id.choosePhoto_multipleActionBtnID);
        selectCountText = findViewById(R.id.choosePhoto_selectCountTextID);

        String mode = SingleTonClass.getInstance().intentHome;
        if (mode.equals("compress")) {
            titleText.setText(R.string.compressActionTitle);
            actionText.setText(R.string.compress_now);
        } else if (mode.equals("convert")) {
            titleText.setText(R.string.convertActionTitle);
            actionText.setText(R.string.convert_now);
        } else if (mode.equals("resize")) {
            titleText.setText(R.string.resizeActionTitle);
        } else {
            titleText.setText(R.string.rotateFlipCropActionTitle);
        }

        backBtn.setOnClickListener(this);
        multipleActionBar.setOnClickListener(this);
        multipleActionBar.setVisibility(View.GONE);
        selectCountText.setVisibility(View.GONE);

        adapter = new ChoosePhotoAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        loadImages();

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadImages();
            }
        };
        registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH));
    }

    private void loadImages() {
        new ImageInfoLoader(this, "allLoad").loadFromPhoto(new ImageInfoLoader.ImageInfoLoaderListener() {
            @Override
            public void onFailure(Exception e) {
                emptyText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(ArrayList<ImageInfo> arrayList) {
                emptyText.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(arrayList.isEmpty() ? View.GONE : View.VISIBLE);
                adapter.setData(arrayList);
            }
        });
    }

    /**
     * Shows the selection count and the batch button while something is selected and rebinds the
     * grid's check marks. Called by the adapter after each selection change and by the batch
     * screen after it resets the selection.
     */
    public static void multipleAction() {
        if (choosePhotoActivity == null) {
            return;
        }
        ChoosePhotoActivity activity = choosePhotoActivity;
        if (SingleTonClass.countSelectedItems > 0) {
            activity.selectCountText.setText(activity.getString(R.string.selected_count, SingleTonClass.countSelectedItems));
            activity.selectCountText.setVisibility(View.VISIBLE);
            activity.multipleActionBar.setVisibility(View.VISIBLE);
        } else {
            activity.selectCountText.setVisibility(View.GONE);
            activity.multipleActionBar.setVisibility(View.GONE);
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choosePhoto_backButtonId:
                onBackPressed();
                break;
            case R.id.choosePhoto_multipleActionBtnID:
                adapter.compressActivityLaunch();
                break;
        }
    }

    /** Back first clears an active selection; only then does it leave. */
    @Override
    public void onBackPressed() {
        if (SingleTonClass.countSelectedItems > 0) {
            SingleTonClass.countSelectedItems = 0;
            SingleTonClass.selectedListItem = new ArrayList<>();
            multipleAction();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        if (choosePhotoActivity == this) {
            choosePhotoActivity = null;
        }
    }
}
