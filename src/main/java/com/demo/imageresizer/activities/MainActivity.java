/*
 * Home screen that colours the system bars, asks for external storage read and write permission at
 * start when either is missing, and routes each feature button to its next screen. Compress,
 * resize and rotate/flip/crop store a mode string in SingleTonClass intentHome and open
 * ChoosePhotoActivity; convert opens FormatFolderActivity and saved photos opens
 * SavedPhotosActivity. Each feature button rechecks the permission on every tap and requests it
 * again instead of navigating when it is missing. A navigation drawer offers rate, share and
 * delete-all, and a refused permission request leads to a dialog that opens the app's system
 * settings page.
 */
package com.demo.imageresizer.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.demo.imageresizer.utils.SettingsUtils;
import com.demo.imageresizer.utils.SingleTonClass;
import com.google.android.material.navigation.NavigationView;

import quickzip.shartine.mobile.R;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    private ImageView homePageRateImage, navOptionBtn, compressPhotosBtn, resizedPhotosBtn, rotateFlipPhotosBtn, convertPhotoBtn, savePhotosBtn ;
    private NavigationView navigationView;
    private Uri imageUri;
    private static final int PICK_IMAGE_REQUEST = 100;
    private static final int RESULT_LOAD_IMAGE = 200;
    /**
     * Ties requestStoragePermission to the check in onRequestPermissionsResult; results for other
     * codes are ignored there.
     */
    private static final int STORAGE_PERMISSIONS_CODE = 101; //request code
    public SavedPhotosActivity.BroadcastSavedPhotos receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        final Window window = getWindow();
        // Clearing the translucent-status flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // what lets the status and navigation bar colours set here take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setNavigationBarColor(getResources().getColor(R.color.bottom_navigation_color));
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(MainActivity.this,R.color.home_page_status_bart_color));


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initializeView();

        //requesting all needed permissions
        if (!checkStoragePermission()) {
            // The request is asynchronous and its answer arrives in onRequestPermissionsResult;
            // the feature buttons recheck on each tap rather than relying on this request.
            requestStoragePermission();
        }


        // Raises the navigation view above its siblings in the drawer layout so its items receive
        // touches.
        navigationView.bringToFront();
        navigationView
                .setNavigationItemSelectedListener(
                        item -> {
                            // The drawer closes for every item. Rate, share and delete-all have
                            // actions; any other item is consumed with no effect.
                            drawerLayout.closeDrawers();

                            int id = item.getItemId();
                            // Rate returns at once; share and delete-all fall through to the
                            // shared return true, which marks the item as handled.
                            if (id == R.id.nav_RateID) {
                                SettingsUtils.getInstant().launchMarket(this);
                                return true;
                            }
                            if (id == R.id.nav_shareAppID) {
                                SettingsUtils.getInstant().shareApplication(this);
                            }
                            if (id == R.id.nav_deleteAllID) {
                                confirmDeleteDialog();
                            }
                            return true;
                        });

    }

    private void initializeView()
    {
        drawerLayout = findViewById(R.id.drawerLayoutID);
        navigationView = findViewById(R.id.nvView);
        homePageRateImage = findViewById(R.id.homePageRateImageID);
        navOptionBtn = findViewById(R.id.homePageOptionBtnID);
        compressPhotosBtn = findViewById(R.id.compressPhotosBtnID);
        resizedPhotosBtn = findViewById(R.id.resizePhotoBtnID);
        rotateFlipPhotosBtn = findViewById(R.id.rotateFlipPhotosBtnID);
        convertPhotoBtn = findViewById(R.id.converterPhotosBtnID);
        savePhotosBtn = findViewById(R.id.savePhotosBtnID);

        navOptionBtn.setOnClickListener(this);
        compressPhotosBtn.setOnClickListener(this);
        resizedPhotosBtn.setOnClickListener(this);
        rotateFlipPhotosBtn.setOnClickListener(this);
        convertPhotoBtn.setOnClickListener(this);
        savePhotosBtn.setOnClickListener(this);
        homePageRateImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.homePageRateImageID:
                SettingsUtils.getInstant().launchMarket(this);
                break;

            case R.id.homePageOptionBtnID:
                // Opens from the left edge when closed; closing uses START, which is the same edge
                // in a left-to-right layout.
                if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                break;

            case R.id.compressPhotosBtnID:

                // Only with both permissions granted is the mode string stored and the screen
                // started, the mode first so it is set when ChoosePhotoActivity starts; otherwise
                // the system prompt is shown again and nothing opens.
                if (checkStoragePermission()) {
                    SingleTonClass.getInstance().intentHome = "compress";
                    startActivity(new Intent(MainActivity.this, ChoosePhotoActivity.class));

                } else {
                    requestStoragePermission();
                }

                break;

            case R.id.resizePhotoBtnID:
                if (checkStoragePermission()) {
                    SingleTonClass.getInstance().intentHome = "resize";
                    startActivity(new Intent(MainActivity.this, ChoosePhotoActivity.class));

                } else {
                    requestStoragePermission();
                }
                break;

            case R.id.rotateFlipPhotosBtnID:
                if (checkStoragePermission()) {
                    SingleTonClass.getInstance().intentHome = "rotFlipCrop";
                    startActivity(new Intent(MainActivity.this, ChoosePhotoActivity.class));

                } else {
                    requestStoragePermission();
                }
                break;

            case R.id.converterPhotosBtnID:
                if (checkStoragePermission()) {
                    // No mode is set here; FormatFolderActivity sets intentHome to "convert" once
                    // a format is chosen.
                    startActivity(new Intent(MainActivity.this, FormatFolderActivity.class));

                } else {
                    requestStoragePermission();
                }

                break;

            case R.id.savePhotosBtnID:
                if (checkStoragePermission()) {

                    startActivity(new Intent(MainActivity.this, SavedPhotosActivity.class));

                } else {
                    requestStoragePermission();
                }
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();


    }

    /**
     * Yes deletes every saved photo through SettingsUtils. No, the back key or a tap outside
     * (allowed by setCancelable(true)) closes the dialog with nothing deleted.
     */
    public void confirmDeleteDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getString(R.string.dialog_text_all_delete)).setCancelable(
                        true)
                .setPositiveButton(this.getString(R.string.dialog_action_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SettingsUtils.getInstant().deleteAllSavedPhotos(MainActivity.this);

                            }
                        })
                .setNegativeButton(this.getString(R.string.dialog_action_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * True only when both the read and the write external storage permissions are granted.
     */
    private boolean checkStoragePermission() {
        int result = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        // Asks for both permissions in one system prompt; grantResults in
        // onRequestPermissionsResult follow this array order, read at index 0 and write at index
        // 1.
        ActivityCompat.requestPermissions(
                MainActivity.this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_PERMISSIONS_CODE);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == STORAGE_PERMISSIONS_CODE) {
            // Counts as granted only when results exist and both read and write are granted. An
            // empty array, which the system delivers when the request is interrupted, leads to the
            // dialog, as does {GRANTED, DENIED}.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Do nothing
            } else {
                new AlertDialog.Builder(this).setTitle("Permission needed").setMessage("Please grant required permissions in SettingsActivity at first!")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's system details page through a "package:" Uri
                                // built from the package name, where the user can grant the
                                // permissions by hand; Cancel only dismisses the dialog.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", MainActivity.this.getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        }
    }
}
