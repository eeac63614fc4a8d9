/*
 * Keeps a bounded list of styled lines and mirrors it into a TextView added to the WindowManager,
 * which neither takes focus nor receives touches. showView and removeView only post work to the
 * main thread, so the lines, textView and the window are touched there alone while callers may use
 * any thread. attach supplies the context for creating the view. Without one, lines are still
 * stored and are drawn once a later message finds a live context. debug is checked on the caller's
 * thread, and debug_number when the posted work runs.
 */
package com.ixronex.library_okhttp.okhttpnet.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Debug overlay: while debug is on, the last debug_number messages are shown in a floating text
 * window over the app. The window needs a context from HekrViewDebugService and the overlay
 * permission; without them the messages are only kept.
 */
public class ViewWindow {

    public static boolean debug = false;
    /**
     * Values below 1 are treated as 1 by the trimming loop, so the latest line is always kept.
     */
    public static int debug_number = 50;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final LinkedList<CharSequence> lines = new LinkedList<>();
    private static WeakReference<Context> contextRef;
    private static TextView textView;

    public static void attach(Context context) {
        // Only the application context is stored, behind a weak reference, so this static field
        // keeps no Service or Activity alive.
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    public static void showView(String msg) {
        showView(msg, 0);
    }

    /**
     * @param colorRes color resource for this line, 0 for the default color
     */
    public static void showView(final String msg, final int colorRes) {
        if (!debug || msg == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = contextRef == null ? null : contextRef.get();
                SpannableString line = new SpannableString(msg);
                // A colour applies only when a context can resolve the resource. Otherwise the
                // line keeps the view's white text.
                if (colorRes != 0 && context != null) {
                    line.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
                            0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                lines.addLast(line);
                // Trims oldest first: with debug_number 50, the 51st message drops the first one.
                while (lines.size() > Math.max(1, debug_number)) {
                    lines.removeFirst();
                }
                if (ensureView(context)) {
                    SpannableStringBuilder text = new SpannableStringBuilder();
                    for (CharSequence l : lines) {
                        text.append(l).append('\n');
                    }
                    // The whole buffer is redrawn on every message, with the newest line at the
                    // bottom.
                    textView.setText(text);
                }
            }
        });
    }

    public static void removeView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                lines.clear();
                if (textView != null) {
                    try {
                        WindowManager wm = (WindowManager) textView.getContext().getSystemService(Context.WINDOW_SERVICE);
                        wm.removeView(textView);
                    } catch (Exception ignored) {
                        // already gone
                    }
                    // Cleared so that a later showView builds a fresh window instead of reusing a
                    // detached view.
                    textView = null;
                }
            }
        });
    }

    private static boolean ensureView(Context context) {
        if (textView != null) {
            return true;
        }
        if (context == null) {
            return false;
        }
        TextView view = new TextView(context);
        view.setTextSize(10);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x99000000);
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older releases use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            textView = view;
            return true;
        } catch (Exception e) {
            // no overlay permission
            return false;
        }
    }
}
