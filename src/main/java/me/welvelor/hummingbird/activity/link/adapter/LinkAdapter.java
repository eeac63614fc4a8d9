/*
 * Binds LinkBean rows to a layout with an on/off toggle and two tappable text views. The toggle
 * shows check_type, where 1 means on, and tapping it flips check_type on the bean itself. Taps on
 * the two text views are routed to the adapter's child-click listener.
 */
package me.welvelor.hummingbird.activity.link.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ToggleButton;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixronex.library_base.adapter.BaseEmptyQuickAdapter;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.javabean.LinkBean;

public class LinkAdapter extends BaseEmptyQuickAdapter<LinkBean> {


    public LinkAdapter(Activity context, int layoutResId, List<LinkBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final LinkBean linkBean) {
        ToggleButton tb = (ToggleButton) baseViewHolder.getConvertView().findViewById(R.id.item_link_tb_open);
        // Flips the bean directly, 1 to 0 and any other value to 1; it does not notify the
        // adapter, because the toggle already shows its new state.
        tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(linkBean.getCheck_type()==1){
                    linkBean.setCheck_type(0);
                }else{
                    linkBean.setCheck_type(1);
                }
            }
        });

        // Set on every bind so that a reused row shows this bean's state; setChecked does not fire
        // the click listener above, so binding never flips the bean.
        if (linkBean.getCheck_type() == 1) {
            tb.setChecked(true);
        }else{
            tb.setChecked(false);
        }
        // Taps on these two views reach the item child-click listener registered on this adapter,
        // not the row's item click.
        baseViewHolder.addOnClickListener(R.id.item_link_tv_case);
        baseViewHolder.addOnClickListener(R.id.item_link_tv_query);

    }
}
