/*
 * Looks up the fragment's recycler view, swipe-refresh layout and pull-to-load frame in the
 * inflated layout and assigns them to its fields. Each lookup throws if the id is missing or the
 * view has another type. Unbinding sets those fields and the target to null, so a second unbind
 * throws.
 */
package me.welvelor.hummingbird.activity.news;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import me.welvelor.hummingbird.R;

public class SceneLinkLogFragment_ViewBinding<T extends SceneLinkLogFragment> implements Unbinder {
  protected T target;

  public SceneLinkLogFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.message_detail_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sw, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.ptr_base = Utils.findRequiredViewAsType(source, R.id.ptr_base, "field 'ptr_base'", PtrClassicFrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.ptr_base = null;

    this.target = null;
  }
}
