/*
 * Base for dialogs that sit at the bottom of the screen. A subclass supplies a layout through
 * createDialog, which inflates it, installs it and hands it to handleCustomView for wiring. When
 * the dialog is created, its window is resized to the full display width and 60% of the display
 * height, anchored bottom-left. The default theme is R.style.ShareDialog, and addClick routes taps
 * on chosen views to the subclass's onClick.
 */
package me.welvelor.hummingbird.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import me.welvelor.hummingbird.R;

public abstract class BaseBottomDialog extends Dialog implements View.OnClickListener {
    protected BaseBottomDialog(@NonNull Context context) {
        this(context, R.style.ShareDialog);
    }

    protected BaseBottomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initBottomDialog(context);
    }

    private void initBottomDialog(Context context) {
    }


    /**
     * handleCustomView runs after setContentView so that findViewById and addClick already see the
     * new views; returns this for chaining.
     */
    public BaseBottomDialog createDialog(int layoutId){
        View contentView = getLayoutInflater().inflate(layoutId, null);
        setContentView(contentView);
        handleCustomView(contentView);
        return this;
    }

    protected abstract void handleCustomView(View contentView);

    protected BaseBottomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        lp.width = d.getWidth(); //宽度为屏幕宽度
        lp.gravity = Gravity.BOTTOM|Gravity.LEFT;//在屏幕的左下方
        // For a 1920-pixel-tall display: 1920 * 0.6 = 1152.
        lp.height= (int) (d.getHeight()*0.6);
        dialogWindow.setAttributes(lp);


    }

    /**
     * Ids not present in the layout are skipped silently.
     */
    protected void addClick(int viewID) {
        View view = findViewById(viewID);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }
}
