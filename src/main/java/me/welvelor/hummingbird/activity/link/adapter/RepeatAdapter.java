/*
 * Lets the user pick weekdays for a repeating timer. Two parallel string arrays, display names and
 * cron day tokens, are indexed by adapter position, so row i, RepeatBean i and entry i of both
 * arrays must describe the same day. Each bind marks a row as chosen when the bean's cron string
 * contains that day's token, and a tap toggles the mark. restore and restoreCron read the choices
 * back as a list of names or tokens followed by one joined summary.
 */
package me.welvelor.hummingbird.activity.link.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixronex.library_base.adapter.BaseEmptyQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.javabean.RepeatBean;

public class RepeatAdapter extends BaseEmptyQuickAdapter<RepeatBean> {

    private List<String> weekDatas = new ArrayList<>();
    private List<String> week_cron = new ArrayList<>();

    public RepeatAdapter(Activity activity, int layoutResId, List<RepeatBean> data) {
        super(activity, layoutResId, data);
        // Arrays.asList gives fixed-size lists backed by the resource arrays; they replace the
        // empty lists made in the field initialisers.
        weekDatas = Arrays.asList(activity.getResources().getStringArray(R.array.repeat_weak));
        week_cron = Arrays.asList(activity.getResources().getStringArray(R.array.repeat_weak_cron));
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final RepeatBean repeatBean) {

        final TextView item_repeat_tv_week = (TextView) baseViewHolder.getView(R.id.item_repeat_tv_week);
        // Requires the data to have no more items than the arrays, or get throws
        // IndexOutOfBoundsException.
        baseViewHolder.setText(R.id.item_repeat_tv_week,weekDatas.get(baseViewHolder.getAdapterPosition()));
        // contains is a substring test on the whole cron string. The chosen flag is recomputed
        // from cron on every bind, which overwrites any state set earlier by a tap.
        if (repeatBean.getCron().contains(week_cron.get(baseViewHolder.getAdapterPosition()))) {
            Drawable drawable = baseViewHolder.getConvertView().getContext().getResources().getDrawable(R.drawable.ic_select_confirm);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            item_repeat_tv_week.setCompoundDrawables(null, null, drawable, null);
            repeatBean.setChoose(true);
        } else {
            item_repeat_tv_week.setCompoundDrawables(null, null, null, null);
            repeatBean.setChoose(false);
        }

        baseViewHolder.setOnClickListener(R.id.item_repeat_tv_week, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable = baseViewHolder.getConvertView().getContext().getResources().getDrawable(R.drawable.ic_select_confirm);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // The tick is shown when the bean was not chosen before the tap, then the flag is
                // flipped to match.
                item_repeat_tv_week.setCompoundDrawables(null, null, repeatBean.isChoose() ? null : drawable, null);
                repeatBean.setChoose(!repeatBean.isChoose());
            }
        });
    }

    /**
     * 还原设置重复时间
     *
     * @return
     */
    public List<String> restore() {
        // Example: with the first and third days chosen the result is [day1, day3, "day1,day3"];
        // with none chosen it is a list holding only an empty string. mData must have at least as
        // many items as weekDatas.
        List<String> datas = new ArrayList<>();
        String all = "";
        for (int i = 0; i < weekDatas.size(); i++) {

            if (mData.get(i).isChoose()) {
                all += (datas.size() == 0 ? "" : ",") + weekDatas.get(i);
                datas.add(weekDatas.get(i));
            }
        }
        // Seven chosen days means every day, so the summary becomes a fixed every-day label
        // instead of the joined list.
        if (datas.size() == 7) all = "每天";

        datas.add(all);
        return datas;
    }

    public List<String> restoreCron() {

        List<String> datas = new ArrayList<>();
        String all = "";
        for (int i = 0; i < week_cron.size(); i++) {

            if (mData.get(i).isChoose()) {
                all += (datas.size() == 0 ? "" : ",") + week_cron.get(i);
                datas.add(week_cron.get(i));
            }
        }
        // With all seven chosen the summary is the full Monday-to-Sunday token list in that fixed
        // order, whatever order the array has.
        if (datas.size() == 7) all = "MON,TUE,WED,THU,FRI,SAT,SUN";
        datas.add(all);
        return datas;
    }

    public void initData(Bundle savedInstanceState) {

        List<RepeatBean> repeatDatas = new ArrayList<>();
        // Seven beans each get the same cron string from the bundle, defaulting to an empty
        // string, so each row later matches only its own token. A null bundle throws
        // NullPointerException.
        repeatDatas.add(new RepeatBean(savedInstanceState.getString("cron","")));
        String notNull = savedInstanceState.getString("cron", "");
        repeatDatas.add(new RepeatBean(notNull));
        repeatDatas.add(new RepeatBean(notNull));
        repeatDatas.add(new RepeatBean(notNull));
        repeatDatas.add(new RepeatBean(notNull));
        repeatDatas.add(new RepeatBean(notNull));
        repeatDatas.add(new RepeatBean(notNull));
        // The seven beans are handed to the base adapter's notifyFresh, one for each row of the
        // arrays.
        notifyFresh(repeatDatas);
    }
}
