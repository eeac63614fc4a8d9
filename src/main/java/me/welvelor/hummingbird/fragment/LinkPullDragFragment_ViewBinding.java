/*
 * Looks up the swipe-menu list by id when a LinkPullDragFragment is bound and nulls it again on
 * unbind. Because target is cleared after the first unbind, a second unbind throws
 * IllegalStateException.
 */
package me.welvelor.hummingbird.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import me.welvelor.hummingbird.R;

public class LinkPullDragFragment_ViewBinding<T extends LinkPullDragFragment> implements Unbinder {
  protected T target;

  public LinkPullDragFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rv_base = Utils.findRequiredViewAsType(source, R.id.rv_base, "field 'rv_base'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_base = null;

    this.target = null;
  }
}
