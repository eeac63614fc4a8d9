/*
 * Binds TimeSettingActivity's views for ButterKnife: the constructor looks up the time picker and
 * the repeat label in the source view, stores them on the target and forwards label clicks to its
 * OnClick method, while unbind clears all of this.
 */
package me.welvelor.hummingbird.activity.link;

import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.welvelor.hummingbird.R;

public class TimeSettingActivity_ViewBinding<T extends TimeSettingActivity> implements Unbinder {
  protected T target;

  private View viewTvTimeSelect;

  public TimeSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.timePicker = Utils.findRequiredViewAsType(source, R.id.timePic1, "field 'timePicker'", TimePicker.class);
    View view = Utils.findRequiredView(source, R.id.tv_time_select, "field 'tv_time_select' and method 'OnClick'");
    target.tv_time_select = Utils.castView(view, R.id.tv_time_select, "field 'tv_time_select'", TextView.class);
    // The label is kept here so unbind can remove its click listener.
    viewTvTimeSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timePicker = null;
    target.tv_time_select = null;

    viewTvTimeSelect.setOnClickListener(null);
    viewTvTimeSelect = null;

    this.target = null;
  }
}
