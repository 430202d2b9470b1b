/*
 * Image format enum; from matches the constant name, ignoring case, and falls back to UNKNOWN.
 */
package com.demo.imageresizer.bean;

public enum  ImageSuffix {

    // 枚举
    UNKNOWN("UNKNOWN"),
    PNG("PNG"),
    GIF("GIF"),
    JPEG("JPG"),
    WEBP("WEBP");

    // 构造方法, 枚举的构造方法只能是私有的
    private ImageSuffix( String suffix) {
        this.suffix = suffix;
    }

    /**
     * Matches names, not suffix text: "jpeg" gives JPEG, but "jpg" gives UNKNOWN.
     */
    public static ImageSuffix from(String suffix){
        for (ImageSuffix imageSuffix : values()) {
            if(imageSuffix.name().equalsIgnoreCase(suffix)){
                return imageSuffix;
            }
        }
        return UNKNOWN;
    }

    /**
     * JPEG gives ".jpg", and UNKNOWN gives ".unknown".
     */
    public String getFileSuffix(){
        return "." + getSuffix().toLowerCase();
    }

    public String suffix;

    public String getSuffix() {
        return suffix;
    }
}
