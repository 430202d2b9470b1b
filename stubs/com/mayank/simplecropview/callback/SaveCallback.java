// Stand-in for SimpleCropView's com.mayank.simplecropview.callback.SaveCallback (library not served).
package com.mayank.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri uri);

    void onError(Throwable e);
}
