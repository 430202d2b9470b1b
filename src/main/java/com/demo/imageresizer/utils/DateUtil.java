package com.demo.imageresizer.utils;

import com.demo.imageresizer.base.MMKVCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day stamps for the once-a-day ads and the VIP end time.
 */
public class DateUtil {

    /**
     * Today as yyyyMMdd in local time, e.g. 20240517.
     */
    public static int getNowDay() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * True unless the Home interstitial was already recorded today.
     */
    public static boolean isNotInsertMain() {
        return MMKVCache.getInsertMain() != getNowDay();
    }

    /**
     * True while the given end time (epoch milliseconds) is still ahead.
     */
    public static boolean compareNowTime(Long endTime) {
        return endTime > System.currentTimeMillis();
    }

    public static String formatToStr(Long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}
