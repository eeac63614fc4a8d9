/*
 * Connects DeviceAlertDetailFragment's five view fields to views found by ID in the given root
 * view, and sets them back to null on unbind. findRequiredViewAsType fails when an ID is missing
 * or has the wrong view type, naming the field in its message.
 */
package me.welvelor.hummingbird.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.welvelor.hummingbird.R;

public class DeviceAlertDetailFragment_ViewBinding<T extends DeviceAlertDetailFragment> implements Unbinder {
  protected T target;

  public DeviceAlertDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.deviceLogo = Utils.findRequiredViewAsType(source, R.id.device_logo, "field 'deviceLogo'", ImageView.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.deviceTime = Utils.findRequiredViewAsType(source, R.id.device_alert_time, "field 'deviceTime'", TextView.class);
    target.deviceDesc = Utils.findRequiredViewAsType(source, R.id.device_desc, "field 'deviceDesc'", TextView.class);
    target.into = Utils.findRequiredViewAsType(source, R.id.into, "field 'into'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws because the first one sets target to null at
    // the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.deviceLogo = null;
    target.deviceName = null;
    target.deviceTime = null;
    target.deviceDesc = null;
    target.into = null;

    this.target = null;
  }
}
