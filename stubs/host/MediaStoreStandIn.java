// Stand-in for the device's MediaStore provider (authority "media"), which Robolectric does not have.
// Registered by the tests and the README's runner, never by the app. It lists the images and videos
// found under Environment.getExternalStorageDirectory() with the MediaStore columns the app reads,
// keeps one stable _id per file path (a new file gets a higher id), and answers query, insert,
// update, delete and openFile for content://media/<volume>/images/media[/id] and .../video/media[/id].
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Only the images and video collections exist here, each with a few of its columns; the device's
 * MediaStore also serves audio, downloads and files collections, with many more columns.
 */
public class MediaStoreStandIn extends ContentProvider {
    public static final String AUTHORITY = "media";
    private static final String IMAGES = "images";
    private static final String VIDEO = "video";
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "webp", "gif", "bmp", "heic", "heif");
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi", "m4v");
    private static final List<String> IMAGE_COLUMNS = Arrays.asList("_id", "_data", "_display_name", "_size",
            "date_added", "date_modified", "mime_type", "width", "height", "orientation", "relative_path");
    private static final List<String> VIDEO_COLUMNS = Arrays.asList("_id", "_data", "_display_name", "_size",
            "duration", "date_added", "date_modified", "mime_type", "relative_path");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT, width INTEGER,"
                + " height INTEGER, orientation INTEGER, relative_path TEXT)");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " _size INTEGER, duration INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT,"
                + " relative_path TEXT)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        // Each query, insert and update rescans external storage first, so a file copied in
        // without a scan shows up at once; on a device such a file appears only after the media
        // scanner has indexed it.
        sync(table);
        String[] where = where(uri, selection, selectionArgs);
        return db.query(table, projection, where[0], args(where), null, null, sortOrder);
    }

    @Override
    public synchronized String getType(Uri uri) {
        String table = table(uri);
        if (id(uri) < 0) {
            return table.equals(IMAGES) ? "vnd.android.cursor.dir/image" : "vnd.android.cursor.dir/video";
        }
        return DatabaseUtils.stringForQuery(db, "SELECT mime_type FROM " + table + " WHERE _id=?",
                new String[]{String.valueOf(id(uri))});
    }

    /**
     * Registers a file: by "_data", or, as apps do from API 29 on, by "relative_path" and
     * "_display_name", in which case an empty file is made there for openOutputStream to fill.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        sync(table);
        String path = values.getAsString("_data");
        // Unlike MediaStore from API 29 on, an existing file of the same name is reused instead of
        // getting a new " (1)"-style name, and is_pending is not one of the kept columns, so the
        // new row is visible at once.
        if (path == null) {
            String relativePath = values.getAsString("relative_path");
            if (relativePath == null) {
                relativePath = table.equals(IMAGES) ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES;
            }
            File file = new File(new File(Environment.getExternalStorageDirectory(), relativePath), values.getAsString("_display_name"));
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
            path = file.getAbsolutePath();
        }
        ContentValues row = describe(table, new File(path));
        for (String key : values.keySet()) {
            if (columns(table).contains(key) && !key.equals("_id")) {
                row.put(key, values.getAsString(key));
            }
        }
        row.put("_data", path);
        long id = idOfPath(table, path);
        if (id < 0) {
            id = db.insert(table, null, row);
        } else {
            db.update(table, row, "_id=?", new String[]{String.valueOf(id)});
        }
        Uri base = id(uri) < 0 ? uri : Uri.parse(uri.toString().substring(0, uri.toString().lastIndexOf('/')));
        return id < 0 ? null : ContentUris.withAppendedId(base, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the row changes here, while MediaStore on Android 11 and later moves the file when
        // relative_path or _display_name is updated.
        String table = table(uri);
        sync(table);
        ContentValues row = new ContentValues();
        for (String key : values.keySet()) {
            if (columns(table).contains(key) && !key.equals("_id")) {
                row.put(key, values.getAsString(key));
            }
        }
        String[] where = where(uri, selection, selectionArgs);
        return row.size() == 0 ? 0 : db.update(table, row, where[0], args(where));
    }

    /** Drops the matching rows and, as MediaStore does, their files. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        String[] where = where(uri, selection, selectionArgs);
        try (Cursor cursor = db.query(table, new String[]{"_data"}, where[0], args(where), null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete(table, where[0], args(where));
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String table = table(uri);
        long id = id(uri);
        String path = id < 0 ? null : DatabaseUtils.stringForQuery(db,
                "SELECT coalesce((SELECT _data FROM " + table + " WHERE _id=?), '')", new String[]{String.valueOf(id)});
        if (path == null || path.isEmpty()) {
            throw new FileNotFoundException("No media row for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /** content://media/<volume>/images/media[/id] or .../video/media[/id]. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 3 && segments.get(2).equals("media")) {
            if (segments.get(1).equals(IMAGES)) {
                return IMAGES;
            } else if (segments.get(1).equals(VIDEO)) {
                return VIDEO;
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static long id(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() >= 4 ? Long.parseLong(segments.get(3)) : -1;
    }

    private static List<String> columns(String table) {
        return table.equals(IMAGES) ? IMAGE_COLUMNS : VIDEO_COLUMNS;
    }

    /** The selection, narrowed to the id in the Uri; element 0 is the clause, the rest its args. */
    private static String[] where(Uri uri, String selection, String[] selectionArgs) {
        String clause = selection;
        String[] args = selectionArgs == null ? new String[0] : selectionArgs;
        if (id(uri) >= 0) {
            clause = DatabaseUtils.concatenateWhere("_id=" + id(uri), selection);
        }
        String[] where = new String[args.length + 1];
        where[0] = clause;
        System.arraycopy(args, 0, where, 1, args.length);
        return where;
    }

    private static String[] args(String[] where) {
        return where.length == 1 ? null : Arrays.copyOfRange(where, 1, where.length);
    }

    private long idOfPath(String table, String path) {
        try (Cursor cursor = db.query(table, new String[]{"_id"}, "_data=?", new String[]{path}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    /**
     * Brings the table in line with the files on external storage: rows of vanished files go,
     * changed files are described again, and new files are added oldest first.
     */
    private void sync(String table) {
        List<String> types = table.equals(IMAGES) ? IMAGE_TYPES : VIDEO_TYPES;
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), types, files);
        Map<String, long[]> known = new HashMap<>();
        try (Cursor cursor = db.query(table, new String[]{"_id", "_data", "_size", "date_modified"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                known.put(cursor.getString(1), new long[]{cursor.getLong(0), cursor.getLong(2), cursor.getLong(3)});
            }
        }
        for (Map.Entry<String, long[]> entry : known.entrySet()) {
            File file = new File(entry.getKey());
            String[] id = {String.valueOf(entry.getValue()[0])};
            if (!file.exists()) {
                db.delete(table, "_id=?", id);
            } else if (file.length() != entry.getValue()[1] || file.lastModified() / 1000 != entry.getValue()[2]) {
                ContentValues row = describe(table, file);
                row.remove("date_added");
                db.update(table, row, "_id=?", id);
            }
        }
        files.sort((a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(a.lastModified(), b.lastModified()) : a.getPath().compareTo(b.getPath()));
        for (File file : files) {
            if (!known.containsKey(file.getAbsolutePath())) {
                db.insert(table, null, describe(table, file));
            }
        }
    }

    private static void collect(File dir, List<String> types, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, types, out);
            } else if (types.contains(extension(child.getName()))) {
                out.add(child);
            }
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The columns MediaStore's scanner would fill for this file. */
    private static ContentValues describe(String table, File file) {
        ContentValues row = new ContentValues();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String parent = file.getParentFile().getAbsolutePath();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", file.getName());
        row.put("_size", file.length());
        row.put("date_added", System.currentTimeMillis() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("relative_path", parent.startsWith(root) ? parent.substring(Math.min(parent.length(), root.length() + 1)) + "/" : "");
        String ext = extension(file.getName());
        if (table.equals(IMAGES)) {
            row.put("mime_type", "image/" + (ext.equals("jpg") ? "jpeg" : ext));
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            if (file.length() > 0) {
                BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            }
            row.put("width", Math.max(bounds.outWidth, 0));
            row.put("height", Math.max(bounds.outHeight, 0));
            row.put("orientation", orientation(file, ext));
        } else {
            // MIME types come from the extension alone, so "mkv" gives "video/mkv", where Android
            // uses "video/x-matroska".
            row.put("mime_type", "video/" + (ext.equals("3gp") ? "3gpp" : ext.equals("mov") ? "quicktime" : ext));
            row.put("duration", duration(file));
        }
        return row;
    }

    /** EXIF orientation of a JPEG as clockwise degrees. */
    private static int orientation(File file, String ext) {
        if (!ext.equals("jpg") && !ext.equals("jpeg") || file.length() == 0) {
            return 0;
        }
        try {
            switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** Length in milliseconds, as MediaMetadataRetriever reads it; 0 when it cannot. */
    private static long duration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }
}
