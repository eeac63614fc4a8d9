/*
 * Links the six view fields of AuthGrantDetailActivity to views found under a root view, and
 * clears them again in unbind.
 */
package me.welvelor.hummingbird.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.welvelor.hummingbird.R;

public class AuthGrantDetailActivity_ViewBinding<T extends AuthGrantDetailActivity> implements Unbinder {
  /**
   * Holds the activity until unbind. Null means the bindings have already been cleared.
   */
  protected T target;

  /**
   * findRequiredViewAsType throws if an id is missing from source or has the wrong view type. The
   * quoted field name is used in that error message.
   */
  public AuthGrantDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.tv_connection_status = Utils.findRequiredViewAsType(source, R.id.tv_connection_status, "field 'tv_connection_status'", TextView.class);
    target.tv_dev_name = Utils.findRequiredViewAsType(source, R.id.tv_dev_name, "field 'tv_dev_name'", TextView.class);
    target.tv_dev_cid = Utils.findRequiredViewAsType(source, R.id.tv_dev_cid, "field 'tv_dev_cid'", TextView.class);
    target.tv_grantor = Utils.findRequiredViewAsType(source, R.id.tv_grantor, "field 'tv_grantor'", TextView.class);
    target.rv_acceptors = Utils.findRequiredViewAsType(source, R.id.rv_acceptors, "field 'rv_acceptors'", RecyclerView.class);
  }

  /**
   * Sets every bound field to null so the views can be freed. target is cleared last, so a second
   * call throws IllegalStateException instead of doing nothing.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_icon = null;
    target.tv_connection_status = null;
    target.tv_dev_name = null;
    target.tv_dev_cid = null;
    target.tv_grantor = null;
    target.rv_acceptors = null;

    this.target = null;
  }
}
