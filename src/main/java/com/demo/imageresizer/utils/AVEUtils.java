package com.demo.imageresizer.utils;

public class AVEUtils {
    /**
     * Set once the watermark image has been written for an add-watermark run.
     */
    public static boolean appflg;
}
