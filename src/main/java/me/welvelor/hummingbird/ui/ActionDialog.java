/*
 * Full-screen PopupWindow that shows an inflated layout like a dialog over an Activity. It dims
 * that Activity's whole window to half alpha and restores full alpha on dismiss. Only the
 * constructor taking a layout id builds content; the others just store the context, which must be
 * an Activity or the cast fails.
 */
package me.welvelor.hummingbird.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import me.welvelor.hummingbird.R;

public class ActionDialog extends PopupWindow
{
    private Activity mContext;
    private View view_content;

    public ActionDialog(Context context)
    {
        this(context, null);
    }

    public ActionDialog(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ActionDialog(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = (Activity) context;
    }

    public ActionDialog(Context context, int id)
    {
        this(context, null, 0);
        creatActionDialog(context, id);
    }

    /**
     * 此方法通过PopupWindow实现一个Activity的效果
     */
    private void creatActionDialog(Context context, int id)
    {
        // The decor view is passed as parent only so the layout's root layout params resolve;
        // attachToRoot false keeps the view out of the Activity's hierarchy.
        view_content = LayoutInflater.from(context).inflate(
                id,
                (ViewGroup) mContext.getWindow().getDecorView(), false);
        setContentView(view_content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true); // 设置PopupWindow可获得焦点
        // 弹出动画
        setAnimationStyle(R.style.spring_anim);
        //处理软件盘遮挡；此方法能解决软键盘遮挡问题
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOnDismissListener(new PopuDismissListener());
        // Dimming happens at construction, not at show time, so the Activity darkens as soon as
        // the dialog is created.
        backgroundAlpha(0.5f);// 背景半透明

    }

    // 设置背景透明效果
    protected void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }

    // Dialog消失回调函数，实现背景不透明
    public class PopuDismissListener implements PopupWindow.OnDismissListener
    {

        @Override
        public void onDismiss()
        {
            backgroundAlpha(1f);
        }

    }

}
