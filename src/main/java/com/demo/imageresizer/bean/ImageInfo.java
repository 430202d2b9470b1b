/*
 * Parcelable record for one media item, addressed either by a file path or, when isUri is set, by
 * a content Uri, along with creation time, size, a selection flag, a type code and an isSystem
 * flag. Constructors come in path and Uri forms. writeToParcel and the Parcel constructor carry
 * the fields across components, and equals and hashCode let lists and sets treat two records for
 * the same file as one.
 */
package com.demo.imageresizer.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ImageInfo implements Parcelable {
    public long createTime = 0; // 图片创建时间
    /**
     * Has a default value, so records built by the Uri constructors keep a non-null path for
     * equals and hashCode.
     */
    public String imgPath = ""; // 图片路径
    public Uri imgUri;
    public boolean isUri = false;
    /**
     * No constructor sets name; it stays null until setName runs.
     */
    public String name; // 图片名字
    public long imgSize; // 图片大小
    public boolean select; // 图片是否被选择

    public int type = 0;
    /**
     * Not written to the Parcel, so a record rebuilt through CREATOR always has isSystem false.
     */
    public boolean isSystem = false;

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
    public String toString() {
        return "ImageInfo{" +
                "createTime=" + createTime +
                ", imgPath='" + imgPath + '\'' +
                ", imgUri=" + imgUri +
                ", isUri=" + isUri +
                ", name='" + name + '\'' +
                ", imgSize=" + imgSize +
                ", select=" + select +
                ", type=" + type +
                '}';
    }

    public ImageInfo(long createTime, Uri imgUri, long imgSize, boolean select, boolean isUri) {
        this.createTime = createTime;
        this.imgUri = imgUri;
        this.imgSize = imgSize;
        this.select = select;
        this.isUri = isUri;
    }

    public ImageInfo(long createTime, Uri imgUri, long imgSize, boolean select, boolean isUri, int type) {
        this.createTime = createTime;
        this.imgUri = imgUri;
        this.imgSize = imgSize;
        this.select = select;
        this.isUri = isUri;
        this.type = type;
    }

    /**
     * Reads must follow writeToParcel's order exactly: long, String, Uri, byte, String, long,
     * byte, int. Any change on one side needs the same change on the other.
     */
    protected ImageInfo(Parcel in) {
        createTime = in.readLong();
        imgPath = in.readString();
        imgUri = in.readParcelable(Uri.class.getClassLoader());
        isUri = in.readByte() != 0;
        name = in.readString();
        imgSize = in.readLong();
        select = in.readByte() != 0;
        type = in.readInt();
    }

    public ImageInfo(long createTime, String imgPath, long imgSize, boolean select) {
        this.createTime = createTime;
        this.imgPath = imgPath;
        this.imgSize = imgSize;
        this.select = select;
    }

    public ImageInfo(long createTime, String imgPath, long imgSize, boolean select, int type) {
        this.createTime = createTime;
        this.imgPath = imgPath;
        this.imgSize = imgSize;
        this.select = select;
        this.type = type;
    }

    public ImageInfo(long createTime, String imgPath, long imgSize, boolean select, int type, boolean isSystem) {
        this.createTime = createTime;
        this.imgPath = imgPath;
        this.imgSize = imgSize;
        this.select = select;
        this.type = type;
        this.isSystem = isSystem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeString(imgPath);
        dest.writeParcelable(imgUri, flags);
        dest.writeByte((byte) (isUri ? 1 : 0));
        dest.writeString(name);
        dest.writeLong(imgSize);
        dest.writeByte((byte) (select ? 1 : 0));
        dest.writeInt(type);
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getImgPath() {
        return imgPath;
    }

    public long getImgSize() {
        return imgSize;
    }

    public String getName() {
        return name;
    }

    public boolean isUri() {
        return isUri;
    }

    public boolean isSelect() {
        return select;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgSize(long imgSize) {
        this.imgSize = imgSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUri(boolean isUri) {
        this.isUri = isUri;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int hashCode() {
        // Hashes imgPath alone; Uri records built by the Uri constructors all keep the same
        // default path, so Uri records that are equal still get equal hashes.
        return Objects.hash(imgPath);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ImageInfo)) {
            return false;
        }
        ImageInfo imgInfo = (ImageInfo) obj;
        // Uris are compared only when both records are Uri records. A Uri record compared with a
        // path record compares imgPath, so the Uri is ignored. Two Uri records whose Uris have the
        // same getPath are equal even if scheme or authority differ.
        if (imgInfo.isUri && isUri) {
            return imgInfo.imgUri.getPath().equals(imgUri.getPath());
        }
        // This record's imgPath must be non-null here, because equals is called on it.
        return imgPath.equals(imgInfo.imgPath);
    }
}
