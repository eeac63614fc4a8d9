// Stand-in for ImagePicker (com.lzy.imagepicker; not served): a plain picker with only the members this app calls.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

/** Picker settings shared by the picker screens, and the extras/result codes they use. */
public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final int RESULT_CODE_BACK = 1005;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    /** System property naming the folder ImageGridActivity lists; default: the app's external Pictures dir. */
    public static final String PROPERTY_IMAGE_DIR = "imagepicker.dir";

    private static ImagePicker mInstance;

    private int selectLimit = 9;
    private ImageLoader imageLoader;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (mInstance == null) {
            mInstance = new ImagePicker();
        }
        return mInstance;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    // Camera, crop and output settings: the stand-in's picker only selects files, so they change nothing.

    public void setCrop(boolean crop) {
    }

    public void setShowCamera(boolean showCamera) {
    }

    public void setSaveRectangle(boolean isSaveRectangle) {
    }

    public void setOutPutX(int outPutX) {
    }

    public void setOutPutY(int outPutY) {
    }

    public void setFocusWidth(int focusWidth) {
    }

    public void setFocusHeight(int focusHeight) {
    }

    public void setStyle(CropImageView.Style style) {
    }
}
