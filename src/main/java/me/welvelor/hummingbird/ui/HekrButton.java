/*
 * Button whose XML constructor applies the borderless button style attribute, then forces white
 * text and the selector_btn_cancel_auth background; the code-only constructor keeps the platform
 * defaults.
 */
package me.welvelor.hummingbird.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import me.welvelor.hummingbird.R;

public class HekrButton extends AppCompatButton{
    public HekrButton(Context context) {
        super(context);
    }

    public HekrButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.borderlessButtonStyle);

        // These are set after the style is applied, so they override its colors.
        setTextColor(ContextCompat.getColor(context,R.color.white));
        setBackgroundResource(R.drawable.selector_btn_cancel_auth);

    }

    public HekrButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
}
