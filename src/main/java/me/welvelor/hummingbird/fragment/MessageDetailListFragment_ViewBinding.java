/*
 * Connects MessageDetailListFragment's three view fields to views in its inflated layout, and
 * clears them again on unbind.
 */
package me.welvelor.hummingbird.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import me.welvelor.hummingbird.R;

public class MessageDetailListFragment_ViewBinding<T extends MessageDetailListFragment> implements Unbinder {
  protected T target;

  public MessageDetailListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type throws, naming the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.message_detail_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sw, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.ptr_base = Utils.findRequiredViewAsType(source, R.id.ptr_base, "field 'ptr_base'", PtrClassicFrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.ptr_base = null;

    this.target = null;
  }
}
