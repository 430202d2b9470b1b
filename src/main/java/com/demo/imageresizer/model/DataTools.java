package com.demo.imageresizer.model;

import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.fragment.app.FragmentActivity;

/**
 * Storage access that Android 11 to 12L (API 30-32) adds on top of the storage permissions, the
 * window AppUtil.isOverAndroidSdk29() opens: the Storage Access Framework grant of the
 * "Android/data" tree, which from API 30 can no longer be read through file paths and which the
 * folder picker still hands out up to API 32, and the all-files access state. The grant is asked
 * from the activity with the request code given here; its result must come back through
 * savePermissions.
 */
public class DataTools {
    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";
    private static final String ANDROID_DATA_ID = "primary:Android/data";

    private final FragmentActivity activity;
    private final int requestCode;

    public DataTools(FragmentActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /** True below API 30, or once the Android/data tree is granted for reading and writing. */
    public boolean isPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        }
        Uri tree = DocumentsContract.buildTreeDocumentUri(EXTERNAL_STORAGE_AUTHORITY, ANDROID_DATA_ID);
        for (UriPermission permission : activity.getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().equals(tree) && permission.isReadPermission() && permission.isWritePermission()) {
                return true;
            }
        }
        return false;
    }

    /** Opens the system folder picker on the Android/data tree; the user confirms it there. */
    public void requestPermission() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                    DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_AUTHORITY, ANDROID_DATA_ID));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** Keeps the tree the picker returned across restarts. */
    public void savePermissions(int requestCode, Intent data) {
        if (requestCode == this.requestCode && data != null && data.getData() != null) {
            activity.getContentResolver().takePersistableUriPermission(data.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /** True below API 30, or when the user has turned on all-files access for this app. */
    public boolean isAllFilePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        }
        return Environment.isExternalStorageManager();
    }
}
