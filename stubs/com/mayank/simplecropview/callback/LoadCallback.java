// Stand-in for SimpleCropView's com.mayank.simplecropview.callback.LoadCallback (library not served).
package com.mayank.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
