/*
 * Connects DevicesAdminActivity to its inflated layout. The constructor looks up rv_devices,
 * srl_devices and tv_nothing by id, checks that each is present and of the expected type, and
 * fills the activity's fields. It also sends tv_nothing clicks to the activity's onClick through a
 * debouncing listener. unbind clears those fields and the listener and can run once; a second call
 * throws.
 */
package me.welvelor.hummingbird.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.welvelor.hummingbird.R;

public class DevicesAdminActivity_ViewBinding<T extends DevicesAdminActivity> implements Unbinder {
  protected T target;

  private View tvNothingView;

  public DevicesAdminActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rv_devices = Utils.findRequiredViewAsType(source, R.id.rv_devices, "field 'rv_devices'", RecyclerView.class);
    target.srl_devices = Utils.findRequiredViewAsType(source, R.id.srl_devices, "field 'srl_devices'", SwipeRefreshLayout.class);
    View view;
    // The description string is used only in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.tv_nothing, "field 'tv_nothing' and method 'onClick'");
    target.tv_nothing = Utils.castView(view, R.id.tv_nothing, "field 'tv_nothing'", TextView.class);
    tvNothingView = view;
    // A debouncing listener passes on one click and ignores a rapid repeat, so one tap does not
    // start two reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target at the end is what makes a second unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.rv_devices = null;
    target.srl_devices = null;
    target.tv_nothing = null;

    // Removing the listener stops the view from holding a reference to the activity after unbind.
    tvNothingView.setOnClickListener(null);
    tvNothingView = null;

    this.target = null;
  }
}
