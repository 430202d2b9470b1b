package com.demo.imageresizer.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import quickzip.shartine.mobile.R;

/**
 * Bitmap work of the photo tools. Every writer saves a new file under Pictures/<folder_name> in
 * external storage and registers it in MediaStore at once, so the lists that reload on the refresh
 * broadcast find it. The format tokens are those of FileUtils.getFileExtension: "PNG" and "WEBP"
 * keep their format, any other token is written as JPEG.
 */
public class ImageUtils {
    private static ImageUtils instant;

    public static ImageUtils getInstant() {
        if (instant == null) {
            instant = new ImageUtils();
        }
        return instant;
    }

    /**
     * Re-encodes the image at path with the given quality and returns the new file's path. JPEG and
     * WEBP apply the quality in the encoder. PNG is lossless and ignores it, so for PNG the quality
     * scales the pixel count instead: 50 keeps about half the pixels.
     */
    public String getCompressedBitmap(Context context, String path, int quality, String ext) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        if (compressFormat(ext) == Bitmap.CompressFormat.PNG) {
            double scale = Math.sqrt(Math.max(quality, 1) / 100d);
            int w = Math.max(1, (int) Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, (int) Math.round(bitmap.getHeight() * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return writeImage(context, bitmap, ext, quality, "Compress");
    }

    /**
     * Writes a decoded image with the given quality, turned upright first by its MediaStore
     * orientation, since the new file carries no EXIF orientation.
     */
    public String compressImage(Context context, Bitmap bitmap, int quality, String ext, int orientation) {
        return writeOrEmpty(context, rotate(bitmap, orientation), ext, quality, "Compress");
    }

    /** Writes the image at path in targetFormat ("JPEG", "PNG" or "WEBP"), upright. */
    public String imageFormatConverter(Context context, String path, String targetFormat, int orientation) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        return writeImage(context, rotate(bitmap, orientation), targetFormat, 100, "Convert");
    }

    /**
     * Bakes a view's transform into pixels: scaleX/scaleY (1 or -1) flip the image, then it is
     * turned clockwise by rotation degrees (any multiple of 90, negative or above 360 included).
     */
    public Bitmap createNewBitmap(Bitmap src, float rotation, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        matrix.postRotate(rotation % 360);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public String saveImage(Context context, Bitmap bitmap, String ext) {
        return writeOrEmpty(context, bitmap, ext, 100, "Edit");
    }

    public Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public String saveImageResized(Context context, Bitmap bitmap, String ext) {
        return writeOrEmpty(context, bitmap, ext, 100, "Resize");
    }

    private Bitmap rotate(Bitmap bitmap, int orientation) {
        if (orientation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private Bitmap.CompressFormat compressFormat(String ext) {
        if ("PNG".equals(ext)) {
            return Bitmap.CompressFormat.PNG;
        } else if ("WEBP".equals(ext)) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /** writeImage for the callers that take no exception: an empty path when the write fails. */
    private String writeOrEmpty(Context context, Bitmap bitmap, String ext, int quality, String prefix) {
        try {
            return writeImage(context, bitmap, ext, quality, prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Writes the bitmap to a new file named <prefix>_<time>[_n].<ext> and registers it. */
    private String writeImage(Context context, Bitmap bitmap, String ext, int quality, String prefix) throws IOException {
        Bitmap.CompressFormat format = compressFormat(ext);
        String suffix;
        String mimeType;
        if (format == Bitmap.CompressFormat.PNG) {
            suffix = ".png";
            mimeType = "image/png";
        } else if (format == Bitmap.CompressFormat.WEBP) {
            suffix = ".webp";
            mimeType = "image/webp";
        } else {
            suffix = ".jpg";
            mimeType = "image/jpeg";
        }
        File dir = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES),
                context.getString(R.string.folder_name));
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String name = prefix + "_" + System.currentTimeMillis();
        File file = new File(dir, name + suffix);
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, name + "_" + n + suffix);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("Cannot encode " + file);
            }
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.WIDTH, bitmap.getWidth());
        values.put(MediaStore.MediaColumns.HEIGHT, bitmap.getHeight());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        try {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            // Systems that refuse a row with a file path pick the file up through the scanner.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, null);
        }
        return file.getAbsolutePath();
    }
}
