package com.demo.imageresizer;

import android.app.Application;

import com.tencent.mmkv.MMKV;

/**
 * The application: keeps itself in a static field for code without a Context and opens the MMKV
 * store that MMKVCache reads and writes.
 */
public class App extends Application {

    public static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Before any MMKVCache use: the first comes from the splash's config requests.
        MMKV.initialize(this);
    }
}
