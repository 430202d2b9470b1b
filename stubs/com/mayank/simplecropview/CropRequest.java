// Stand-in for SimpleCropView's com.mayank.simplecropview.CropRequest (library not served).
package com.mayank.simplecropview;

import android.net.Uri;

import com.mayank.simplecropview.callback.CropCallback;

/** One crop of the full-size image, returned by CropImageView.crop(Uri). */
public class CropRequest {
    private final CropImageView cropImageView;
    private final Uri sourceUri;

    CropRequest(CropImageView cropImageView, Uri sourceUri) {
        this.cropImageView = cropImageView;
        this.sourceUri = sourceUri;
    }

    public void execute(CropCallback callback) {
        cropImageView.cropImage(sourceUri, callback);
    }
}
