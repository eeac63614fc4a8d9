/*
 * Binds LinkTabFragment's list, refresh layout and add icon from a source view by id, and sends
 * clicks on the add icon to the fragment's OnClick through a debouncing listener. unbind clears
 * those fields and the listener, and can run only once.
 */
package me.welvelor.hummingbird.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.welvelor.hummingbird.R;

public class LinkTabFragment_ViewBinding<T extends LinkTabFragment> implements Unbinder {
  protected T target;

  private View viewLinkAddIcon;

  public LinkTabFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if a view is missing or has the wrong type, and the error names
    // the field.
    target.rv_base = Utils.findRequiredViewAsType(source, R.id.rv_base, "field 'rv_base'", RecyclerView.class);
    target.link_swipe_refresh = Utils.findRequiredViewAsType(source, R.id.link_swipe_refresh, "field 'link_swipe_refresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.link_add_icon, "field 'link_add_icon' and method 'OnClick'");
    target.link_add_icon = Utils.castView(view, R.id.link_add_icon, "field 'link_add_icon'", ImageView.class);
    // Kept so unbind can remove the click listener after the fragment's own field has been
    // cleared.
    viewLinkAddIcon = view;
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
    // target is set to null at the end of unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_base = null;
    target.link_swipe_refresh = null;
    target.link_add_icon = null;

    viewLinkAddIcon.setOnClickListener(null);
    viewLinkAddIcon = null;

    this.target = null;
  }
}
