package com.demo.imageresizer.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import quickzip.shartine.mobile.R;

/**
 * Actions of the legacy home screen's drawer and rate button: store page, share the app, delete
 * every image this app has saved.
 */
public class SettingsUtils {
    private static SettingsUtils instance;

    public static SettingsUtils getInstant() {
        if (instance == null) {
            instance = new SettingsUtils();
        }
        return instance;
    }

    /**
     * Opens this app's page in the market app, or its web page when no market app is installed.
     */
    public void launchMarket(Activity activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * Shares a text recommending the app, with its store link.
     */
    public void shareApplication(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "Try this amazing Photo Resizer.https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getText(R.string.send_to)));
    }

    /**
     * Deletes every image the media store lists under the app's folder (the saved-photos list),
     * file and row, then sends the reload action the saved-photo screens listen for.
     */
    public void deleteAllSavedPhotos(Activity activity) {
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, "_data like ? ", new String[]{"%/" + activity.getString(R.string.folder_name) + "/%"}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        for (String path : paths) {
            FileUtils.getInstant().deleteFileByPathId(activity, path);
        }

        Intent intent = new Intent();
        intent.setAction("quickzip.shartine.mobile.ACTION_SOMETHING");
        activity.sendBroadcast(intent);
    }
}
