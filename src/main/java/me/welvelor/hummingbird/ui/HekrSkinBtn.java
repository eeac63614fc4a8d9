package me.welvelor.hummingbird.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import me.welvelor.hummingbird.util.SkinHelper;

/**
 * Button tinted with the current skin: the skin's button drawable when the app has one, else
 * the plain skin colour, with white text.
 */
public class HekrSkinBtn extends AppCompatButton {

    public HekrSkinBtn(Context context) {
        super(context);
        applySkin();
    }

    public HekrSkinBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySkin();
    }

    public HekrSkinBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySkin();
    }

    private void applySkin() {
        if (isInEditMode()) {
            return;
        }
        int bg = SkinHelper.getBtnBg(getContext());
        if (bg != 0) {
            setBackgroundResource(bg);
        } else {
            setBackgroundColor(Color.parseColor(SkinHelper.getNowColor()));
        }
        setTextColor(Color.WHITE);
    }
}
