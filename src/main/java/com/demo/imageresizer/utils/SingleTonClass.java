package com.demo.imageresizer.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import com.demo.imageresizer.model.ImageInfo;

import java.util.ArrayList;

/**
 * Shared state of the photo tools. The static fields hold the selection and the results that pass
 * between screens; the instance fields, reached through getInstance(), hold the current mode and
 * editor settings.
 */
public class SingleTonClass {
    private static SingleTonClass instance;

    // Selection shared by the chooser, the saved-images grid and the batch screen
    public static ArrayList<ImageInfo> selectedListItem = new ArrayList<>();
    public static int countSelectedItems = 0;
    public static boolean compressCompleted = false;
    public static boolean intentFromImagePreview = false;
    public static boolean isLoadSavedImages = false;
    // Target or filter format: "JPEG", "PNG", "WEBP", or "" when none is chosen
    public static String selectedFormat = "";
    // Result of CropActivity, read by RotateFlipCropActivity
    public static Bitmap cropBitmap;

    // "compress", "resize", "rotFlipCrop" or "convert"
    public String intentHome = "";
    public boolean isFormatFolder = false;
    public boolean isSaveToCompress = false;
    public boolean isSelectedMulItem = false;
    // Compress quality in percent, the SeekBar position of the compress sheet
    public int qualityValue = 50;
    public int rotateLinearWidth, rotateLinearHeight;
    // Quarter turns of the rotate editor, 0..3
    public int stateCheckerOfRotate = 0;
    public int countItemsSavedImages = 0;
    // MediaStore Uri of the temporary image handed to CropActivity
    public Uri cropTempFile;

    public static SingleTonClass getInstance() {
        if (instance == null) {
            instance = new SingleTonClass();
        }
        return instance;
    }
}
