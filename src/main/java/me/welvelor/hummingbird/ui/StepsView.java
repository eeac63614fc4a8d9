/*
 * Custom View that draws a horizontal step bar: one circle per title with its 1-based number
 * inside, bars joining neighbouring circles, and each title below its circle. setTitle must supply
 * the titles before the view first draws, because onDraw reads titles.length. onSizeChanged fixes
 * the geometry that onDraw reuses: the centre line, its top and bottom edges, and the x of the
 * first circle. The field position decides which steps are drawn in done colours; next, back and
 * reset change it within 1..titles.length and call invalidate to redraw.
 */
package me.welvelor.hummingbird.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import me.welvelor.hummingbird.util.DensityUtils;

/**
 * 多步骤条1 2 3 4
 * <p>
 * 设置title后，记得传入值
 */
public class StepsView extends View {
    public static final int COLOR_BAR_UNDONE = Color.rgb(0x99, 0x99, 0x99);
    public static final int COLOR_BAR_DONE = Color.argb(255, 237, 109, 0);
    public static final int COLOR_TITLE_BAR_UNDONE = 0xFFCECED0;
    public static final int COLOR_TITLE_BAR_DONE = Color.argb(255, 237, 109, 0);

    public static final int DEFAULT_LINE_HEIGHT = 1;//线条高度 1dp
    public static final int DEFAULT_CIRCLE_RADIUS = 12;//圆形半径 12dp
    public static final int DEFAULT_PADDING = 20;//默认左右padding20dp

    /**
     * mPaint strokes the outline circles of steps not yet reached, and stepsPaint draws their
     * numbers; both are built once in init, while onDraw builds its other paints on every draw.
     */
    private Paint mPaint, stepsPaint;

    //线条 文字 未完成的颜色
    private int mUnDoneColor = COLOR_BAR_UNDONE,
            mDoneColor = COLOR_BAR_DONE,
            titleUnDoneCloor = COLOR_TITLE_BAR_UNDONE,
            titleDoneCloor = COLOR_TITLE_BAR_DONE;
    //高度 单位dp
    private int mLineHeight = DEFAULT_LINE_HEIGHT,
            mRadius = DEFAULT_CIRCLE_RADIUS;//圆形dp

    /**
     * mLeftY and mRightY are the top and bottom edges of the line stroke around mCenterY, and
     * mLeftY is also the y of every circle centre; mDistance is the gap between neighbouring
     * circle centres, recomputed on every draw.
     */
    private float mCenterY = 0,//线和文字的 中心Y坐标
            mLeftX = 0,
            mLeftY = 0,
            mRightX = 0,
            mRightY = 0,
            mDistance = 0;
    /**
     * One-based count of reached steps: index i is drawn as done when i < position, so the initial
     * value 1 marks only the first step as done.
     */
    private int position = 1;//第一步

    private String[] titles;//标题

    public StepsView(Context context) {
        this(context, null);
    }

    public StepsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化画笔
     *
     * @param context 上下文
     */
    public void init(Context context) {
        //画进度条的画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mUnDoneColor);//进度条未完成颜色
        // The stroke width is in pixels: dp2px(1) at density 2 is (int) 2.5 = 2 px.
        mPaint.setStrokeWidth(dp2px(mLineHeight));//进度条高度 未完成高度

        //初始num的画笔
        stepsPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        // Unreached step numbers share mUnDoneColor with their outline circle, so they read as one
        // grey shape.
        stepsPaint.setTextSize(DensityUtils.sp2px(getContext(), 12));
        stepsPaint.setTypeface(Typeface.DEFAULT_BOLD);
        stepsPaint.setColor(mUnDoneColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Desired sizes apply only under UNSPECIFIED: the screen width less 20dp on each side, and
        // a height of 120dp.
        int desiredWidth = getDefaultWidth();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int desiredHeight = dp2px(120);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Use the given size
            width = widthSize;
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Use the given size
            height = heightSize;
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        // AT_MOST is handled like EXACTLY, so under wrap_content the view takes all the space the
        // parent offers rather than its desired size.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //线的中心点
        mCenterY = getHeight() / 2;
        //线 开始 x坐标
        mLeftX = getPaddingLeft() + dp2px(30);
        // Half the line height uses integer division: dp2px(1) = 2 at density 2 gives 1, so the
        // line spans from 1 px above the centre to 1 px below it.
        mLeftY = mCenterY - dp2px(mLineHeight) / 2;
        //线 结束坐标
        mRightX = getWidth() - getPaddingRight();
        mRightY = mCenterY + dp2px(mLineHeight) / 2;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One Rect is reused on each pass, first for the bounds of the step number and then for
        // the bounds of the title.
        Rect rect = new Rect();
        //画圆的画笔
        Paint mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);//抗锯齿
        mCirclePaint.setStyle(Paint.Style.FILL);
        //画线的画笔
        Paint mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);//抗锯齿
        mLinePaint.setStyle(Paint.Style.FILL);

        //初始num的画笔
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 12));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.WHITE);

        //初始title的画笔
        Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        titlePaint.setTextSize(DensityUtils.sp2px(getContext(), 12));
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setColor(mUnDoneColor);

        //每一个圆点间距离
        mDistance = (getWidth() - mLeftX * 2) / (titles.length - 1);
        // mDistance spreads the circles symmetrically, from mLeftX to getWidth() - mLeftX. For
        // example, width 1080, mLeftX 90 and 4 titles give (1080 - 180) / 3 = 300, so the centres
        // fall at 90, 390, 690 and 990.
        for (int i = 0; i < titles.length; ++i) {
            //圆circle
            //数字number
            String text = (i + 1) + "";
            textPaint.getTextBounds(text, 0, text.length(), rect);

            if (i < position) {
                titlePaint.setColor(titleDoneCloor);
            } else {
                titlePaint.setColor(titleUnDoneCloor);
            }
            if (i < position) {
                //1 画圆
                mCirclePaint.setColor(mDoneColor);//已完成的颜色
                // Among reached steps, the bar leaving the current step (i == position - 1) stays
                // in the undone colour, and bars between earlier steps take the done colour.
                if (position - 1 == i) {
                    mLinePaint.setColor(mUnDoneColor);
                } else {
                    mLinePaint.setColor(mDoneColor);
                }
            } else {
                mCirclePaint.setColor(mUnDoneColor);//未完成的颜色
                mLinePaint.setColor(mUnDoneColor);//未完成的颜色
            }
            //2 画线line
            if (i < titles.length - 1) {
                // The segment from circle i to circle i + 1 is shortened by the radius at both
                // ends so that it starts and stops at the circle edges; its bottom sits 2 px below
                // mRightY.
                canvas.drawRect(mLeftX + i * mDistance + dp2px(mRadius), mLeftY,
                        mLeftX + (i + 1) * mDistance - dp2px(mRadius), mRightY + 2, mLinePaint);
            }
            // Before the last step, a done-coloured half bar runs from the current circle to the
            // midpoint toward the next one: (position * 2 - 1) * mDistance / 2 is (position - 0.5)
            // * mDistance. With position 3 and mDistance 300 it spans from mLeftX + 600 + r to
            // mLeftX + 750 - r. It is drawn after segment i on each pass, so it lies over the
            // undone bar of the current step. Positions 1 and 2 get no half bar.
            if (position < titles.length) {
                mLinePaint.setColor(mDoneColor);
                if (position != 1 && position != 2) {
                    canvas.drawRect(mLeftX + (position - 1) * mDistance + dp2px(mRadius), mLeftY,
                            mLeftX + (position * 2 - 1) * mDistance / 2 - dp2px(mRadius), mRightY, mLinePaint);
                }
            }
            //draw center text 先画圆点 在画圆点中间的文字
            if (i < position) {
                // Reached steps get a filled circle in the done colour with a white number; the
                // radius comes from dp2px2, so it keeps its fractional pixels.
                canvas.drawCircle(mLeftX + i * mDistance, mLeftY, dp2px2(mRadius), mCirclePaint);//圆的位置和大小
                // The number is centred horizontally by half its bound width, and the first number
                // moves a further 2dp left. A baseline of half the glyph height below the circle
                // centre centres the glyph vertically.
                canvas.drawText(text, mLeftX + i * mDistance - rect.width() / 2 - (i == 0 ? dp2px(2) : 0)//文字位置
                        , mLeftY + rect.height() / 2, textPaint);
            } else {
                // Unreached steps are drawn as outline circles with mPaint, and their numbers use
                // stepsPaint in the undone colour.
                canvas.drawCircle(mLeftX + i * mDistance, mLeftY, dp2px2(mRadius), mPaint);//圆的位置和大小
                canvas.drawText(text, mLeftX + i * mDistance - rect.width() / 2 - (i == 0 ? dp2px(2) : 0)//文字位置
                        , mLeftY + rect.height() / 2, stepsPaint);

            }
            //draw title text 画标题
            titlePaint.getTextBounds(titles[i], 0, titles[i].length(), rect);
            // Each title's baseline lies 32dp below the circle centre, and the title is centred on
            // its circle; the last title's x, getWidth() - mLeftX, matches the last circle centre
            // given by the mDistance formula.
            if (i == 0) {
                canvas.drawText(titles[i], mLeftX - rect.width() / 2, mLeftY + dp2px(32), titlePaint);
            } else if (i == (titles.length - 1)) {
                canvas.drawText(titles[i], getWidth() - mLeftX - rect.width() / 2, mLeftY + dp2px(32), titlePaint);
            } else {
                canvas.drawText(titles[i], mLeftX + i * mDistance - rect.width() / 2, mLeftY + dp2px(32), titlePaint);
            }

        }
    }

    //下一步
    public void next() {
        // position stops at titles.length, where every step is drawn as done.
        if (position < titles.length) {
            position++;
            invalidate();//重绘
        }
    }

    //上一步
    public void back() {
        // position never goes below 1, so the first step always stays drawn as done.
        if (position > 1) {
            position--;
            invalidate();//重绘
        }
    }

    public void reset() {
        // The view redraws only when position actually changes.
        if (position != 1) {
            position = 1;
            invalidate();//重绘
        }
    }

    //动态添加 标题
    public void setTitle(String[] title) {
        // The caller's array is stored as given, and no redraw is requested, so set titles before
        // the first layout pass or call invalidate afterwards.
        titles = title;
    }

    /**
     * Return DefaultWidth
     *
     * @return DefaultWidth
     */
    private int getDefaultWidth() {
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        // At density 3 on a 1080 px wide display this gives 1080 - 60 * 2 = 960 px.
        int defaultWidth = displayWidth - dp2px(DEFAULT_PADDING) * 2;
        return defaultWidth;
    }


    public int dp2px(int dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 12dp at density 2.75 gives 33.5,
        // which becomes 33.
        return (int) (dpValue * scale + 0.5);
    }

    public float dp2px2(int dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Unlike dp2px, the 0.5 is kept without truncation, so 12dp at density 2.75 gives 33.5 px.
        return (float) (dpValue * scale + 0.5);
    }
}
