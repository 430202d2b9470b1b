// Stand-in for SimpleCropView's com.mayank.simplecropview.callback.CropCallback (library not served).
package com.mayank.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
