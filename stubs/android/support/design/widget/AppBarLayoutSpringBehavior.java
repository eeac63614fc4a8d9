// Stand-in for the app-bar spring behavior (android.support.design.widget.AppBarLayoutSpringBehavior; not served).
package android.support.design.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * AppBarLayout behavior that lets a fully expanded app bar be pulled further down. The extra
 * distance (halved as resistance) moves the bar down and is reported to the SpringOffsetCallback;
 * when the scroll stops the bar springs back to 0, reporting each offset on the way.
 */
public class AppBarLayoutSpringBehavior extends AppBarLayout.Behavior {
    private static final float RESISTANCE = 0.5f;
    private static final int MAX_SPRING_DP = 200;

    public interface SpringOffsetCallback {
        void springCallback(int offset);
    }

    private SpringOffsetCallback mSpringOffsetCallback;
    private int mOffsetSpring;
    private ValueAnimator mSpringRecoverAnimator;

    public AppBarLayoutSpringBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpringOffsetCallback(SpringOffsetCallback callback) {
        mSpringOffsetCallback = callback;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        if (mSpringRecoverAnimator != null && mSpringRecoverAnimator.isRunning()) {
            mSpringRecoverAnimator.cancel();
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        if (mOffsetSpring > 0 && dy > 0) {
            // Scrolling back up first takes back the spring distance.
            int used = Math.min(dy, (int) Math.ceil(mOffsetSpring / RESISTANCE));
            setSpringOffset(child, mOffsetSpring - (int) (used * RESISTANCE));
            consumed[1] = used;
            return;
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed < 0 && getTopAndBottomOffset() == 0) {
            setSpringOffset(child, mOffsetSpring - (int) (dyUnconsumed * RESISTANCE));
            return;
        }
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        if (mOffsetSpring > 0) {
            return true;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target) {
        super.onStopNestedScroll(coordinatorLayout, abl, target);
        if (mOffsetSpring > 0) {
            animateRecover(abl);
        }
    }

    private void animateRecover(final AppBarLayout child) {
        if (mSpringRecoverAnimator != null) {
            mSpringRecoverAnimator.cancel();
        }
        mSpringRecoverAnimator = ValueAnimator.ofInt(mOffsetSpring, 0);
        mSpringRecoverAnimator.setDuration(200);
        mSpringRecoverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSpringOffset(child, (Integer) animation.getAnimatedValue());
            }
        });
        mSpringRecoverAnimator.start();
    }

    private void setSpringOffset(AppBarLayout child, int offset) {
        int max = (int) (MAX_SPRING_DP * child.getResources().getDisplayMetrics().density);
        offset = Math.max(0, Math.min(max, offset));
        if (offset == mOffsetSpring) {
            return;
        }
        mOffsetSpring = offset;
        child.setTranslationY(offset);
        if (mSpringOffsetCallback != null) {
            mSpringOffsetCallback.springCallback(offset);
        }
    }
}
