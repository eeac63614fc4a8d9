/*
 * Binds a LinkFragment to its inflated layout by looking up the swipe refresh layout and the list
 * by id. It sends clicks on the add icon to the fragment's OnClick through a debouncing listener.
 * unbind reverses this by nulling the fields and detaching the listener, and it clears target, so
 * a second call throws IllegalStateException.
 */
package me.welvelor.hummingbird.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.welvelor.hummingbird.R;

public class LinkFragment_ViewBinding<T extends LinkFragment> implements Unbinder {
  protected T target;

  private View linkAddIconView;

  public LinkFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.link_swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.rv_base = Utils.findRequiredViewAsType(source, R.id.rv_base, "field 'rv_base'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.link_add_icon, "method 'OnClick'");
    // The icon view is kept only here, not on the fragment, so unbind can still reach it to remove
    // its click listener.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.rv_base = null;

    linkAddIconView.setOnClickListener(null);
    linkAddIconView = null;

    this.target = null;
  }
}
