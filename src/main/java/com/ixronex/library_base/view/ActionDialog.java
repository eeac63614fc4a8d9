/*
 * Full-screen PopupWindow built from a layout resource on top of an Activity. The layout
 * constructor hides the soft keyboard, inflates the layout, and makes the popup fill the window
 * and take focus. On dismiss the Activity window's alpha is reset to 1, which undoes any dimming a
 * subclass applied through backgroundAlpha.
 */
package com.ixronex.library_base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

public class ActionDialog extends PopupWindow{
    private Activity mContext;
    private View view_content;

    public ActionDialog(Context context){
        this(context,null);
    }

    public ActionDialog(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public ActionDialog(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        // The context must be an Activity, because any other Context fails this cast.
        mContext=(Activity)context;
    }

    public ActionDialog(Context context, int layout_content) {
        this(context,null,0);
        creatActionDialog(context,layout_content);
    }

    private void creatActionDialog(Context context, int layout_content) {
        closeKey() ;

        // The decor view supplies layout parameters for the root view, but the view is not
        // attached to it.
        view_content= LayoutInflater.from(context).inflate(layout_content,(ViewGroup) mContext.getWindow().getDecorView(), false);

        setContentView(view_content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Keeps the keyboard's current state when shown, and resizes the popup content when the
        // keyboard appears.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOnDismissListener(new ActionDialog.PopuDismissListener());
    }
    protected void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }
    public class PopuDismissListener implements  OnDismissListener{
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
    public void closeKey() {
        // Hides the keyboard only when some view in the Activity holds focus, because that view's
        // window token is needed.
        if (mContext.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
