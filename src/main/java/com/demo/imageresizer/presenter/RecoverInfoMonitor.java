/*
 * Callback through which a caller receives a single boolean success result.
 */
package com.demo.imageresizer.presenter;

public interface RecoverInfoMonitor {
    void onResult(boolean success);
}
