/*
 * Connects the views of a DeviceAttrActivity layout to the activity's fields and later releases
 * them. The constructor looks up each id under the source view, casts it to the field's type, and
 * stops with an error naming the field if the view is missing. Every field except viewHekrDevices
 * is cast; that one is bound as a plain View. unbind sets every bound field and the stored target
 * to null, so a second unbind throws IllegalStateException.
 */
package me.welvelor.hummingbird.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.welvelor.hummingbird.R;

public class DeviceAttrActivity_ViewBinding<T extends DeviceAttrActivity> implements Unbinder {
  /**
   * Activity whose fields are filled in; kept until unbind so it can null them again.
   */
  protected T target;

  public DeviceAttrActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup needs the id to exist under source and match the field type, otherwise binding
    // fails with a message naming the field.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.tv_connection_status = Utils.findRequiredViewAsType(source, R.id.tv_connection_status, "field 'tv_connection_status'", TextView.class);
    target.tv_dev_name = Utils.findRequiredViewAsType(source, R.id.tv_dev_name, "field 'tv_dev_name'", TextView.class);
    target.iv_rename = Utils.findRequiredViewAsType(source, R.id.iv_rename, "field 'iv_rename'", ImageView.class);
    target.tv_dev_cid = Utils.findRequiredViewAsType(source, R.id.tv_dev_cid, "field 'tv_dev_cid'", TextView.class);
    target.tv_attr_firmware = Utils.findRequiredViewAsType(source, R.id.tv_attr_firmware, "field 'tv_attr_firmware'", TextView.class);
    target.tv_attr_router = Utils.findRequiredViewAsType(source, R.id.tv_attr_router, "field 'tv_attr_router'", TextView.class);
    target.tv_attr_mac_header = Utils.findRequiredViewAsType(source, R.id.tv_attr_mac_header, "field 'tv_attr_mac_header'", TextView.class);
    target.tv_attr_mac = Utils.findRequiredViewAsType(source, R.id.tv_attr_mac, "field 'tv_attr_mac'", TextView.class);
    target.rl_attr_auth_manage = Utils.findRequiredViewAsType(source, R.id.rl_attr_auth_manage, "field 'rl_attr_auth_manage'", RelativeLayout.class);
    target.rl_attr_auth_grant = Utils.findRequiredViewAsType(source, R.id.rl_attr_auth_grant, "field 'rl_attr_auth_grant'", RelativeLayout.class);
    target.rl_attr_firmware = Utils.findRequiredViewAsType(source, R.id.rl_attr_firmware, "field 'rl_attr_firmware'", RelativeLayout.class);
    target.rl_attr_router = Utils.findRequiredViewAsType(source, R.id.rl_attr_router, "field 'rl_attr_router'", RelativeLayout.class);
    target.rl_attr_mac = Utils.findRequiredViewAsType(source, R.id.rl_attr_mac, "field 'rl_attr_mac'", RelativeLayout.class);
    target.tv_attr_auth_header = Utils.findRequiredViewAsType(source, R.id.tv_attr_auth_header, "field 'tv_attr_auth_header'", TextView.class);
    target.tv_attr_attr_header = Utils.findRequiredViewAsType(source, R.id.tv_attr_attr_header, "field 'tv_attr_attr_header'", TextView.class);
    target.pg_attr_firmware_progress = Utils.findRequiredViewAsType(source, R.id.pg_attr_firmware_progress, "field 'pg_attr_firmware_progress'", ProgressBar.class);
    target.rl_attr_control = Utils.findRequiredViewAsType(source, R.id.rl_attr_control, "field 'rl_attr_control'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Bound without a cast because the field is a plain View.
    target.viewHekrDevices = Utils.findRequiredView(source, R.id.v_hekr_device, "field 'viewHekrDevices'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_right = null;
    target.iv_icon = null;
    target.tv_connection_status = null;
    target.tv_dev_name = null;
    target.iv_rename = null;
    target.tv_dev_cid = null;
    target.tv_attr_firmware = null;
    target.tv_attr_router = null;
    target.tv_attr_mac_header = null;
    target.tv_attr_mac = null;
    target.rl_attr_auth_manage = null;
    target.rl_attr_auth_grant = null;
    target.rl_attr_firmware = null;
    target.rl_attr_router = null;
    target.rl_attr_mac = null;
    target.tv_attr_auth_header = null;
    target.tv_attr_attr_header = null;
    target.pg_attr_firmware_progress = null;
    target.rl_attr_control = null;
    target.tv_title = null;
    target.viewHekrDevices = null;

    // Dropping the target marks these bindings as released and lets the activity be collected.
    this.target = null;
  }
}
