// Stand-in for SimpleCropView's com.mayank.simplecropview.LoadRequest (library not served).
package com.mayank.simplecropview;

import android.graphics.RectF;
import android.net.Uri;

import com.mayank.simplecropview.callback.LoadCallback;

/** Options of one image load, returned by CropImageView.load(Uri). */
public class LoadRequest {
    private final CropImageView cropImageView;
    private final Uri sourceUri;
    private RectF initialFrameRect;
    private boolean useThumbnail;

    LoadRequest(CropImageView cropImageView, Uri sourceUri) {
        this.cropImageView = cropImageView;
        this.sourceUri = sourceUri;
    }

    /** Frame to start with, in the source image's pixels; null gives the crop mode's frame. */
    public LoadRequest initialFrameRect(RectF initialFrameRect) {
        this.initialFrameRect = initialFrameRect;
        return this;
    }

    /** Shows a downsampled copy; cropping still reads the full image. */
    public LoadRequest useThumbnail(boolean useThumbnail) {
        this.useThumbnail = useThumbnail;
        return this;
    }

    public void execute(LoadCallback callback) {
        cropImageView.loadImage(sourceUri, initialFrameRect, useThumbnail, callback);
    }
}
