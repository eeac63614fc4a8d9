/*
 * Step indicator view that reads its colours, circle stroke width and line colours from the
 * LinkStepView styleable and keeps an ordered list of StepBean items supplied by callers. All
 * three constructors chain to the one that calls initView, so the list exists before any add.
 * Measuring, drawing and touch handling are passed straight to View.
 */
package me.welvelor.hummingbird.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;

public class LinkStepView extends View {


    private int color_selectTextColor;
    private int color_unSelectTextColor;
    private int color_selectStepTextColor;
    private int color_unSelectStepTextColor;
    private int color_selectCircleBackground;
    private int color_unSelectCircleBackground;
    private int circleStrokeWidth;
    private int color_circleStrokeColor;
    private int color_UnCompleteLineColor;
    private int color_CompleteLineColor;
    private List<StepBean> steps;

    public LinkStepView(Context context) {
        this(context, null);
    }


    public LinkStepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkStepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        steps = new ArrayList<>();
        // Attributes are read by position 0 to 9, so the order of entries in the LinkStepView
        // styleable must match these indices.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LinkStepView);
        // Defaults are red for selected and completed parts, and gray for unselected, stroke and
        // incomplete parts.
        color_selectTextColor = array.getColor(0, Color.RED);
        color_unSelectTextColor = array.getColor(1, Color.GRAY);

        color_selectStepTextColor = array.getColor(2, Color.RED);
        color_unSelectStepTextColor = array.getColor(3, Color.GRAY);

        color_selectCircleBackground = array.getColor(4, Color.RED);
        color_unSelectCircleBackground = array.getColor(5, Color.GRAY);

        // The default stroke is 1 dp converted to pixels, e.g. 3 px on a display of density 3.
        circleStrokeWidth = array.getDimensionPixelSize(6, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        color_circleStrokeColor = array.getColor(7, Color.GRAY);

        color_CompleteLineColor = array.getColor(8, Color.RED);
        color_UnCompleteLineColor = array.getColor(9, Color.GRAY);

        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Appends in call order; duplicates and null entries are kept.
     */
    public void addItem(StepBean stepBean) {
        if (steps != null) {
            steps.add(stepBean);
        }
    }

    /**
     * A null list is ignored entirely, even with isClean true, so existing steps stay. Otherwise
     * isClean true replaces the steps and false appends.
     */
    public void addItemList(List<StepBean> stepBeens,boolean isClean) {
        if(stepBeens!=null) {
            if(isClean){
                steps.clear();
            }
            steps.addAll(stepBeens);
        }
    }


}
