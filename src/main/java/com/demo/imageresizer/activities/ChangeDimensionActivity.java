/*
 * Lets the user pick new pixel dimensions for one image, writes a scaled copy, and then either
 * keeps or discards it. The source path and EXIF orientation come from the ImageInfo extra. The
 * image is shown upright, and its width and height fill two fields, which a checkbox can lock to
 * the image's aspect ratio. Resizing always starts from the source file: it saves the output
 * through ImageUtils and opens a bottom sheet, where undo deletes the output and save keeps it and
 * moves on to a preview screen. Path fields track which files are temporary, so leaving without
 * saving deletes the pending output, while saving keeps it and sends a broadcast.
 */
package com.demo.imageresizer.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.demo.imageresizer.model.ImageInfo;
import com.demo.imageresizer.utils.FileUtils;
import com.demo.imageresizer.utils.ImageUtils;
import com.demo.imageresizer.utils.LoadingDialog;

import java.io.File;
import java.io.IOException;

import quickzip.shartine.mobile.R;

/**
 * Acts as its own click listener for the back, resize and two preset-menu buttons, and as the
 * listener for the preset popup menu.
 */
public class ChangeDimensionActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * resizeBtn is hidden after a save and shown again by editTextListenerClickFunc once the user
     * edits a size.
     */
    private ImageView backBtn, resizeIv, resizeBtn;
    /**
     * getPath and originalImageFile both hold the ImageInfo path. undoImageFilePath is the source
     * of the next resize (the original, or null). currentImageFilePath is the latest output, or
     * the source after an undo. currentPathForDelete is the unsaved output that cleanup removes.
     */
    private String getPath = "", currentImageFilePath, originalImageFile, undoImageFilePath, currentPathForDelete, fileExt;
    /**
     * Written only by setImageByFilePath, from the view's rotation truncated to whole degrees.
     */
    private int rotationValue;
    private ImageInfo imageInfo;
    private EditText resizeWidthEditText, resizeHeightEditText;
    /**
     * isResized means an output exists that is neither saved nor undone, and it turns the resize
     * button into a way to reopen the save/undo sheet. isSaved makes leaving keep that output.
     * isAlreadyResized is set after a successful resize and cleared on edit, undo or
     * out-of-memory.
     */
    private boolean isResized, isAlreadyResized = false, isSaved;
    private ImageView heightMenuBtn, widthMenuBtn, rightArrow;
    /**
     * Last decoded image. Its width and height drive the aspect-ratio math, so after a resize the
     * ratio comes from the scaled output.
     */
    private Bitmap bitmap;
    private LoadingDialog loadingDialog = null;
    private CheckBox checkBox;
    /**
     * Re-entry guard for the ratio lock: a watcher that writes the other field sets it to 1, and
     * that field's watcher decrements it instead of writing back. Being static, it is shared by
     * every instance of this activity.
     */
    private static int editTextFlag = 0;
    /**
     * editTextClickListener becomes true once the user touches a field, picks a preset or checks
     * the box. It is cleared when an output is shown, so text set by code does not bring back the
     * resize button. initImageChangeState marks a field change since the last load or undo;
     * resizedFunc refuses to run without it.
     */
    private boolean editTextClickListener, initImageChangeState = false, isWidthBtnClick = true;
    /**
     * Bottom-sheet labels in the form "W X H , size": undoDimension for the resize source,
     * currentDimension for the image now shown.
     */
    private String undoDimension, currentDimension;
    /**
     * Path handed to the preview screen on save; only setCurrentFile sets it, so it is always the
     * most recent output.
     */
    String previewImagePath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_dimension);
        loadingDialog = new LoadingDialog(ChangeDimensionActivity.this);
        Bundle bundle = getIntent().getExtras();
        imageInfo = bundle.getParcelable("resizeInfo");
        // The extension of the display name is passed to saveImageResized when the output is
        // written.
        fileExt = FileUtils.getInstant().getFileExtension(imageInfo.getDisplayName());
        initializeView();
        // initializeView fills the size fields before these watchers exist, so the first load does
        // not count as a user change and initImageChangeState stays false.
        setEditTextValueAndCalculate();
    }

    private void setEditTextValueAndCalculate() {
        // Marks that the user has interacted, so later text changes may show the resize button.
        // Returning false lets the EditText still handle the touch for focus and cursor placement.
        resizeWidthEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        Log.d("TAG'", "onTouch: ");
                        editTextClickListener = true;
                        resizeWidthEditText.setCursorVisible(true);
                        break;
                }
                return false;
            }
        });

        resizeHeightEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        Log.d("TAG'", "onTouch: ");
                        editTextClickListener = true;
                        resizeHeightEditText.setCursorVisible(true);
                        break;
                }
                return false;
            }
        });

        // Any change, including one made by code, marks the image as changed and re-arms the
        // resize button if the user has already interacted.
        resizeWidthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                isAlreadyResized = false;
                initImageChangeState = true;
                editTextListenerClickFunc();
                if (checkBox.isChecked()) {
                    try {
                        // With the lock on, only the first watcher in a chain computes the other
                        // side. Example: width set to 1080 on a 4000 x 3000 bitmap sets the flag
                        // to 1 and writes 810 into height; the height watcher then sees 1, drops
                        // it to 0 and stops.
                        if (editTextFlag == 0) {
                            Log.d("TAG:10", "afterTextChanged: width ");
                            editTextFlag = 1;
                            // An empty or non-numeric field makes parseInt throw, and the catch
                            // below skips the ratio update and clears the guard. Clearing the
                            // field therefore leaves the other side unchanged.
                            wToh_and_hTow_AspectRation(Integer.parseInt(s.toString()), "widthValue");
                        } else {
                            editTextFlag--;
                        }
                    } catch (NumberFormatException e) {
                        // The other field was not written, so no watcher will clear the guard.
                        editTextFlag = 0;
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // Mirrors the width watcher with the two fields' roles swapped.
        resizeHeightEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                editTextListenerClickFunc();
                isAlreadyResized = false;
                initImageChangeState = true;
                if (checkBox.isChecked()) {
                    try {
                        if (editTextFlag == 0) {
                            Log.d("TAG:10", "afterTextChanged: height ");
                            editTextFlag = 1;
                            wToh_and_hTow_AspectRation(Integer.parseInt(s.toString()), "heightValue");
                        } else {
                            editTextFlag--;
                        }
                    } catch (NumberFormatException e) {
                        editTextFlag = 0;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Checking the box discards any result and restarts from the original image: pending
        // output files are removed, and the original's size is written back into both fields.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBox.setChecked(true);
                    editTextClickListener = true;
                    editTextListenerClickFunc();
                    // Only paths other than the original are deleted. The media scan updates the
                    // device's media index for each removed path.
                    if (undoImageFilePath != null && !undoImageFilePath.equals(originalImageFile)) {
                        File file = new File(undoImageFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        MediaScannerConnection.scanFile(ChangeDimensionActivity.this, new String[]{file.getAbsolutePath()}, null, null);
                    }

                    if (currentPathForDelete != null && !currentPathForDelete.equals(originalImageFile)) {
                        File file = new File(currentPathForDelete);
                        if (file.exists()) {
                            file.delete();
                        }
                        MediaScannerConnection.scanFile(ChangeDimensionActivity.this, new String[]{file.getAbsolutePath()}, null, null);
                    }
                    // reload the original image
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setOriginalImageFile(getPath);
                            // The reload's setText calls pass through the now-active ratio
                            // watchers and set initImageChangeState. Clearing it afterwards makes
                            // resize report no change until the user edits a size.
                            initImageChangeState = false;
                            undoImageFilePath = getPath;
                            // No output is shown any more, so a later undo has no file to delete.
                            currentImageFilePath = null;
                        }
                    }, 150);
                } else {
                    // Unchecking only turns the lock off; the fields keep their values.
                    checkBox.setChecked(false);
                }

            }
        });
    }

    /**
     * Shows the resize button and returns it to resize mode, but only after a user interaction;
     * before that, text set by code leaves the button as it is.
     */
    public void editTextListenerClickFunc() {
        if (editTextClickListener) {
            resizeBtn.setVisibility(View.VISIBLE);
            isResized = false;
        }
    }

    /**
     * Binds views, wires clicks and loads the original image. It needs imageInfo to be read first,
     * and it runs before the watchers are attached.
     */
    private void initializeView() {
        backBtn = findViewById(R.id.resize_backButtonId);
        resizeIv = findViewById(R.id.resizeImageViewID);
        resizeWidthEditText = findViewById(R.id.resize_width_EditTextID);
        resizeHeightEditText = findViewById(R.id.resize_height_EditTextID);
        widthMenuBtn = findViewById(R.id.width_menuBtnID);
        heightMenuBtn = findViewById(R.id.height_menuBtnID);
        checkBox = findViewById(R.id.resizeCheckBoxID);
        // The ratio lock starts off, so the two fields can be edited independently.
        checkBox.setChecked(false);
        resizeBtn = findViewById(R.id.resizeButton_ID);

        backBtn.setOnClickListener(this);
        resizeBtn.setOnClickListener(this);
        widthMenuBtn.setOnClickListener(this);
        heightMenuBtn.setOnClickListener(this);

        getPath = imageInfo.getFilePath();
        if (getPath != null) {
            setOriginalImageFile(getPath);
        }
        originalImageFile = getPath;
        // The original is the first resize source.
        undoImageFilePath = originalImageFile;
    }

    @Override
    public void onBackPressed() {
        // The back key only asks about saving when an output is pending and the fields changed
        // since the last load or undo; otherwise it leaves and runs the file cleanup.
        if (!isSaved && isResized && initImageChangeState) {
            showSaveImageDialog();
        } else {
            super.onBackPressed();
            // onDestroy runs the cleanup again. Deletions first check that the file exists, so the
            // repeat removes nothing new.
            saveOrDeleteImageFileFunction();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs whenever the activity is destroyed, including after finish() from the dialogs, so
        // an unsaved output is removed then.
        saveOrDeleteImageFileFunction();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.resize_backButtonId:
                // Unlike the back key, the on-screen back button does not check
                // initImageChangeState.
                if (isResized && !isSaved) {
                    showSaveImageDialog();
                } else {
                    super.onBackPressed();
                    saveOrDeleteImageFileFunction();
                }
                break;
            case R.id.resizeButton_ID:
                // After a resize, a further tap reopens the save/undo sheet instead of resizing
                // again.
                if (!isResized) {
                    resizeHeightEditText.setCursorVisible(false);
                    resizeWidthEditText.setCursorVisible(false);
                    resizedFunc();
                } else {
                    showBottomSheetSaveOrUndo();
                }
                break;
            case R.id.width_menuBtnID:
                // Records which field the preset menu will write to, since both buttons share one
                // menu and one listener.
                isWidthBtnClick = true;
                showMenu_width_height(v);
                break;
            case R.id.height_menuBtnID:
                isWidthBtnClick = false;
                showMenu_width_height(v);
                break;
        }
    }

    private void showMenu_width_height(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.width_height_menu);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each preset writes into the field chosen by isWidthBtnClick, and with the lock on the
        // watchers derive the other field. The flag is set only after setText, so the explicit
        // editTextListenerClickFunc call is what shows the resize button when the user has not
        // touched a field yet.
        switch (item.getItemId()) {
            case R.id.wh_menu240:
                if (isWidthBtnClick) {
                    resizeWidthEditText.setText("240");
                } else {
                    resizeHeightEditText.setText("240");
                }
                editTextClickListener = true;
                editTextListenerClickFunc();
                return true;
            case R.id.wh_menu360:
                if (isWidthBtnClick) {
                    resizeWidthEditText.setText("360");
                } else {
                    resizeHeightEditText.setText("360");
                }
                editTextClickListener = true;
                editTextListenerClickFunc();
                return true;
            case R.id.wh_menu480:
                if (isWidthBtnClick) {
                    resizeWidthEditText.setText("480");
                } else {
                    resizeHeightEditText.setText("480");
                }
                editTextClickListener = true;
                editTextListenerClickFunc();
                return true;
            case R.id.wh_menu720:
                if (isWidthBtnClick) {
                    resizeWidthEditText.setText("720");
                } else {
                    resizeHeightEditText.setText("720");
                }
                editTextClickListener = true;
                editTextListenerClickFunc();
                return true;
            case R.id.wh_menu1080:
                if (isWidthBtnClick) {
                    resizeWidthEditText.setText("1080");
                } else {
                    resizeHeightEditText.setText("1080");
                }
                editTextClickListener = true;
                editTextListenerClickFunc();
                return true;
            case R.id.wh_menu1440:
                if (isWidthBtnClick) {
                    resizeWidthEditText.setText("1440");
                } else {
                    resizeHeightEditText.setText("1440");
                }
                editTextClickListener = true;
                editTextListenerClickFunc();
                return true;
            case R.id.wh_menu2160:
                if (isWidthBtnClick) {
                    resizeWidthEditText.setText("2160");
                } else {
                    resizeHeightEditText.setText("2160");
                }
                editTextClickListener = true;
                editTextListenerClickFunc();
                return true;
            // Items not handled here are left to the framework.
            default:
                return false;
        }
    }

    /**
     * Validates both fields, then runs resizeBitmap after a short delay behind a loading dialog.
     * Every rejected input ends in a toast and leaves the state unchanged.
     */
    private void resizedFunc() {

        // initImageChangeState is false after a load, an undo or a box check, so resizing without
        // an edit only reports no change.
        if (!initImageChangeState) {
            Toast.makeText(this, getResources().getString(R.string.no_change), Toast.LENGTH_SHORT).show();
        } else if (!isResized) {
            try {
                String widthString = String.valueOf(resizeWidthEditText.getText());
                String heightString = String.valueOf(resizeHeightEditText.getText());

                if (!widthString.equals("") && !heightString.equals("")) {
                    // A width of "." is rejected here. Other non-integer text such as "12.5"
                    // reaches parseInt, and the NumberFormatException catch turns it into the same
                    // invalid-number message.
                    if (widthString.equals(".") || heightString.equals(",")) {
                        Toast.makeText(this, getResources().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
                    } else if (Integer.parseInt(widthString) == 0 || Integer.parseInt(heightString) == 0) {
                        Toast.makeText(this, getResources().getString(R.string.greater_than_zero), Toast.LENGTH_SHORT).show();
                    } else if (Integer.parseInt(widthString) <= 12000 && Integer.parseInt(heightString) <= 12000) {

                        loadingDialog.startLoadingDialog();
                        // This Handler posts to the main thread, and the delay gives the loading
                        // dialog time to appear before decoding and scaling block it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    resizeBitmap();
                                } catch (OutOfMemoryError e) {
                                    isAlreadyResized = false;
                                    Toast.makeText(ChangeDimensionActivity.this, getResources().getString(R.string.out_of_memory), Toast.LENGTH_SHORT).show();
                                }
                                loadingDialog.dismissDialog();
                            }
                        }, 150);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.less_than_12k), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // An empty field ends here, before any number check, with the no-change
                    // message.
                    Toast.makeText(this, getResources().getString(R.string.no_change), Toast.LENGTH_SHORT).show();
                }
            } catch (OutOfMemoryError e) {
                isAlreadyResized = false;
                Toast.makeText(this, getResources().getString(R.string.out_of_memory), Toast.LENGTH_SHORT).show();
            } catch (NumberFormatException e) {
                Toast.makeText(this, getResources().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decodes the source, scales it to the typed size, writes the result through ImageUtils and
     * shows it together with the save/undo sheet.
     */
    private void resizeBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // undoImageFilePath is the source of the current step. The new size is always applied to
        // it, not to the last output, so repeated resizes do not stack. Undo and save clear it,
        // and the original is the source again.
        if (undoImageFilePath == null) {
            undoImageFilePath = originalImageFile;
        }
        bitmap = BitmapFactory.decodeFile(undoImageFilePath, options);
        if (originalImageFile.equals(undoImageFilePath)) {
            // The fields give the original's size upright (EXIF rotation applied), so it is turned
            // upright before scaling.
            bitmap = ImageUtils.getInstant().createNewBitmap(bitmap, imageInfo.getOrientation(), 1, 1);
        }
        // Records the source's size for the sheet's first label. This decodes the file a second
        // time.
        setOriginalValue(undoImageFilePath);
        bitmap = ImageUtils.getInstant().getResizedBitmap(bitmap, Integer.parseInt(resizeWidthEditText.getText().toString()), Integer.parseInt(resizeHeightEditText.getText().toString()));
        isAlreadyResized = true;
        currentImageFilePath = null;

        // saveImageResized returns the new file's path, which setCurrentFile loads and records as
        // the output.
        setCurrentFile(ImageUtils.getInstant().saveImageResized(getApplicationContext(), bitmap, fileExt));
        // A fresh output is unsaved even if an earlier one was saved, so leaving now deletes it
        // unless the user saves.
        isSaved = false;
        showBottomSheetSaveOrUndo();
    }

    /**
     * Builds undoDimension from the file at filePath, turned upright by EXIF when it is the
     * original. Example: a 4000 x 3000 file tagged ROTATE_90 gives "3000 X 4000 , " followed by
     * the size text.
     */
    private void setOriginalValue(String filePath) {
        File imgFile = new File(filePath);

        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap myBitmapTemp = BitmapFactory.decodeFile(filePath, options);
        // Only the original is rotated, because outputs are written from bitmaps that were already
        // turned upright.
        if (originalImageFile.equals(filePath)) {
            try {
                // apply EXIF rotation
                ExifInterface exifInterface = new ExifInterface(filePath);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("TAG:orien", "setImageByFilePath: " + orientation);
                Matrix matrix = new Matrix();
                // Only the three rotation tags change the matrix. A missing tag (UNDEFINED), a
                // normal tag or a flip tag leaves the image as stored.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }
                myBitmapTemp = Bitmap.createBitmap(myBitmapTemp, 0, 0, myBitmapTemp.getWidth(), myBitmapTemp.getHeight(), matrix, true); // rotating bitmap
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String size = FileUtils.getInstant().getFileSizeByPathId(imgFile);
        undoDimension = myBitmapTemp.getWidth() + " X " + myBitmapTemp.getHeight() + " , " + size;
    }


    /**
     * Loads a file as the starting point: decodes it, rotates it by its EXIF tag, shows it and
     * writes its upright size into both fields. Unlike the other loaders, it rotates whatever file
     * it is given. Any failure, such as a decode that yields null, is caught and logged, and the
     * view and fields are left unchanged.
     */
    public void setOriginalImageFile(String filePath) {

        try {
            File imgFile = new File(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(imgFile.getPath(), options);
            try {
                // apply EXIF rotation
                ExifInterface exifInterface = new ExifInterface(filePath);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("TAG:orien", "setImageByFilePath: " + orientation);
                Matrix matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Glide is given the decoded Bitmap object, not the file, so the view shows the
            // rotated pixels.
            Glide.with(this).load(bitmap).into(resizeIv);
            FileUtils.getInstant().getFileSizeByPathId(imgFile);
            // Once the watchers are attached, these setText calls fire them; with the lock on,
            // each one recomputes the other field.
            resizeWidthEditText.setText(String.valueOf(bitmap.getWidth()));
            resizeHeightEditText.setText(String.valueOf(bitmap.getHeight()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a file as stored, without EXIF rotation and without touching the fields, and records
     * the image view's current rotation.
     */
    public void setImageByFilePath(String filePath) {
        try {
            File imgFile = new File(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(imgFile.getPath(), options);
            Glide.with(this).asBitmap().load(bitmap).into(resizeIv);
            FileUtils.getInstant().getFileSizeByPathId(imgFile);
            rotationValue = (int) resizeIv.getRotation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the view after an undo: decodes the resize source, rotating it only when it is the
     * original, shows it, and puts its size into currentDimension and both fields.
     */
    public void setImageByFilePath_Undo(String filePath) {
        File imgFile = new File(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        bitmap = BitmapFactory.decodeFile(filePath, options);
        if (originalImageFile.equals(filePath)) {
            try {
                // apply EXIF rotation
                ExifInterface exifInterface = new ExifInterface(filePath);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("TAG:orien", "setImageByFilePath: " + orientation);
                Matrix matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Glide.with(this).asBitmap().load(bitmap).into(resizeIv);
        String size = FileUtils.getInstant().getFileSizeByPathId(imgFile);
        currentDimension = bitmap.getWidth() + " X " + bitmap.getHeight() + " , " + size;
        resizeWidthEditText.setText(String.valueOf(bitmap.getWidth()));
        resizeHeightEditText.setText(String.valueOf(bitmap.getHeight()));
    }

    /**
     * Adopts a freshly written output. It records the output as the shown file, as the file to
     * delete if unsaved and as the preview target, then sets its size label and both fields and
     * switches to the save/undo state.
     */
    public void setCurrentFile(String path) {
        try {
            File imgFile = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap imgBitmap = BitmapFactory.decodeFile(imgFile.getPath(), options);
            // This is cleared before the fields change, so the watchers' editTextListenerClickFunc
            // calls leave isResized true.
            editTextClickListener = false;
            String size = FileUtils.getInstant().getFileSizeByPathId(imgFile);
            currentImageFilePath = path;
            currentPathForDelete = path;
            previewImagePath = path;
            currentDimension = imgBitmap.getWidth() + " X " + imgBitmap.getHeight() + " , " + size;
            isResized = true;
            Glide.with(this).asBitmap().load(imgBitmap).into(resizeIv);
            resizeWidthEditText.setText(String.valueOf(imgBitmap.getWidth()));
            resizeHeightEditText.setText(String.valueOf(imgBitmap.getHeight()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no source, as right after a previous undo or a save. Otherwise it
     * removes the output, shows the source again and resets the flags; since undoImageFilePath
     * becomes null, the next resize falls back to the original.
     */
    public void undoFunc() {
        if (undoImageFilePath != null) {
            if (currentImageFilePath != null) {
                File file = new File(currentImageFilePath);
                if (file.exists()) {
                    file.delete();
                    MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
                }
            }
            setImageByFilePath_Undo(undoImageFilePath);
            // The output was just deleted, so the exit cleanup must not look for it again.
            currentPathForDelete = null;
            currentImageFilePath = undoImageFilePath;
            undoImageFilePath = null;
            isResized = false;
            initImageChangeState = false;
            isAlreadyResized = false;
        }
    }

    /**
     * Shows the source and current sizes with undo and save buttons in a dialog anchored to the
     * bottom. Tapping outside only closes it and leaves the output pending, and the resize button
     * reopens it.
     */
    private void showBottomSheetSaveOrUndo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.resizer_bottom_sheet, null);
        Button undoButton = view.findViewById(R.id.resize_bottom_undo_buttonId);
        Button saveButton = view.findViewById(R.id.resize_bottom_save_buttonId);
        TextView originalSize = view.findViewById(R.id.resize_bottom_originalSizeTextID);
        TextView currentSize = view.findViewById(R.id.resize_bottom_currentSizeTextID);
        if (undoDimension != null) {
            originalSize.setText(undoDimension);
        }
        if (currentDimension != null) {
            currentSize.setText(currentDimension);
        }
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.show(); //show alert dialog
        // set width of dialog
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent window background leaves only the inflated layout visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //set animation
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.BottomSheetDialogAnimation;

        //set gravity
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoFunc();
                alertDialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeated save skips this block, but the sheet still moves on to the preview.
                if (!isSaved) {
                    isSaved = true;
                    isResized = false;
                    undoImageFilePath = null;
                    resizeBtn.setVisibility(View.GONE);
                    // The output counts as saved only if it is still on disk. Clearing
                    // currentPathForDelete keeps the exit cleanup from deleting it, and the
                    // broadcast is sent with the app's custom action.
                    if (currentImageFilePath != null && !currentImageFilePath.equals(originalImageFile)) {
                        File file = new File(currentImageFilePath);
                        if (file.exists()) {
                            Toast.makeText(ChangeDimensionActivity.this, getResources().getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
                            currentPathForDelete = null;
                            Intent intent = new Intent();
                            intent.setAction("quickzip.shartine.mobile.ACTION_SOMETHING");
                            sendBroadcast(intent);
                        }
                    }
                }
                alertDialog.dismiss();
                // The preview opens with the latest output path, whether or not this tap did the
                // saving.
                Intent i = new Intent(ChangeDimensionActivity.this, PhotoPreviewActivity1.class);
                i.putExtra("path", previewImagePath);
                startActivity(i);
                finish();
            }
        });
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE);
    }

    /**
     * Asked when leaving with a pending output. Yes marks it saved and stays on this screen;
     * currentPathForDelete is not cleared, so the output survives because the cleanup takes its
     * isSaved branch. No runs the unsaved cleanup, which deletes the output, then finishes.
     */
    private void showSaveImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.rtf_dialogTitle));
        builder.setMessage(getString(R.string.rtf_dialogText));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.dialog_action_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (!isSaved) {
                    isSaved = true;
                    isResized = false;
                    undoImageFilePath = null;
                    resizeBtn.setVisibility(View.GONE);
                    if (currentImageFilePath != null && !currentImageFilePath.equals(originalImageFile)) {
                        File file = new File(currentImageFilePath);
                        if (file.exists()) {
                            Toast.makeText(ChangeDimensionActivity.this, getResources().getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                dialog.cancel();
            }
        });

        builder.setNegativeButton(getString(R.string.dialog_action_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                saveOrDeleteImageFileFunction();
                dialog.cancel();
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Derives the other side from the bitmap field's proportions using integer division, which
     * truncates. Example: 1080 wide on 4000 x 3000 gives 810, and 1000 wide on 3000 x 2000 gives
     * 666. The result goes into the other field and fires that field's watcher.
     */
    public void wToh_and_hTow_AspectRation(int value, String from) {
        if (from.equals("widthValue")) {
            int height = (value * bitmap.getHeight()) / bitmap.getWidth();
            resizeHeightEditText.setText(String.valueOf(height));
        } else {
            int width = (value * bitmap.getWidth()) / bitmap.getHeight();
            resizeWidthEditText.setText(String.valueOf(width));
        }
    }

    /**
     * Called on each exit path; isSaved decides which files it removes. No branch deletes the
     * original path, because each deletion first compares against originalImageFile.
     */
    public void saveOrDeleteImageFileFunction() {
        if (isSaved) {
            // After a save, only a non-original resize source is removed; the output itself stays,
            // and the app broadcast follows.
            if (undoImageFilePath != null && !undoImageFilePath.equals(originalImageFile)) {
                File file = new File(undoImageFilePath);
                if (file.exists()) {
                    file.delete();
                    MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
                }
            }
            Intent intent = new Intent();
            intent.setAction("quickzip.shartine.mobile.ACTION_SOMETHING");
            sendBroadcast(intent);
        } else {
            // When nothing was saved, both a non-original source and the pending output are
            // removed.
            if (undoImageFilePath != null && !undoImageFilePath.equals(originalImageFile)) {
                File file = new File(undoImageFilePath);
                if (file.exists()) {
                    Log.d("TAG:1", "saveOrDeleteImageFileFunction: ");
                    file.delete();
                    MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
                }
            }
            if (currentPathForDelete != null && !currentPathForDelete.equals(originalImageFile)) {
                File file = new File(currentPathForDelete);
                if (file.exists()) {
                    Log.d("TAG:1", "saveOrDeleteImageFileFunction: 1 ");
                    file.delete();
                    MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
                }
            }
        }
    }

}
