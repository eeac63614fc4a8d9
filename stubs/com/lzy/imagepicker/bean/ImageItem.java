// Stand-in for ImagePicker (com.lzy.imagepicker; not served): a plain picker with only the members this app calls.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** One picture file; two items are equal when they have the same path. */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getAddTime() {
        return addTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        String otherPath = ((ImageItem) o).path;
        return path == null ? otherPath == null : path.equalsIgnoreCase(otherPath);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
