package com.demo.imageresizer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

import quickzip.shartine.mobile.R;

/**
 * File helpers of the photo tools: names, extensions, sizes, share and delete.
 */
public class FileUtils {
    private static FileUtils instant;

    public static FileUtils getInstant() {
        if (instant == null) {
            instant = new FileUtils();
        }
        return instant;
    }

    /**
     * File path behind a Uri: the path itself for a file Uri, the MediaStore "_data" column for a
     * content Uri, or null when the provider has no row for it.
     */
    public static String getContentPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Format token of a path or file name, upper case: "jpg" and "jpeg" give "JPEG", "png" gives
     * "PNG", "webp" gives "WEBP"; any other extension is returned upper-cased ("GIF"), and a name
     * without one gives "".
     */
    public String getFileExtension(String pathOrName) {
        if (pathOrName == null) {
            return "";
        }
        String name = pathOrName.substring(pathOrName.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        String ext = name.substring(dot + 1).toUpperCase(Locale.ROOT);
        if (ext.equals("JPG")) {
            return "JPEG";
        }
        return ext;
    }

    public String getFileSizeByPathId(File file) {
        return getByteToKb_MB(file.length());
    }

    /** 512 gives "512 B", 2048 gives "2.00 KB", 3145728 gives "3.00 MB". */
    public String getByteToKb_MB(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2f KB", bytes / 1024f);
        }
        return String.format(Locale.ROOT, "%.2f MB", bytes / (1024f * 1024f));
    }

    public String getDisplayNameFromFilePath(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Deletes the file and its MediaStore row, so the lists stop showing it. */
    public void deleteFileByPathId(Context context, String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }

    /** Opens the share chooser for one image, shared through this app's FileProvider. */
    public void singleFileShare(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_to)));
    }
}
