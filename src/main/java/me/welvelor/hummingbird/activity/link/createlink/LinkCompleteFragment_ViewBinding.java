/*
 * Butter Knife binder for LinkCompleteFragment. The constructor finds three required views in
 * source, assigns them to the fragment's fields, and routes link_work_time clicks to OnClick
 * through a debouncing listener. unbind reverses all of this.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.welvelor.hummingbird.R;

public class LinkCompleteFragment_ViewBinding<T extends LinkCompleteFragment> implements Unbinder {
    protected T target;

    private View linkWorkTimeView;

    public LinkCompleteFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.link_et_name = Utils.findRequiredViewAsType(source, R.id.link_et_name, "field 'link_et_name'", EditText.class);
        target.item_link_tb_open = Utils.findRequiredViewAsType(source, R.id.item_link_tb_open, "field 'item_link_tb_open'", ToggleButton.class);
        View view = Utils.findRequiredView(source, R.id.link_work_time, "field 'link_work_time' and method 'OnClick'");
        target.link_work_time = Utils.castView(view, R.id.link_work_time, "field 'link_work_time'", TextView.class);
        // Kept so unbind can detach the click listener after the fragment's own field is cleared.
        linkWorkTimeView = view;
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
        // target is nulled at the end of unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.link_et_name = null;
        target.item_link_tb_open = null;
        target.link_work_time = null;

        linkWorkTimeView.setOnClickListener(null);
        linkWorkTimeView = null;

        this.target = null;
    }
}
