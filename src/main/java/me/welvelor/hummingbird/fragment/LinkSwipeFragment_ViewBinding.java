/*
 * Wires a LinkSwipeFragment to its layout by finding the list and the refresh layout by id. It
 * also stores the add icon both as a field and as a click target whose debounced clicks call the
 * fragment's OnClick. unbind nulls all three fields, detaches the listener and clears target, so a
 * second unbind throws IllegalStateException.
 */
package me.welvelor.hummingbird.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import me.welvelor.hummingbird.R;

public class LinkSwipeFragment_ViewBinding<T extends LinkSwipeFragment>
    implements Unbinder {
    protected T target;

    private View linkAddIconView;

    public LinkSwipeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.rv_base = Utils.findRequiredViewAsType(source, R.id.rv_base,
            "field 'rv_base'", LRecyclerView.class);
        target.link_swipe_refresh = Utils.findRequiredViewAsType(source,
            R.id.link_swipe_refresh, "field 'link_swipe_refresh'",
            SwipeRefreshLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.link_add_icon,
            "field 'link_add_icon' and method 'OnClick'");
        // castView checks that the view already found is an ImageView, so one lookup serves both
        // the field and the click binding.
        target.link_add_icon = Utils.castView(view, R.id.link_add_icon,
            "field 'link_add_icon'", ImageView.class);
        // Kept separately so unbind can still detach the listener after the fragment's field has
        // been nulled.
        linkAddIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.rv_base = null;
        target.link_swipe_refresh = null;
        target.link_add_icon = null;

        // The kept reference is used here because target.link_add_icon was cleared just above.
        linkAddIconView.setOnClickListener(null);
        linkAddIconView = null;

        this.target = null;
    }
}
