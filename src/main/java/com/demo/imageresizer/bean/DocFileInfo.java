/*
 * ImageInfo subtype for document entries that can also carry a Drawable icon; every constructor
 * forwards to the matching ImageInfo one.
 */
package com.demo.imageresizer.bean;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;

public class DocFileInfo extends ImageInfo{
    private Drawable icon;

    public DocFileInfo(long createTime, String imgPath, long imgSize, boolean select, int type) {
        super(createTime, imgPath, imgSize, select, type);
    }

    public DocFileInfo(long createTime, String imgPath, long imgSize, boolean select) {
        super(createTime, imgPath, imgSize, select);
    }

    public DocFileInfo(long createTime, Uri imgUri, long imgSize, boolean select, boolean isUri) {
        super(createTime, imgUri, imgSize, select, isUri);
    }

    public DocFileInfo(long createTime, Uri imgUri, long imgSize, boolean select, boolean isUri, int type) {
        super(createTime, imgUri, imgSize, select, isUri, type);
    }

    public DocFileInfo(long createTime, String imgPath, long imgSize, boolean select, int type, boolean isSystem) {
        super(createTime, imgPath, imgSize, select, type, isSystem);
    }

    /**
     * Only this constructor sets icon; with any other, getIcon returns null.
     */
    public DocFileInfo(long createTime, String imgPath, long imgSize, boolean select, int type, Drawable icon) {
        super(createTime, imgPath, imgSize, select, type);
        this.icon = icon;
    }
    /**
     * icon is not parcelled, and this class declares no CREATOR of its own, so icon is never
     * restored from a Parcel; only ImageInfo's fields come back.
     */
    protected DocFileInfo(Parcel in) {
        super(in);
    }

    public Drawable getIcon() {
        return icon;
    }
}
