/*
 * Binds PersonalCenterActivity's annotated fields and click handlers to views under the given
 * root, and releases them again. Every lookup is required and fails if the id is absent or the
 * view has the wrong type. The location, age and name views each get a debouncing listener that
 * forwards to target.onClick. unbind nulls the ten fields, removes those three listeners and
 * clears the target, so it can run only once.
 */
package me.welvelor.hummingbird.activity;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.welvelor.hummingbird.R;

public class PersonalCenterActivity_ViewBinding<T extends PersonalCenterActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener from this view.
   */
  private View viewTvUserLocation;

  private View viewTvUserAge;

  private View viewTvUserName;

  public PersonalCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.img_bind_qq = Utils.findRequiredViewAsType(source, R.id.img_bind_qq, "field 'img_bind_qq'", ImageView.class);
    target.img_bind_wechat = Utils.findRequiredViewAsType(source, R.id.img_bind_wechat, "field 'img_bind_wechat'", ImageView.class);
    target.img_bind_sina = Utils.findRequiredViewAsType(source, R.id.img_bind_sina, "field 'img_bind_sina'", ImageView.class);
    target.img_bind_twitter = Utils.findRequiredViewAsType(source, R.id.img_bind_twitter, "field 'img_bind_twitter'", ImageView.class);
    target.img_bind_google = Utils.findRequiredViewAsType(source, R.id.img_bind_google, "field 'img_bind_google'", ImageView.class);
    target.img_bind_facebook = Utils.findRequiredViewAsType(source, R.id.img_bind_facebook, "field 'img_bind_facebook'", ImageView.class);
    target.tv_security = Utils.findRequiredViewAsType(source, R.id.tv_security, "field 'tv_security'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    // This view backs both a field and a click handler, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_user_location, "field 'tv_user_location' and method 'onClick'");
    target.tv_user_location = Utils.castView(view, R.id.tv_user_location, "field 'tv_user_location'", TextView.class);
    viewTvUserLocation = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled, so a quick double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.title, "field 'appBarLayout'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_user_age, "method 'onClick'");
    viewTvUserAge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_name, "method 'onClick'");
    viewTvUserName = view;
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
    // A null target means unbind already ran; a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_bind_qq = null;
    target.img_bind_wechat = null;
    target.img_bind_sina = null;
    target.img_bind_twitter = null;
    target.img_bind_google = null;
    target.img_bind_facebook = null;
    target.tv_security = null;
    target.tv_status = null;
    target.tv_user_location = null;
    target.appBarLayout = null;

    // Removing the listeners drops their references to the target, so the views no longer call
    // into the activity after unbind.
    viewTvUserLocation.setOnClickListener(null);
    viewTvUserLocation = null;
    viewTvUserAge.setOnClickListener(null);
    viewTvUserAge = null;
    viewTvUserName.setOnClickListener(null);
    viewTvUserName = null;

    this.target = null;
  }
}
