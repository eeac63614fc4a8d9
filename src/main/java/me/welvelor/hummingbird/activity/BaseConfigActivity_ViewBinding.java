/*
 * Assigns the seven @BindView fields of BaseConfigActivity from a root view and clears them again.
 * The constructor finds each view by id and casts it to the field's type; ButterKnife's required
 * lookup fails with an error naming the field if a view is missing or of the wrong type. unbind
 * sets every field and the stored target to null, so a second call throws IllegalStateException.
 */
package me.welvelor.hummingbird.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.ui.MyRecyclerView;

public class BaseConfigActivity_ViewBinding<T extends BaseConfigActivity> implements Unbinder {
  protected T target;

  public BaseConfigActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field description is used only in the error message when that lookup fails.
    target.config_back_dialog_img = Utils.findRequiredViewAsType(source, R.id.config_dialog_back, "field 'config_back_dialog_img'", ImageView.class);
    target.config_tip_tv = Utils.findRequiredViewAsType(source, R.id.config_tip_tv, "field 'config_tip_tv'", TextView.class);
    target.forceCheckBtn = Utils.findRequiredViewAsType(source, R.id.config_fail_click_here_tv, "field 'forceCheckBtn'", Button.class);
    target.discover_fail_click_here_tv = Utils.findRequiredViewAsType(source, R.id.config_discover_all_fail_click_here_tv, "field 'discover_fail_click_here_tv'", TextView.class);
    target.backToHome = Utils.findRequiredViewAsType(source, R.id.back_to_home, "field 'backToHome'", Button.class);
    target.again = Utils.findRequiredViewAsType(source, R.id.again, "field 'again'", Button.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_horizontal, "field 'mRecyclerView'", MyRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; this guard is what makes a repeated unbind fail
    // loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.config_back_dialog_img = null;
    target.config_tip_tv = null;
    target.forceCheckBtn = null;
    target.discover_fail_click_here_tv = null;
    target.backToHome = null;
    target.again = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
