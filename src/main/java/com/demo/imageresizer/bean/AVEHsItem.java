/*
 * Mutable pair of a path and an availability flag, both set at construction.
 */
package com.demo.imageresizer.bean;

public class AVEHsItem {
    public AVEHsItem(String path, boolean isAvailable) {
        this.path = path;
        this.isAvailable = isAvailable;
    }
    public String path;
    public boolean isAvailable;
}
