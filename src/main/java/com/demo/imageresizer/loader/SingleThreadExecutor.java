package com.demo.imageresizer.loader;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs submitted work one task at a time on a single background thread, shared by all loaders, so
 * media-store queries never run on the UI thread and never overlap.
 */
public class SingleThreadExecutor implements Executor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ImageInfoLoader");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
