/*
 * Binds BaseLinkDragFragment's list, title card and tv_spring from the source view by id when
 * constructed. unbind nulls those fields and the target.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.captain_miao.optroundcardview.OptRoundCardView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import me.welvelor.hummingbird.R;

public class BaseLinkDragFragment_ViewBinding<T extends BaseLinkDragFragment> implements Unbinder {
	protected T target;

	public BaseLinkDragFragment_ViewBinding(T target, View source) {
		this.target = target;

		// Each lookup is required and type-checked, so a missing id or a view of another class
		// throws, with the field name in the message.
		target.base_rv_drag = Utils.findRequiredViewAsType(source, R.id.base_rv_drag, "field 'base_rv_drag'", SwipeMenuRecyclerView.class);
		target.opt_show = Utils.findRequiredViewAsType(source, R.id.opt_show, "field 'opt_show'", OptRoundCardView.class);
		target.tv_spring = Utils.findRequiredViewAsType(source, R.id.tv_spring, "field 'tv_spring'", TextView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind finds target already null and throws, so unbinding works exactly once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.base_rv_drag = null;
		target.opt_show = null;
		target.tv_spring = null;

		this.target = null;
	}
}
