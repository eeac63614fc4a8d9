// Stand-in for ImagePicker (com.lzy.imagepicker; not served): a plain picker with only the members this app calls.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** One picture file; two items are equal when they have the same path. */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String path;

    public String getPath() {
        return path;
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
