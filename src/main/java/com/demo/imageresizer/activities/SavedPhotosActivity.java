/*
 * Shows the images in the app's save folder in a grid and lets the user pick several to share or
 * delete. The selection lives in SingleTonClass (countSelectedItems, selectedListItem,
 * countItemsSavedImages), which this screen shares with SavedPhotosAdapter: the adapter does the
 * select-all, share and delete work in multipleSavePhotosShareAndDelete, and the header is
 * switched between the back bar (showNormalHeader) and the selection bar to match the count. The
 * list reloads on resume when SingleTonClass.isLoadSavedImages is set, and on the refresh
 * broadcast. onDestroy resets the shared selection and unregisters both receivers.
 */
package com.demo.imageresizer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.imageresizer.adapter.SavedPhotosAdapter;
import com.demo.imageresizer.loader.ImageInfoLoader;
import com.demo.imageresizer.model.ImageInfo;
import com.demo.imageresizer.utils.SingleTonClass;

import java.util.ArrayList;

import quickzip.shartine.mobile.R;

/**
 * The legacy home's saved-photos screen: a 4-column grid of the images saved in the app's folder,
 * with a multi-select header (count, select all, share, delete). The adapter calls
 * saveImageMultipleAction whenever the selection changes.
 */
public class SavedPhotosActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Reassigned by every setAdapterMethod call, so each reload puts a fresh adapter on the
     * current grid view.
     */
    private RecyclerView recyclerView;
    private ImageView multiCrossBtn, mulShare, mulDelete, backBtn, allSelectBtn;
    private TextView emptyText, countText, actionTitle;
    private SavedPhotosAdapter adapter;
    /**
     * Decides which way the next tap on the select-all button goes. showNormalHeader resets it to
     * false, and so does every saveImageMultipleAction with a selection, unless every item is
     * selected.
     */
    private boolean isAllSelected = false;
    /**
     * Both receivers are kept in fields so onDestroy can unregister the same instances that
     * onCreate registered.
     */
    private BroadcastSavedPhotos receiver;
    private MyBroadcastReceiverRefreshSavePhotoActivity refreshReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_restore);
        // The views are looked up before the first load because the loader's callback writes to
        // emptyText and recyclerView.
        initView();
        setAdapterMethod();

        // Both receivers listen for the same action: one hides the list, the other reloads it.
        receiver = new BroadcastSavedPhotos();
        // This is the same action string as ChoosePhotoActivity.ACTION_REFRESH, so a tool's
        // refresh broadcast after writing a file reaches this screen as well.
        registerReceiver(receiver, new IntentFilter("quickzip.shartine.mobile.ACTION_SOMETHING"));
        refreshReceiver = new MyBroadcastReceiverRefreshSavePhotoActivity();
        registerReceiver(refreshReceiver, new IntentFilter("quickzip.shartine.mobile.ACTION_SOMETHING"));
    }

    /**
     * Looks up the header views and sends their clicks to onClick. It runs again before each later
     * reload, so the fields keep pointing at this layout's views.
     */
    private void initView() {
        backBtn = findViewById(R.id.save_backButtonId);
        multiCrossBtn = findViewById(R.id.save_photo_multi_crossButtonId);
        emptyText = findViewById(R.id.savePhotosEmptyTextID);
        countText = findViewById(R.id.savedImageSelectCountTextID);
        allSelectBtn = findViewById(R.id.save_photo_all_selectButtonId);
        actionTitle = findViewById(R.id.savedImageActionTitleID);
        mulShare = findViewById(R.id.save_multipleShareButtonId);
        mulDelete = findViewById(R.id.save_multipleDeleteButtonId);

        backBtn.setOnClickListener(this);
        multiCrossBtn.setOnClickListener(this);
        mulShare.setOnClickListener(this);
        mulDelete.setOnClickListener(this);
        allSelectBtn.setOnClickListener(this);
    }

    /**
     * Rebuilds the adapter and reloads the saved images (first setup, resume, refresh broadcast).
     */
    public void setAdapterMethod() {
        recyclerView = findViewById(R.id.savedImage_RecyclerViewID);
        // A new adapter drops the previous adapter's items; the selection itself survives in
        // SingleTonClass.
        adapter = new SavedPhotosAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        // "specificFolder" limits the load to the save folder, unlike the chooser's "allLoad".
        ImageInfoLoader imageInfoLoader = new ImageInfoLoader(this, "specificFolder");
        imageInfoLoader.loadFromPhoto(new ImageInfoLoader.ImageInfoLoaderListener() {
            @Override
            public void onComplete(ArrayList<ImageInfo> arrayList) {
                // An empty list still reaches adapter.setData below, so the adapter holds no stale
                // items behind the empty text.
                if (arrayList.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
                adapter.setData(arrayList);
            }

            // A failed load changes nothing, so whatever grid or empty text was showing stays on
            // screen.
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_backButtonId:
                onBackPressed();
                break;

            case R.id.save_multipleDeleteButtonId:
                confirmDeleteDialog();
                break;

            case R.id.save_multipleShareButtonId:
                // Share does nothing with no selection; with one, the adapter shares the items
                // recorded in SingleTonClass.
                if (SingleTonClass.countSelectedItems > 0) {
                    adapter.multipleSavePhotosShareAndDelete("share");
                }
                break;

            case R.id.save_photo_all_selectButtonId:
                // For example, with 5 of 5 items selected, saveImageMultipleAction has already set
                // isAllSelected to true, so this tap takes the else branch and unselects all.
                if (!isAllSelected) {
                    adapter.multipleSavePhotosShareAndDelete("allSelect");
                    allSelectBtn.setImageResource(R.drawable.all_select);
                    isAllSelected = true;
                } else {
                    allSelectBtn.setImageResource(R.drawable.all_unselect);
                    adapter.multipleSavePhotosShareAndDelete("allUnSelect");
                    // showNormalHeader also resets isAllSelected, so the next tap selects all
                    // again.
                    showNormalHeader();
                }
                break;

            case R.id.save_photo_multi_crossButtonId:
                // The cross clears the selection whatever isAllSelected says, the same steps as
                // unselecting from the toggle.
                allSelectBtn.setImageResource(R.drawable.all_unselect);
                adapter.multipleSavePhotosShareAndDelete("allUnSelect");
                showNormalHeader();
                break;
        }
    }

    /**
     * Back header (title and back button) in place of the selection header.
     */
    private void showNormalHeader() {
        multiCrossBtn.setVisibility(View.INVISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        countText.setVisibility(View.GONE);
        allSelectBtn.setVisibility(View.GONE);
        actionTitle.setVisibility(View.VISIBLE);
        mulShare.setVisibility(View.GONE);
        mulDelete.setVisibility(View.GONE);
        isAllSelected = false;
    }

    /**
     * Clears the shared selection state so the next screen opens with nothing selected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SingleTonClass.selectedListItem = new ArrayList<>();
        SingleTonClass.countSelectedItems = 0;
        // Both receivers are removed so neither one calls into this activity after it is
        // destroyed.
        unregisterReceiver(receiver);
        unregisterReceiver(refreshReceiver);
    }

    /**
     * Leaves selection mode when something is selected; otherwise closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (SingleTonClass.countSelectedItems > 0) {
            // These are the same steps as the cross button, so back leaves selection mode without
            // closing the screen.
            allSelectBtn.setImageResource(R.drawable.all_unselect);
            adapter.multipleSavePhotosShareAndDelete("allUnSelect");
            showNormalHeader();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the shared flag asks for it.
        if (SingleTonClass.isLoadSavedImages) {
            // initView runs again before setAdapterMethod so the views used by the loader's
            // callback are set.
            initView();
            setAdapterMethod();
        }
    }

    /**
     * Syncs the header with the shared selected count.
     */
    public void saveImageMultipleAction() {
        if (SingleTonClass.countSelectedItems > 0) {
            // The selection header is laid out while the count is below four; larger counts only
            // update the text.
            if (SingleTonClass.countSelectedItems < 4) {
                backBtn.setVisibility(View.INVISIBLE);
                multiCrossBtn.setVisibility(View.VISIBLE);
                actionTitle.setVisibility(View.GONE);
                countText.setVisibility(View.VISIBLE);
                allSelectBtn.setVisibility(View.VISIBLE);
                mulShare.setVisibility(View.VISIBLE);
                mulDelete.setVisibility(View.VISIBLE);
            }

            // For example, 3 selected out of 10 saved shows "3 selected" with the unselect icon;
            // at 10 of 10 the check below switches to the select icon.
            countText.setText(SingleTonClass.countSelectedItems + " selected");
            allSelectBtn.setImageResource(R.drawable.all_unselect);
            isAllSelected = false;

            // Every item selected shows the all-selected icon, and the next tap unselects all.
            if (SingleTonClass.getInstance().countItemsSavedImages == SingleTonClass.countSelectedItems) {
                allSelectBtn.setImageResource(R.drawable.all_select);
                isAllSelected = true;
            }
        } else {
            showNormalHeader();

            // With no saved images left, the empty text replaces the grid.
            if (SingleTonClass.getInstance().countItemsSavedImages == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void confirmDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The singular message only when exactly one item is selected.
        if (SingleTonClass.countSelectedItems == 1) {
            builder.setMessage(getString(R.string.saved_single_image_delete));
        } else {
            builder.setMessage(getString(R.string.saved_selected_image_delete));
        }
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.dialog_action_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With nothing selected, the yes button only closes the dialog.
                if (SingleTonClass.countSelectedItems > 0) {
                    adapter.multipleSavePhotosShareAndDelete("delete");
                    // Only share and delete are hidden here; the rest of the header is left as it
                    // was.
                    mulShare.setVisibility(View.GONE);
                    mulDelete.setVisibility(View.GONE);
                }
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_action_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Shows the empty state; the refresh receiver then reloads the list.
     */
    public class BroadcastSavedPhotos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the views and the list on the shared action, while BroadcastSavedPhotos hides the
     * grid on the same broadcast.
     */
    public class MyBroadcastReceiverRefreshSavePhotoActivity extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initView();
            setAdapterMethod();
        }
    }
}
