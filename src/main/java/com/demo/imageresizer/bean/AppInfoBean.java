package com.demo.imageresizer.bean;

import android.graphics.drawable.Drawable;

/**
 * Name and icon of an APK file (AppUtil.getApkInfo); icon is null when the file can't be read.
 */
public class AppInfoBean {

    private final String appName;
    private final Drawable icon;

    public AppInfoBean(String appName, Drawable icon) {
        this.appName = appName;
        this.icon = icon;
    }
}
