package me.welvelor.ys7.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text over the play view while a stream loads ("40%"); the play screen keeps the last progress in its tag.
 */
public class LoadingTextView extends TextView {

    public LoadingTextView(Context context) {
        super(context);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
