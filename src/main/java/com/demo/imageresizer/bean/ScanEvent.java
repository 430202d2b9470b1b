/*
 * Event holding an int type and a String various, both set at construction, with no setters.
 */
package com.demo.imageresizer.bean;

public class ScanEvent {
    public ScanEvent(int type, String various) {
        this.type = type;
        this.various = various;
    }

    private int type;
    private String various;

    public int getType() {
        return type;
    }

    public String getVarious() {
        return various;
    }
}
