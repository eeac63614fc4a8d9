/*
 * Binds link rules into rows held in a SwipeMenuView, showing the rule name and a device label
 * through a formatted string resource, alternating backgrounds, and the rule's enabled state on a
 * toggle. Clicks on the toggle and on the row go to a ChildClickListener, and the delete button
 * uncovered by the swipe goes to an onSwipeListener, each only when one has been set.
 */
package me.welvelor.hummingbird.activity.link.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixronex.library_base.utils.SpanUtils;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.javabean.LinkNewBean;

public class LinkSwipeAdapter extends ListBaseAdapter<LinkNewBean> {
    private ChildClickListener childClickListener;
    private onSwipeListener mOnSwipeListener;

    public LinkSwipeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_link_tab;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        View contentView = holder.getView(R.id.ll_link_tab);
        TextView tv_case = (TextView) holder.getView(R.id.item_link_tv_case);
        Button bt_delete = (Button) holder.getView(R.id.bt_delete);
        ToggleButton gb_open = (ToggleButton) holder.getView(R.id.item_link_tb_open);
        SwipeMenuView swipeMenuView = (SwipeMenuView) holder.itemView;
        // Set on every bind, so recycled rows always open by a left swipe.
        swipeMenuView.setIos(true).setLeftSwipe(true);
        // The click handlers below capture position and look the item up again when clicked, so
        // they act on whatever item is at that index at that moment.
        final LinkNewBean linkBean = mDataList.get(position);
        // Any exception from formatting or showDescribe is printed and swallowed, which leaves the
        // text that the recycled view already had.
        try {
            tv_case.setText(SpanUtils.initDefaultSpan(String.format(mContext.getResources().getString(R.string.link_item_case_replace), linkBean.getRuleName(), showDescribe(linkBean))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Even positions get the yellow background and odd ones the green, e.g. 0 yellow, 1 green,
        // 2 yellow.
        contentView.setBackgroundResource(position % 2 == 0 ? R.drawable.link_item_bg_yellow : R.drawable.link_item_bg_green);
        gb_open.setChecked(linkBean.isEnabled());
        gb_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childClickListener != null) {
                    childClickListener.click(v, mDataList.get(position));
                }
            }
        });
        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onDel(mDataList.get(position),position);
                }
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childClickListener != null) {
                    childClickListener.click(v, mDataList.get(position));
                }
            }
        });
    }

    /**
     * Timer rules, whose devTid is "time", get a fixed label; other rules show the condition's
     * device name, or an empty string when the condition, its custom fields or the name is null. A
     * null devTid throws here and is caught by the caller.
     */
    private String showDescribe(LinkNewBean linkBean) throws Exception {
        String str;
        if (!linkBean.getDevTid().equals("time")) {
            if (linkBean.getCondition() != null && linkBean.getCondition().getCustomFields() != null && linkBean.getCondition().getCustomFields().getDevName() != null) {
                str = linkBean.getCondition().getCustomFields().getDevName();
            } else {
                str = "";
            }
        } else {
            str = "定时设备";
        }
        return str;
    }
    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setOnDelListener(onSwipeListener mOnDelListener) {
        this.mOnSwipeListener = mOnDelListener;
    }

    /**
     * Gets the item and its list index when the delete button of a swiped row is pressed.
     */
    public interface onSwipeListener{
        void onDel(LinkNewBean linkNewBean,int pos);
    }

    public interface ChildClickListener{
        void click(View v ,LinkNewBean linkBean);
    }
}
