/*
 * Event whose int type is final and fixed at construction.
 */
package com.demo.imageresizer.bean;

public class ScanDocOverEvent {
    public ScanDocOverEvent(int type) {
        this.type = type;
    }
    private final int type;

    public int getType() {
        return type;
    }
}
