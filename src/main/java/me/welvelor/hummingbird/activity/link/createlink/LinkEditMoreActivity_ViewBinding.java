/*
 * ButterKnife binder for LinkEditMoreActivity. The constructor finds the four views in source by
 * id, stores them in the target's fields and sends clicks on the toggle and the delete text to
 * target.OnClick. unbind reverses this by clearing the fields and removing both listeners. The
 * Debouncing listeners drop a click that arrives while another is still being handled.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.ui.HekrEditView;

public class LinkEditMoreActivity_ViewBinding<T extends LinkEditMoreActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listeners it set.
     */
    private View view2131820761;
    private View view2131820762;

    public LinkEditMoreActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.et_name = Utils.findRequiredViewAsType(source, R.id.link_et_name, "field 'et_name'", SubEditText.class);
        View view;
        // The toggle is looked up once and used both as the tb_change field and as a click source.
        view = Utils.findRequiredView(source, R.id.item_link_tb_open, "field 'tb_change' and method 'OnClick'");
        target.tb_change = Utils.castView(view, R.id.item_link_tb_open, "field 'tb_change'", ToggleButton.class);
        view2131820761 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.hekrEditView = Utils.findRequiredViewAsType(source, R.id.et_dev_name, "field 'hekrEditView'", HekrEditView.class);
        target.imgRename = Utils.findRequiredViewAsType(source, R.id.img_rename, "field 'imgRename'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_edit_more_delete, "method 'OnClick'");
        view2131820762 = view;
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
        // A second unbind throws because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.et_name = null;
        target.tb_change = null;
        target.hekrEditView = null;
        target.imgRename = null;

        view2131820761.setOnClickListener(null);
        view2131820761 = null;
        view2131820762.setOnClickListener(null);
        view2131820762 = null;

        this.target = null;
    }
}
