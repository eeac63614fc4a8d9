/*
 * Connects UserSettingActivity's view fields to the views in source by id, using Utils lookups
 * that throw if an id is missing or has the wrong type. It also attaches a debouncing click
 * listener to rl_m_oauth that forwards to target.onClick. unbind reverses this: it nulls every
 * field, detaches that listener, and clears target, so a second unbind throws.
 */
package me.welvelor.hummingbird.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.welvelor.hummingbird.R;

public class UserSettingActivity_ViewBinding<T extends UserSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately so unbind can still remove the listener after target.rl_m_oauth has been
   * nulled.
   */
  private View rl_m_oauth_view;

  public UserSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.img_bind_qq = Utils.findRequiredViewAsType(source, R.id.img_bind_qq, "field 'img_bind_qq'", ImageView.class);
    target.img_bind_wechat = Utils.findRequiredViewAsType(source, R.id.img_bind_wechat, "field 'img_bind_wechat'", ImageView.class);
    target.img_bind_sina = Utils.findRequiredViewAsType(source, R.id.img_bind_sina, "field 'img_bind_sina'", ImageView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_user_account = Utils.findRequiredViewAsType(source, R.id.tv_user_account, "field 'tv_user_account'", TextView.class);
    target.tv_user_lan_setting = Utils.findRequiredViewAsType(source, R.id.tv_user_lan_setting, "field 'tv_user_lan_setting'", TextView.class);
    target.rl_user_account = Utils.findRequiredViewAsType(source, R.id.rl_user_account, "field 'rl_user_account'", RelativeLayout.class);
    target.rl_user_password = Utils.findRequiredViewAsType(source, R.id.rl_user_password, "field 'rl_user_password'", RelativeLayout.class);
    target.rl_user_lan = Utils.findRequiredViewAsType(source, R.id.rl_user_lan, "field 'rl_user_lan'", RelativeLayout.class);
    target.bt_user_logout = Utils.findRequiredViewAsType(source, R.id.bt_user_logout, "field 'bt_user_logout'", Button.class);
    // The view is looked up once and then cast, because the same instance serves both as the field
    // value and as the listener host.
    view = Utils.findRequiredView(source, R.id.rl_m_oauth, "field 'rl_m_oauth' and method 'onClick'");
    target.rl_m_oauth = Utils.castView(view, R.id.rl_m_oauth, "field 'rl_m_oauth'", RelativeLayout.class);
    rl_m_oauth_view = view;
    // DebouncingOnClickListener drops repeat taps that arrive before it re-enables itself, so a
    // quick double tap opens the binding screen once.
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
    // target becomes null at the end of the first unbind, so this guard rejects any repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_bind_qq = null;
    target.img_bind_wechat = null;
    target.img_bind_sina = null;
    target.iv_back = null;
    target.tv_user_account = null;
    target.tv_user_lan_setting = null;
    target.rl_user_account = null;
    target.rl_user_password = null;
    target.rl_user_lan = null;
    target.bt_user_logout = null;
    target.rl_m_oauth = null;

    // Detaching the listener drops the anonymous class's reference to target, so the activity is
    // not held through this view.
    rl_m_oauth_view.setOnClickListener(null);
    rl_m_oauth_view = null;

    this.target = null;
  }
}
