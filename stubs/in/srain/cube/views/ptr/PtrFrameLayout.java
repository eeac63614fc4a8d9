// Stand-in for android-Ultra-Pull-To-Refresh, load-more fork (in.srain.cube.views.ptr; not served): only the members this app calls.
package in.srain.cube.views.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Frame around one content view. Pulling the content down past the header's height (when the
 * handler says the content is at its top) starts a refresh through PtrHandler.onRefreshBegin;
 * pulling it up at its bottom starts PtrHandler2.onLoadMoreBegin. Which directions are allowed
 * is set with setMode. refreshComplete() closes the header or footer again.
 */
public class PtrFrameLayout extends FrameLayout {

    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_COMPLETE = 2;
    private static final int DURATION_TO_CLOSE_HEADER = 1000;
    private static final float RESISTANCE = 1.7f;
    private static final float RATIO_OF_HEADER_HEIGHT_TO_REFRESH = 1.2f;

    private Mode mMode = Mode.REFRESH;
    private PtrHandler mPtrHandler;
    private View mContent;
    private View mHeaderView;
    private View mFooterView;
    private int mDurationToClose = 200;
    private boolean mPullToRefresh = false;
    private boolean mKeepHeaderWhenRefresh = true;

    private final int mTouchSlop;
    private int mStatus = STATUS_IDLE;
    private boolean mLoadingMore;
    private boolean mPulling;
    private float mDownY;
    private float mLastY;
    private float mOffset;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---------------------------------------------------------------- settings

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.NONE : mode;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void setDurationToClose(int duration) {
        mDurationToClose = duration;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
        mKeepHeaderWhenRefresh = keepOrNot;
    }

    protected void setHeaderView(View header) {
        mHeaderView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        applyOffset();
    }

    protected void setFooterView(View footer) {
        mFooterView = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        applyOffset();
    }

    private View getContentView() {
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView && child != mFooterView) {
                    mContent = child;
                    break;
                }
            }
        }
        return mContent;
    }

    // ---------------------------------------------------------------- state changes

    /** Ends a refresh or load-more and slides the header/footer away. */
    public void refreshComplete() {
        // Completion takes effect at once here; the library can hold it back until the loading
        // state has lasted a minimum time.
        boolean wasLoading = mStatus == STATUS_LOADING;
        if (wasLoading) {
            mStatus = STATUS_COMPLETE;
            onUIRefreshComplete(!mLoadingMore);
        }
        if (!mPulling) {
            animateOffsetTo(0, wasLoading ? DURATION_TO_CLOSE_HEADER : mDurationToClose, true);
        }
    }

    private boolean canRefresh() {
        View content = getContentView();
        return (mMode == Mode.REFRESH || mMode == Mode.BOTH) && mPtrHandler != null && content != null
                && mPtrHandler.checkCanDoRefresh(this, content, mHeaderView);
    }

    private boolean canLoadMore() {
        View content = getContentView();
        return (mMode == Mode.LOAD_MORE || mMode == Mode.BOTH) && mPtrHandler instanceof PtrHandler2 && content != null
                && ((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, content, mFooterView);
    }

    private int headerHeight() {
        View view = mLoadingMore ? mFooterView : mHeaderView;
        int height = view == null ? 0 : view.getMeasuredHeight();
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private boolean overThreshold() {
        return Math.abs(mOffset) >= headerHeight() * RATIO_OF_HEADER_HEIGHT_TO_REFRESH;
    }

    private void startLoading() {
        mStatus = STATUS_LOADING;
        int target = mKeepHeaderWhenRefresh ? headerHeight() * (mLoadingMore ? -1 : 1) : 0;
        animateOffsetTo(target, mDurationToClose, false);
        onUIRefreshBegin(!mLoadingMore);
        if (mLoadingMore) {
            ((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
        } else {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || getContentView() == null || mMode == Mode.NONE || mPtrHandler == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = e.getY();
                mPulling = false;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = e.getY();
                float dy = y - mLastY;
                mLastY = y;
                if (!mPulling && mStatus == STATUS_IDLE && Math.abs(y - mDownY) > mTouchSlop) {
                    if (y > mDownY && canRefresh()) {
                        mPulling = true;
                        mLoadingMore = false;
                    } else if (y < mDownY && canLoadMore()) {
                        mPulling = true;
                        mLoadingMore = true;
                    }
                    if (mPulling) {
                        sendCancelToChildren(e);
                    }
                }
                if (mPulling) {
                    moveBy(dy / RESISTANCE);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void sendCancelToChildren(MotionEvent e) {
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void moveBy(float dy) {
        float offset = mOffset + dy;
        offset = mLoadingMore ? Math.min(0, offset) : Math.max(0, offset);
        setOffset(offset);
        if (mStatus == STATUS_IDLE) {
            onUIPositionChange(!mLoadingMore, overThreshold());
            if (mPullToRefresh && overThreshold()) {
                startLoading();
            }
        }
    }

    private void onRelease() {
        if (mStatus == STATUS_IDLE && overThreshold()) {
            startLoading();
        } else if (mStatus == STATUS_LOADING) {
            int target = mKeepHeaderWhenRefresh ? headerHeight() * (mLoadingMore ? -1 : 1) : 0;
            animateOffsetTo(target, mDurationToClose, false);
        } else {
            animateOffsetTo(0, mDurationToClose, true);
        }
    }

    // ---------------------------------------------------------------- offset

    private void animateOffsetTo(float target, int duration, final boolean resetWhenDone) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mOffset == target) {
            if (resetWhenDone) {
                reset();
            }
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(Math.max(0, duration));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        if (resetWhenDone) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        reset();
                    }
                }
            });
        }
        mAnimator.start();
    }

    private void reset() {
        if (mStatus != STATUS_LOADING) {
            mStatus = STATUS_IDLE;
            onUIReset();
        }
    }

    private void setOffset(float offset) {
        mOffset = offset;
        applyOffset();
    }

    private void applyOffset() {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(mOffset);
        }
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(Math.max(0, mOffset) - mHeaderView.getMeasuredHeight());
        }
        if (mFooterView != null) {
            mFooterView.setTranslationY(Math.min(0, mOffset) + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- hooks for header views

    protected void onUIPositionChange(boolean refresh, boolean overThreshold) {
    }

    protected void onUIRefreshBegin(boolean refresh) {
    }

    protected void onUIRefreshComplete(boolean refresh) {
    }

    protected void onUIReset() {
    }
}
