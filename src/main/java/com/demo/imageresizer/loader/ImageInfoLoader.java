/*
 * Loads image records from the device media store on a background executor and hands them to a
 * listener on the main thread. loadFromPhoto wraps the loader's context and mode in a
 * PhotoLoadRunnable and queues it through the inherited execute. The runnable queries the store,
 * builds ImageInfo objects and filters them, then, if a listener was given, posts onFailure or
 * onComplete through a main-looper Handler. Format filtering reads settings from the
 * SingleTonClass singleton, so those must be set before the runnable runs to take effect.
 */
package com.demo.imageresizer.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.demo.imageresizer.model.ImageInfo;
import com.demo.imageresizer.utils.FileUtils;
import com.demo.imageresizer.utils.SingleTonClass;

import java.util.ArrayList;

/**
 * Runs media-store queries off the main thread and hands results back on it. Each runnable queries
 * in the folder mode of the loader that started it.
 */
public class ImageInfoLoader extends SingleThreadExecutor {
    /**
     * Shared by every instance: each constructor call overwrites it, so it holds the mode of the
     * most recently built loader, while the runnables read mMode instead.
     */
    public static String getFolderImageLoad;

    private final Context mContext;
    /**
     * Query mode passed to every runnable this loader starts; it is compared against the exact
     * string "allLoad".
     */
    private final String mMode;

    public ImageInfoLoader(Context context,String  mgetFolderImageLoad) {
        mContext = context;
        getFolderImageLoad =mgetFolderImageLoad;
        mMode = mgetFolderImageLoad;
    }

    public static class PhotoLoadRunnable implements Runnable {

        /**
         * Bound to the main looper, so listener callbacks run on the UI thread even though run
         * executes on the executor's thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        private final ImageInfoLoaderListener listener;
        private final Context context;
        private final String category;

        public PhotoLoadRunnable(ImageInfoLoaderListener listener, Context context, String category) {
            this.listener = listener;
            this.context = context;
            this.category = category;
        }

        @Override
        public void run() {
            ArrayList<ImageInfo> imageList;
            String[] projection = new String[8];
            projection[0] = "_id";
            projection[1] = "_display_name";
            projection[2] = "_size";
            projection[3] = "_data";
            projection[4] = "date_modified";
            projection[5] = "height";
            projection[6] = "width";
            projection[7] = "orientation";
            // Either the whole gallery or only the images saved by this app
            Cursor cursor;
            // Case-sensitive match: only the exact value "allLoad" selects the unfiltered query,
            // and a null category throws here.
            if (category.equals("allLoad")) {
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "_id DESC ");
            } else {
                // The LIKE pattern matches any path containing an /Image_resizer/ directory
                // segment, and both queries return the newest rows first by descending _id.
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data like ? ", new String[]{"%/Image_resizer/%"}, "_id DESC ");
            }

            // The content resolver can return null instead of a cursor; the failure is then
            // reported as a NullPointerException on the main thread and no list is delivered.
            if (cursor == null) {
                if (listener != null)
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(new NullPointerException());
                        }
                    });
                return;
            }
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, which
            // ends run without any callback.
            int idColumn = cursor.getColumnIndexOrThrow("_id");
            int displayNameColumn = cursor.getColumnIndexOrThrow("_display_name");
            int sizeColumn = cursor.getColumnIndexOrThrow("_size");
            int dataColumn = cursor.getColumnIndexOrThrow("_data");
            int dateModifiedColumn = cursor.getColumnIndexOrThrow("date_modified");
            int heightColumn = cursor.getColumnIndexOrThrow("height");
            int widthColumn = cursor.getColumnIndexOrThrow("width");
            int orientationColumn = cursor.getColumnIndexOrThrow("orientation");

            // Pre-sized to the row count; the filters below may leave it smaller.
            imageList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setId(cursor.getLong(idColumn));
                imageInfo.setDisplayName(cursor.getString(displayNameColumn));
                imageInfo.setW(cursor.getInt(widthColumn));
                imageInfo.setH(cursor.getInt(heightColumn));
                imageInfo.setFilePath(cursor.getString(dataColumn));
                imageInfo.setSize(cursor.getInt(sizeColumn));
                imageInfo.setOrientation(cursor.getInt(orientationColumn));

                // Entries with neither width nor size are skipped
                if (SingleTonClass.getInstance().isFormatFolder && category.equals("allLoad")) {
                    // Format filtering applies only in allLoad mode with isFormatFolder set, and
                    // any selectedFormat other than "JPEG" or "PNG" falls into the WebP branch.
                    String extension = FileUtils.getInstant().getFileExtension(imageInfo.getDisplayName());
                    Log.d("TAG:for", "run: " + SingleTonClass.selectedFormat);
                    // getFileExtension gives upper-case tokens ("JPEG" for jpg, jpeg and Jpg), so
                    // the upper-case spellings listed are the ones that match.
                    if (SingleTonClass.selectedFormat.equals("JPEG")) {
                        // Extensions are compared with equals, so only the exact spellings listed
                        // in each branch match.
                        if (extension.equals("jpg") || extension.equals("JPG") || extension.equals("JPEG")) {
                            // A row is dropped only when width and size are both 0; for example,
                            // width 0 with size 5000 is still kept.
                            if (!(imageInfo.getW() == 0 && imageInfo.getSize() == 0)) {
                                imageList.add(imageInfo);
                            }
                        }
                    } else if (SingleTonClass.selectedFormat.equals("PNG")) {
                        if (extension.equals("png") || extension.equals("PNG")) {
                            if (!(imageInfo.getW() == 0 && imageInfo.getSize() == 0)) {
                                imageList.add(imageInfo);
                            }
                        }
                    } else {
                        if (extension.equals("webp") || extension.equals("WEBP")) {
                            if (!(imageInfo.getW() == 0 && imageInfo.getSize() == 0)) {
                                imageList.add(imageInfo);
                            }
                        }

                    }

                } else {
                    Log.d("TAG:id", "id : " + imageInfo.getId() + "");
                    Log.d("TAG:id", "id : " + imageInfo.getDisplayName() + "");
                    Log.d("TAG:id", "id : " + imageInfo.getW() + "");
                    Log.d("TAG:id", "id : " + imageInfo.getSize() + "");
                    Log.d("TAG:ss", "onComplete1: " + imageInfo.getW() + "");
                    Log.d("TAG:ss", "onComplete2: " + (imageInfo.getSize()) + "");
                    // Same keep rule as the format branches, with no extension check.
                    if (!(imageInfo.getW() == 0 && imageInfo.getSize() == 0)) {

                        imageList.add(imageInfo);
                        Log.d("TAG:ss", "onComplete3: " + imageList.size() + "");
                    }

                }


            }
            cursor.close();
            // The result is posted only for a non-null listener; with a null listener the list is
            // built and discarded.
            if (listener != null)


            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("TAG:ss", "listener.onComplete: " + imageList.size() + "");
                    // imageList is assigned once above, which lets this anonymous Runnable capture
                    // it.
                    listener.onComplete(imageList);
                }
            });
        }

    }

    /**
     * With a non-null listener, one of these is called per run on the main thread, unless an
     * exception escapes the query or the column lookups.
     */
    public interface ImageInfoLoaderListener {
        void onFailure(Exception e);

        void onComplete(ArrayList<ImageInfo> arrayList);
    }

    /**
     * Each call queues a new runnable capturing this loader's context and mode, so separate calls
     * produce separate lists and separate callbacks.
     */
    public void loadFromPhoto(ImageInfoLoaderListener imageInfoLoaderListener) {
        execute(new PhotoLoadRunnable(imageInfoLoaderListener, this.mContext, mMode));
    }

}
