/*
 * Wires the reload button found in the given root view to the activity's onclick handler through a
 * debouncing listener. On unbind it detaches that listener and drops both the view and the
 * activity references.
 */
package me.welvelor.hummingbird.activity.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.welvelor.hummingbird.R;

public class RendMailActivity_ViewBinding<T extends RendMailActivity> implements Unbinder {
  protected T target;

  private View view2131821616;

  public RendMailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_reload, "method 'onclick'");
    view2131821616 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding a second time throws here, because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131821616.setOnClickListener(null);
    view2131821616 = null;

    this.target = null;
  }
}
