package com.demo.imageresizer.utils;

import java.util.concurrent.TimeUnit;

public class Utils {

    /**
     * Milliseconds as "mm:ss"; minutes are not wrapped at 60 (3,725,000 ms gives "62:05").
     */
    public static String formatTimeUnit(long timeInMilliseconds) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) % 60);
    }
}
