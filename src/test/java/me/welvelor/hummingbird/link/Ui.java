/*
 * Robolectric helpers that let tests act on screens through the text they show. They poll the main
 * looper until a condition holds, search the view tree for shown TextViews, tap them (through a
 * RecyclerView's own touch dispatch when inside one), drag list rows, and start activities. Every
 * action ends by idling the main looper so that posted work runs before the next check. Activities
 * started through open are kept in a static list until closeAll destroys them in reverse order and
 * empties it.
 */
package me.welvelor.hummingbird.link;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives screens as a user would: waits for answers, finds views by their text, taps them. */
public final class Ui {

    /**
     * Polls condition about every 40 ms for up to 15 s of wall time and fails the test with what
     * in the message if it never holds.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Each round first runs 20 ms of main-looper time so callbacks posted by other threads
            // are delivered, then checks, then sleeps 20 ms of real time so those threads can make
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Runs five 20 ms steps (100 ms of scheduled main-looper time), then whatever is due now, so
     * work started by the last action can finish.
     */
    static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the shown TextViews, each in brackets. */
    public static String texts(View root) {
        // Depth-first in child order; a hidden or gone view adds nothing, and neither does
        // anything under it. Example: a shown layout holding a TextView "A" and a gone TextView
        // "B" gives "[A]".
        StringBuilder all = new StringBuilder();
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView) {
                all.append('[').append(((TextView) root).getText()).append(']');
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    all.append(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return all.toString();
    }

    /** A shown TextView whose text contains text, or null. */
    public static TextView find(View root, String text) {
        // Depth-first, returning the first match in child order; the match is a substring test, so
        // "Switch" also finds "Switch:0". A null root is allowed and gives null.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits until text is shown anywhere under the decor view. On timeout the error is rethrown
     * with the activity's name and everything it shows, so the failure tells which screen was
     * reached.
     */
    static TextView await(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        try {
            waitUntil("\"" + text + "\"", () -> find(root, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + activity.getClass().getSimpleName() + ", which shows " + texts(root));
        }
        // Looked up again because the polling lambda keeps nothing.
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view; inside a list the tap goes through the list's touch handling. */
    static void tap(View view) {
        RecyclerView list = null;
        // Walks the parent chain until a RecyclerView is found or the chain leaves the view tree.
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof RecyclerView) {
                list = (RecyclerView) p;
                break;
            }
        }
        if (list == null) {
            view.performClick();
        } else {
            int[] at = new int[2];
            int[] base = new int[2];
            view.getLocationInWindow(at);
            list.getLocationInWindow(base);
            // The view's centre in the list's coordinates. Example: view at window (100, 300)
            // sized 200×80, list at (0, 200), gives x = 100 + 100 = 200 and y = 100 + 40 = 140.
            float x = at[0] - base[0] + view.getWidth() / 2f;
            float y = at[1] - base[1] + view.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            // DOWN and UP 50 ms apart at the same point, so the list's touch handling sees a short
            // tap.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        settle();
    }

    static void tap(Activity activity, String text) {
        tap(await(activity, text));
    }

    /**
     * Controllers of every activity started by open, in start order; static, so they outlive a
     * test until closeAll clears them.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /**
     * A given intent must name type as its component, else the test fails naming both; a null
     * intent lets Robolectric build a default one.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        OPEN.add(controller);
        // setup takes the activity through create, start, resume and visible before it is
        // returned.
        T activity = controller.setup().get();
        settle();
        return activity;
    }

    /** Destroys what the test opened, so nothing of it hears the next test's events. */
    static void closeAll() {
        // Newest first, each controller stepped through pause, stop and destroy.
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                OPEN.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        OPEN.clear();
    }

    /**
     * Long-press drag: press at from's centre, hold, move in ten equal steps to 90% of the way
     * down to, then release there. All points are in the list's coordinates.
     */
    static void drag(RecyclerView list, View from, View to) {
        int[] base = new int[2];
        int[] a = new int[2];
        int[] b = new int[2];
        list.getLocationInWindow(base);
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        float x = a[0] - base[0] + from.getWidth() / 2f;
        float y0 = a[1] - base[1] + from.getHeight() / 2f;
        // Aiming near to's bottom makes the held row pass most of the target. Example: from at
        // list y 50 with height 100 gives y0 = 100; to at 300 with height 100 gives y1 = 390, so
        // each step moves 29 px.
        float y1 = b[1] - base[1] + to.getHeight() * 0.9f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y0, 0));
        // One second of looper time lets the long-press timeout expire, so the row is picked up
        // before it moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // while an item is held the list's edge scroller reposts itself each frame: lay out by hand, don't run frames
        for (int step = 1; step <= 10; step++) {
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * step / 10, 0));
            // Measuring and laying out at the list's current size after each move applies the
            // rows' new positions in place of frames.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        long now = SystemClock.uptimeMillis();
        // UP at the target point ends the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x, y1, 0));
        settle();
    }

    /**
     * Takes the oldest activity start recorded by the shadow and not yet taken, or null if there
     * is none.
     */
    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Hands a finished picker's result back to the screen that started it. */
    static void returnResult(Activity caller, Intent request, Activity picker) {
        // request must be the intent the caller started for a result, so that its request code is
        // matched; the picker's recorded result code and data are then delivered to the caller.
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }
}
