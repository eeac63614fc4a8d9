/*
 * Full-width popup that lets the user choose between the AND and OR values, highlighting the
 * current one and reporting a pick to a ResultListener. Only the two-argument constructor builds
 * the content, and it needs an Activity because it dims that Activity's window to half alpha as
 * soon as the popup is constructed. The dismiss listener restores full alpha. A click recolours
 * both options, stores the new type and dismisses, then calls the listener.
 */
package me.welvelor.hummingbird.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import me.welvelor.hummingbird.R;

public class SpringChangePopu extends PopupWindow implements View.OnClickListener{
    public final static String SPRING_AND= "AND";
    public final static String SPRING_OR="OR";
    private Activity context;
    private String springType=SPRING_OR;
    private ResultListener listener;
    private TextView tv_or,tv_and;

    public SpringChangePopu(Context context) {
        super(context);
    }

    public SpringChangePopu(Context context, String springType) {
        this(context);
        this.context=(Activity)context;
        // Null falls back to OR; any value other than OR highlights the AND option.
        this.springType=springType==null?SPRING_OR:springType;
        init(context);
    }

    private void init(Context context) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View contentView = LayoutInflater.from(context).inflate(R.layout.popu_spring, null);
        tv_or=(TextView)contentView.findViewById(R.id.tv_spring_or);
        tv_and=(TextView)contentView.findViewById(R.id.tv_spring_and);
        tv_or.setOnClickListener(this);
        tv_and.setOnClickListener(this);

        if(TextUtils.equals(springType,SPRING_OR)){
            tv_or.setTextColor(Color.parseColor("#ed6d00"));
        }else{
            tv_and.setTextColor(Color.parseColor("#ed6d00"));
        }

        /**设置弹出窗体的View**/
        this.setContentView(contentView);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.spring_anim);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(null);

        // 设置弹出窗体可点击
        this.setTouchable(true);
        this.setFocusable(true);
        // Focusable plus outside-touchable lets a touch outside close the popup, which also runs
        // the dismiss listener.
        this.setOutsideTouchable(true);

        this.setOnDismissListener(new PopuDismissListener());
        // Dimming happens here, at construction, not when the popup is shown.
        backgroundAlpha(0.5f);

    }

    public class PopuDismissListener implements OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
    protected void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams wl = context.getWindow().getAttributes();
        wl.alpha = bgAlpha;
        context.getWindow().setAttributes(wl);

    }
    @Override
    public void onClick(View view) {
        // cleanText runs first, so the listener receives the type just picked; a click on neither
        // option keeps the previous type.
        cleanText(view.getId());
        if(listener!=null){
            listener.result(springType);
        }
    }

    private void cleanText(int id) {
        // Both options are reset to the neutral colour before the picked one is highlighted, so
        // only one stays highlighted.
        tv_or.setTextColor(Color.parseColor("#333333"));
        tv_and.setTextColor(Color.parseColor("#333333"));
        if (id == R.id.tv_spring_or) {
            tv_or.setTextColor(Color.parseColor("#ed6d00"));
            springType=SPRING_OR;
        } else if (id == R.id.tv_spring_and) {
            tv_and.setTextColor(Color.parseColor("#ed6d00"));
            springType=SPRING_AND;
        }
        dismiss();
    }

    public void setResultListener(ResultListener listener){
        this.listener=listener;
    }
    public interface ResultListener{
        void result(String type);
    }
}
