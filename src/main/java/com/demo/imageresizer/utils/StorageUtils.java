package com.demo.imageresizer.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of this app's own storage on the external storage.
 */
public class StorageUtils {
    private final Context context;

    public StorageUtils(Context context) {
        this.context = context;
    }

    /**
     * The folder {@code name} (it may hold "/") inside the app's external files dir. It is not
     * created here; callers mkdirs it when they write.
     */
    public File getPackageStorageDir(String name) {
        return new File(context.getExternalFilesDir(null), name);
    }
}
