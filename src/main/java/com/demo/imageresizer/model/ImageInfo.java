/*
 * Carries one image's MediaStore id, name, pixel size, byte size, path and rotation, and can be
 * passed between components as a Parcelable. Equality and the hash use only the id, so copies from
 * different queries or parcels match for the same image.
 */
package com.demo.imageresizer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One MediaStore image row. Two instances are equal when their MediaStore ids are, so a selection
 * still matches after the list is reloaded or the item has gone through a Parcel.
 */
public class ImageInfo implements Parcelable {
    private long id;
    private String displayName;
    private int w;
    private int h;
    private String filePath;
    private int size;
    private int orientation;

    public ImageInfo() {
    }

    protected ImageInfo(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; changing one order
        // without the other mixes up the values.
        id = in.readLong();
        displayName = in.readString();
        w = in.readInt();
        h = in.readInt();
        filePath = in.readString();
        size = in.readInt();
        orientation = in.readInt();
    }

    /**
     * Parcel uses this to rebuild single instances and arrays of them.
     */
    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(displayName);
        dest.writeInt(w);
        dest.writeInt(h);
        dest.writeString(filePath);
        dest.writeInt(size);
        dest.writeInt(orientation);
    }

    @Override
    public int describeContents() {
        // Nothing special such as file descriptors is written, so no content flags are set.
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /** Clockwise rotation in degrees, from the MediaStore orientation column. */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Other fields are ignored, so a stale copy with an old name or size still equals the fresh
     * row.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageInfo)) return false;
        return id == ((ImageInfo) o).id;
    }

    /**
     * The hash comes from the id alone, matching equals, so instances work as keys in hash sets
     * and maps.
     */
    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
