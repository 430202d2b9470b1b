/*
 * Lets the user pick JPEG, PNG or WEBP as the conversion target before choosing photos. Each
 * format button runs permissionFunc, stores the format name in static
 * SingleTonClass.selectedFormat, sets isFormatFolder and sets intentHome to "convert", then opens
 * ChoosePhotoActivity. The state is written before startActivity so it is in place when that
 * screen starts. onDestroy resets the flag and the format.
 */
package com.demo.imageresizer.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.demo.imageresizer.utils.SingleTonClass;

import quickzip.shartine.mobile.R;

public class FormatFolderActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backBtn ;
    private RelativeLayout jpgFolderBtn, pngFolderBtn, webpFolderBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formater_folder);
        initialize();
    }

    private void initialize() {
        backBtn = findViewById(R.id.formatFolder_backButtonId);
        jpgFolderBtn = findViewById(R.id.jpgFolderBtnID);
        pngFolderBtn = findViewById(R.id.pngFolderBtnID);
        webpFolderBtn = findViewById(R.id.webpFolderBtnID);


        backBtn.setOnClickListener(this);
        jpgFolderBtn.setOnClickListener(this);
        pngFolderBtn.setOnClickListener(this);
        webpFolderBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.formatFolder_backButtonId:
                super.onBackPressed();
                break;

            // The three format cases differ only in the stored format string; a new format needs
            // the same three assignments made before startActivity.
            case R.id.jpgFolderBtnID:
                permissionFunc();
                SingleTonClass.getInstance().isFormatFolder = true;
                SingleTonClass.selectedFormat = "JPEG";
                SingleTonClass.getInstance().intentHome = "convert";

                startActivity(new Intent(FormatFolderActivity.this, ChoosePhotoActivity.class));
                break;

            case R.id.pngFolderBtnID:
                permissionFunc();
                SingleTonClass.getInstance().isFormatFolder = true;
                SingleTonClass.selectedFormat = "PNG";
                SingleTonClass.getInstance().intentHome = "convert";

                startActivity(new Intent(FormatFolderActivity.this, ChoosePhotoActivity.class));
                break;

            case R.id.webpFolderBtnID:
                permissionFunc();
                SingleTonClass.getInstance().isFormatFolder = true;
                SingleTonClass.selectedFormat = "WEBP";
                SingleTonClass.getInstance().intentHome = "convert";

                startActivity(new Intent(FormatFolderActivity.this, ChoosePhotoActivity.class));
                break;

    }
}

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Reset here so that a later flow does not inherit the folder flag or the format;
        // intentHome is left as it was set.
        SingleTonClass.getInstance().isFormatFolder = false;
        SingleTonClass.selectedFormat  ="";
    }


    /**
     * True only when both the read and the write external storage permissions are granted.
     */
    private boolean checkStoragePermission() {
        int result = ActivityCompat.checkSelfPermission(FormatFolderActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ActivityCompat.checkSelfPermission(FormatFolderActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Picks the check by API level: below Android 11 (R) the runtime read and write permissions,
     * from R on the all-files access state reported by Environment.isExternalStorageManager.
     */
    private void permissionFunc() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            checkStoragePermission();
        } else {
            Environment.isExternalStorageManager();
        }


    }
}
