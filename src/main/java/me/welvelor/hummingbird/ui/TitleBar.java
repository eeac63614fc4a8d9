/*
 * App bar that inflates a title layout with a toolbar and a title text, shows the title taken from
 * the titleBar styleable, and passes navigation clicks to an optional BackListener. resetColor
 * sets the text colour and the back arrow from SkinHelper's current skin. It then animates the bar
 * background from initColor to the current skin colour and saves that colour in initColor, so each
 * later call animates from the last applied colour.
 */
package me.welvelor.hummingbird.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.util.SkinHelper;

public class TitleBar extends AppBarLayout {
    private Context context;
    private Toolbar toolbar;
    private TextView textView;
    private String mTitle;
    private AppBarLayout appBarLayout;
    private int initColor;

    public interface BackListener {
        void click();
    }

    private BackListener titleBackListener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The title is read from index 0 of the styleable, and the TypedArray is recycled straight
        // after that single read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.titleBar);
        mTitle = ta.getString(0);
        ta.recycle();
        // initView must run first, because resetColor uses the views it finds and the initColor it
        // sets.
        initView();
        resetColor();
    }

    private void initView() {
        // Seeding initColor with the current skin colour makes the first resetColor animate from
        // that colour to itself.
        initColor = Color.parseColor(SkinHelper.getNowColor());
        inflate(context, R.layout.layout_title, this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        textView = (TextView) findViewById(R.id.tv_title);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // This icon is replaced at once by resetColor, which picks the arrow for the current skin.
        toolbar.setNavigationIcon(R.drawable.ic_left_black);
        toolbar.setNavigationOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation clicks do nothing until setBack supplies a listener.
                if (titleBackListener != null) {
                    titleBackListener.click();
                }
            }
        });
        textView.setText(mTitle);
    }

    public Toolbar getToolbar() {
        return toolbar != null ? toolbar : null;
    }

    public void setBack(BackListener listener) {
        titleBackListener = listener;
    }

    public void setTitle(String title) {
        // This sets only the TextView, so mTitle keeps the value from the XML attribute.
        textView.setText(title);
    }

    public void resetColor() {
        int now = SkinHelper.getNowSkin();
        // Skin 2 gets the text_color resource and the black arrow; every other skin gets white
        // text and the white arrow.
        if (now == 2) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            toolbar.setNavigationIcon(R.drawable.ic_left_black);
        } else {
            textView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            toolbar.setNavigationIcon(R.drawable.ic_left_white);
        }
        SkinHelper.setBgAnimator(appBarLayout, initColor, Color.parseColor(SkinHelper.getNowColor()));
        initColor = Color.parseColor(SkinHelper.getNowColor());
    }

}
