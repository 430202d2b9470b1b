/*
 * Reads the system display size, and picks an unused output path in the RemoveLogo folder of
 * external storage by numbering copies of a file name.
 */
package com.demo.imageresizer.model;

import android.content.res.Resources;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class AVEFileUtilsx {
    public static int Title_index;

    /**
     * System-wide display metrics in pixels, not tied to any Activity.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The name must contain a dot; otherwise lastIndexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String getTargetFileName(String path) {
        final String target_file_name = new File(path).getAbsoluteFile().getName();
        File destDir = new File(Environment.getExternalStorageDirectory() + "/RemoveLogo");
        String[] fileNameArray = destDir.getAbsoluteFile().list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Keeps only names that share the base name and the extension, which is all the
                // contains check below needs.
                if (name != null && name.startsWith(target_file_name.substring(0, target_file_name.lastIndexOf("."))) && name.endsWith(target_file_name.substring(target_file_name.lastIndexOf(".")))) {
                    return true;
                }
                return false;
            }
        });
        // The listing is null while the folder does not exist yet.
        List fileNameList = Arrays.asList(fileNameArray == null ? new String[0] : fileNameArray);
        int index = 0;
        // First "name-N.ext" not yet present in the folder
        while (true) {
            // Trace: for photo.jpg with photo-0.jpg already present, index 0 is taken and
            // photo-1.jpg is returned; the loop stops at the first free index.
            String file_name = target_file_name.substring(0, target_file_name.lastIndexOf("."));
            file_name = file_name + "-" + String.format("%d", index++) + target_file_name.substring(target_file_name.lastIndexOf("."));
            if (!fileNameList.contains(file_name)) {
                return new File(Environment.getExternalStorageDirectory() + "/RemoveLogo", file_name).getAbsolutePath();
            }
        }
    }
}
