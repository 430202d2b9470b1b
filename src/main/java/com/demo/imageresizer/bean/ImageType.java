/*
 * Image source enum; from matches constant names ignoring case, and null or unmatched text yields
 * UNKNOWN.
 */
package com.demo.imageresizer.bean;

public enum ImageType {
    IMAGECACHE, // 缓存照片
    IMAGE, // 用户照片
    UNKNOWN;

    public static ImageType from(String type) {
        for (ImageType typeEnum : values()) {
            if (typeEnum.name().equalsIgnoreCase(type)) {
                return typeEnum;
            }
        }
        return UNKNOWN;
    }
}
