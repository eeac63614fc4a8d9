/*
 * Binds a FolderFragment to its inflated layout. The constructor fills the fragment's recyclerView
 * and nestedScrollView fields and sends clicks on the dev_empty view to target.onClick. unbind
 * undoes all of this.
 */
package me.welvelor.hummingbird.activity.house.fragment;

import android.support.v4.widget.NestedScrollView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import me.welvelor.hummingbird.R;

public class FolderFragment_ViewBinding<T extends FolderFragment> implements Unbinder {
  protected T target;
  private View devEmptyView;

  public FolderFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_devices, "field 'recyclerView'", SwipeMenuRecyclerView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nest_view, "field 'nestedScrollView'", NestedScrollView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dev_empty, "method 'onClick'");
    devEmptyView = view;
    // The listener is debounced, so a burst of taps on the empty view should reach target.onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.nestedScrollView = null;

    devEmptyView.setOnClickListener(null);
    devEmptyView = null;

    this.target = null;
  }
}
