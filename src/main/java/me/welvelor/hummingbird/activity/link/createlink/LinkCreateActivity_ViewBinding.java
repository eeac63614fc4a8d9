/*
 * Butter Knife binder for LinkCreateActivity. It binds the step bar, both title buttons and the
 * app bar. Both buttons are routed to the single OnClick, which switches on the view id, through
 * debouncing listeners. unbind clears the fields and detaches the listeners.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.ui.StepsView;

public class LinkCreateActivity_ViewBinding<T extends LinkCreateActivity> implements Unbinder {
    protected T target;

    private View tvTitleLeftView;
    private View tvTitleRightView;

    public LinkCreateActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.stepsView = Utils.findRequiredViewAsType(source, R.id.stepview, "field 'stepsView'", StepsView.class);
        // A single local view variable is reused for both buttons. Each button gets its own
        // debounced listener that calls the same OnClick.
        View view = Utils.findRequiredView(source, R.id.tv_title_left, "field 'tv_left' and method 'OnClick'");
        target.tv_left = Utils.castView(view, R.id.tv_title_left, "field 'tv_left'", ImageView.class);
        tvTitleLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tv_right' and method 'OnClick'");
        target.tv_right = Utils.castView(view, R.id.tv_title_right, "field 'tv_right'", ImageView.class);
        // Saved so unbind can detach this listener after tv_right is nulled.
        tvTitleRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // Bound last; OnClick expands this app bar on each title button press.
        target.appbarlayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appbarlayout'", AppBarLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.stepsView = null;
        target.tv_left = null;
        target.tv_right = null;
        target.appbarlayout = null;

        // Uses the saved references, because the activity's own fields were already nulled above.
        tvTitleLeftView.setOnClickListener(null);
        tvTitleLeftView = null;
        tvTitleRightView.setOnClickListener(null);
        tvTitleRightView = null;

        this.target = null;
    }
}
