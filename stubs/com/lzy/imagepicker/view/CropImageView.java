// Stand-in for ImagePicker (com.lzy.imagepicker; not served): a plain picker with only the members this app calls.
package com.lzy.imagepicker.view;

/** Only the crop frame styles: this stand-in's picker does not crop. */
public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
