/*
 * Binds the fragment's three view fields by looking each id up in the source view when
 * constructed; findRequiredViewAsType throws if a view is missing or has the wrong type. unbind
 * nulls those fields and the stored target, so the fragment holds no views afterward.
 */
package me.welvelor.hummingbird.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.welvelor.hummingbird.R;

public class DeviceAuthReceiveFragment_ViewBinding<T extends DeviceAuthReceiveFragment> implements Unbinder {
  protected T target;

  public DeviceAuthReceiveFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.srl_devices = Utils.findRequiredViewAsType(source, R.id.srl_devices, "field 'srl_devices'", SwipeRefreshLayout.class);
    target.rv_devices = Utils.findRequiredViewAsType(source, R.id.rv_devices, "field 'rv_devices'", RecyclerView.class);
    target.tv_nothing = Utils.findRequiredViewAsType(source, R.id.tv_nothing, "field 'tv_nothing'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A cleared target marks a finished unbind, so a second call fails here instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.srl_devices = null;
    target.rv_devices = null;
    target.tv_nothing = null;

    this.target = null;
  }
}
