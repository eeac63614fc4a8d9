/*
 * Abstract PopupWindow that wraps a caller's layout in a shared container and either slides it in
 * from the top or bottom or scales it in at the centre. Creation inflates layout_actionsheet, puts
 * the content into its FrameLayout, then calls handleCustomView so subclasses can wire up views,
 * typically through addClick, which routes clicks to this class's onClick. showAs records the
 * gravity and close time that dismissAS later reads to pick the matching exit animation. dismiss
 * runs only when that animation ends.
 */
package me.welvelor.hummingbird.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import me.welvelor.hummingbird.R;

/**
 * 基于PopupWindow的弹出菜单，可从顶部、底部或中间弹出
 * <p/>
 * 传入的参数是内容Layout资源ID，传入后会放入到layout_actionsheet布局的FrameLayout中供使用
 * 子类重写handleCustomView()方法处理自定义内容，并可调用addClick()为控件添加点击事件
 */
public abstract class ActionSheet extends PopupWindow implements View.OnClickListener {
    public static final int DEFALUT_CLOSE = 200;// 默认关闭动画时间200MS
    /**
     * Backdrop colour that the layout-id constructor passes to creatActionSheet when no colour is
     * given.
     */
    public static final int DEFALUT_BG = 0x88000000;// 默认背景
    public static final int DEFALUT_SHOW = 400;// 打开动画时间

    private Activity activity;
    /**
     * Only the top and bottom exit animations use this value; the centre exit is fixed at 200 ms.
     */
    private int show_close_time = DEFALUT_CLOSE;// 关窗动画时间
    /**
     * Gravity of the latest showAs, which dismissAS uses to pick its exit animation. With the
     * BOTTOM default, a dismissAS before any show slides downward.
     */
    private int gravity_show = Gravity.BOTTOM;

    private FrameLayout fra_content;
    private View view_content;

    public ActionSheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        // Runs in every constructor, hiding the soft keyboard of the Activity's focused view
        // before the sheet is built.
        closeKey();
    }

    public ActionSheet(Context context) {
        this(context, null);
    }

    // 直接通过此构造方法创建布局，就不用调用creatActionSheet()方法
    public ActionSheet(Context context, int contentViewId) {
        this(context, null);
        creatActionSheet(contentViewId, DEFALUT_BG);
    }

    public ActionSheet(Context context, int contentViewId, int BG) {
        this(context, null);
        creatActionSheet(contentViewId, BG);
    }

    public ActionSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化布局资源
     * 菜单布局
     */
    public ActionSheet creatActionSheet(int contentViewId, int mark_layer) {
        // 初始化属性
        setTouchable(true);
        setFocusable(true);
        // mark_layer becomes the window background, so with MATCH_PARENT width and height it fills
        // the whole screen behind the content.
        setBackgroundDrawable(new ColorDrawable(mark_layer));
        setAnimationStyle(R.style.FadeInPopWin);
        LayoutInflater mlayoutInflater = LayoutInflater.from(activity);
        // Inflated without a parent, so the container's layout params come from
        // layout_actionsheet. showCenter and showBT cast them to RelativeLayout.LayoutParams, so
        // fra_contanier must sit directly in a RelativeLayout.
        view_content = mlayoutInflater.inflate(R.layout.layout_actionsheet, null);
        fra_content = (FrameLayout) view_content.findViewById(R.id.fra_contanier);
        fra_content.addView(mlayoutInflater.inflate(contentViewId, null));// 将Content加入layout
        setContentView(view_content);// 一定要设置对象
        // 设置Content大小
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);

        // Runs after setContentView, so addClick and getView inside handleCustomView can already
        // find views through getContentView.
        handleCustomView(view_content);
        // 点击自身关闭
        view_content.setOnClickListener(new View.OnClickListener() {

            // A click that reaches the root view dismisses with animation unless childHandle
            // returns true. Views registered through addClick go to onClick instead.
            @Override
            public void onClick(View v) {
                // 无子事件处理时关闭
                if (!childHandle())
                    dismissAS();
            }
        });

        return this;
    }

    // 处理子View事件,true存在子事件
    protected boolean childHandle() {
        // Defaults to false, so every click on the root dismisses; subclasses override it to keep
        // the sheet open.
        return false;
    }

    /**
     * 隐藏软件盘
     */
    public void closeKey() {
        // Does nothing when no view in the Activity has focus.
        if (activity.getCurrentFocus() != null)
            ((InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 实现自定义此类的方式 1：实现此接口 2：重写handleCustomView(View view)方法 3：重写之后，调用 addClick(R.id.View,R.id.View2,R.id.View3...);
     * @param contentView 包含自定义内容的布局View
     */

    public abstract void handleCustomView(View contentView);

    /**
     * 显示菜单,正在显示时不重复显示
     */
    public ActionSheet showAs(int gravity, int show_time, int close_time) {
        // Returns unchanged if already showing, so a second showAs neither restarts the animation
        // nor updates the gravity and close time.
        if(activity==null||isShowing())
            return this;

        this.gravity_show = gravity;
        this.show_close_time = close_time;
        switch (gravity) {
            // 中间显示由小变大
            case Gravity.CENTER:
                showCenter(show_time);
                break;
            // 顶部或底部显示
            case Gravity.TOP:
            case Gravity.BOTTOM:
                showBT(gravity, show_time);
                break;

            // Other gravities are still stored but nothing is shown. dismissAS then has no
            // animation and never calls dismiss.
            default:
                break;
        }
        return this;
    }

    /**
     * 显示菜单
     *
     * @param gravity Gravity
     * @return this
     */
    public ActionSheet showAs(int gravity) {
        // Opens in 400 ms and closes in 200 ms.
        return showAs(gravity, DEFALUT_SHOW, DEFALUT_CLOSE);
    }

    /**
     * 中间显示
     */
    private void showCenter(int show_time) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fra_content.getLayoutParams();
        // Alignment rules left on the shared params by an earlier show are cleared first.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        scaleAnimation.setDuration(show_time);
        Log.e("ActionSheet", show_close_time + "time");
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        fra_content.startAnimation(scaleAnimation);
    }

    /**
     * 顶部或底部显示
     */
    private void showBT(int gravity_show, int show_time) {
        // Starts one full own height below for BOTTOM, or above for TOP, and ends in place; a 300
        // px tall container starts 300 px off its final position.
        TranslateAnimation trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, gravity_show == Gravity.BOTTOM ? 1f : -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) fra_content.getLayoutParams();
        // Clears the centre rule and both edge rules before setting the one edge, since the same
        // params object is reused across shows.
        params1.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params1.addRule(gravity_show == Gravity.TOP ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Set Show
        showAtLocation(activity.getWindow().getDecorView(), gravity_show, 0, 0);
        // 设置动画
        trans.setDuration(show_time);
        trans.setInterpolator(new AccelerateDecelerateInterpolator());
        fra_content.startAnimation(trans);
    }

    /**
     * 当窗口退出时候
     */
    public void dismissAS() {
        Animation animation = null;
        // Set animation
        switch (gravity_show) {
            case Gravity.CENTER:
                animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // The centre exit always lasts 200 ms, whatever close time was passed to showAs.
                animation.setDuration(200);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                break;

            case Gravity.TOP:
            case Gravity.BOTTOM:
                // Mirrors showBT, moving from place to one own height past the same edge.
                animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, gravity_show == Gravity.BOTTOM ? 1f : -1f);
                animation.setDuration(show_close_time);
                Log.e("ActionSheet", show_close_time + "time");
                animation.setInterpolator(new AccelerateInterpolator());
                break;

            default:
                break;
        }
        if (animation != null) {
            // 动画监听
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The window is removed only after the exit animation ends, otherwise the
                    // animation would not be visible.
                    ActionSheet.this.dismiss();
                }
            });
            fra_content.startAnimation(animation);
        }
    }

    /**
     * For choose view add listener 为布局中的元素添加点击事件
     */
    protected void addClick(int... ids) {
        // Ids with no matching view are skipped. All matches share this sheet as listener, so the
        // subclass's onClick has to tell them apart by view id.
        if (ids != null && ids.length > 0)
            for (int id : ids) {
                View view = getContentView().findViewById(id);
                if (view != null)
                    view.setOnClickListener(this);
            }
    }

    // 返回一个View
    protected <T extends View> T getView(int id) {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, and
        // a missing id gives null.
        return (T) getContentView().findViewById(id);
    }
}
