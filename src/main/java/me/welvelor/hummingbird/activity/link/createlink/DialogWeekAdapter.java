/*
 * Shows seven weekday rows in a repeat-days dialog and turns the user's ticks back into labels and
 * cron day tokens. Two string arrays give a display label and a cron token for each row index, and
 * both are indexed by adapter position, so they must line up with the seven rows created by
 * initData. Each row's tick is worked out on bind from whether the stored cron contains that row's
 * token, and a click toggles it unless it is the last ticked day.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.library_base.adapter.BaseEmptyQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.javabean.RepeatBean;

public class DialogWeekAdapter extends BaseEmptyQuickAdapter<RepeatBean> {
    private List<String> weekDatas = new ArrayList<>();
    private List<String> week_cron = new ArrayList<>();

    public DialogWeekAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<RepeatBean> data) {
        super(layoutResId, data);
        weekDatas = Arrays.asList(activity.getResources().getStringArray(R.array.repeat_weak));
        week_cron = Arrays.asList(activity.getResources().getStringArray(R.array.repeat_weak_cron));
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder baseViewHolder, RepeatBean repeatBean) {
        TextView item_repeat_tv_week = baseViewHolder.getView(R.id.item_repeat_tv_week);
        baseViewHolder.setText(R.id.item_repeat_tv_week, weekDatas.get(baseViewHolder.getAdapterPosition()));
        // A plain substring test: with a cron of "MON,WED", the row whose token is "MON" is
        // ticked.
        if (repeatBean.getCron().contains(week_cron.get(baseViewHolder.getAdapterPosition()))) {
            repeatBean.setChoose(true);
        } else {
            repeatBean.setChoose(false);
        }
        Drawable drawable = baseViewHolder.getConvertView().getContext().getResources().getDrawable(repeatBean.isChoose() ?
                R.drawable.ic_select_confirm : R.drawable.ic_select_unconfirm);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        item_repeat_tv_week.setCompoundDrawables(null, null, drawable, null);

        baseViewHolder.setOnClickListener(R.id.item_repeat_tv_week, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses to clear the only ticked day and shows a toast instead. The icon is
                // picked from the inverted state because the flag is flipped only after it.
                if (isOnly() && repeatBean.isChoose()) {
                    Toast.makeText(mContext, "至少选择一天", Toast.LENGTH_SHORT).show();
                } else {
                    Drawable drawable = baseViewHolder.getConvertView().getContext().getResources().getDrawable(!repeatBean.isChoose() ?
                            R.drawable.ic_select_confirm : R.drawable.ic_select_unconfirm);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    item_repeat_tv_week.setCompoundDrawables(null, null, drawable, null);
                    repeatBean.setChoose(!repeatBean.isChoose());
                }
            }
        });
    }

    /**
     * Every row gets the same cron; the row index alone decides which token convert tests.
     */
    public void initData(String cron) {
        List<RepeatBean> repeatDatas = new ArrayList<>();
        repeatDatas.add(new RepeatBean(cron));
        repeatDatas.add(new RepeatBean(cron));
        repeatDatas.add(new RepeatBean(cron));
        repeatDatas.add(new RepeatBean(cron));
        repeatDatas.add(new RepeatBean(cron));
        repeatDatas.add(new RepeatBean(cron));
        repeatDatas.add(new RepeatBean(cron));
        notifyFresh(repeatDatas);
    }

    /**
     * Returns the ticked labels in week order followed by one extra element, their comma-joined
     * string. With rows 0 and 2 ticked that is [l0, l2, "l0,l2"]. When all seven are ticked, the
     * joined string is empty instead.
     */
    public List<String> restore() {
        List<String> datas = new ArrayList<>();
        String all = "";
        for (int i = 0; i < weekDatas.size(); i++) {
            if (mData.get(i).isChoose()) {
                all += (datas.size() == 0 ? "" : ",") + weekDatas.get(i);
                datas.add(weekDatas.get(i));
            }
        }
        if (datas.size() == 7) {
            all = "";
        }
        datas.add(all);
        return datas;
    }
    /**
     * Same shape as restore but with cron tokens; when all seven are ticked, the last element
     * becomes the full MON-to-SUN list.
     */
    public List<String> restoreCron() {
        List<String> datas = new ArrayList<>();
        String all = "";
        for (int i = 0; i < week_cron.size(); i++) {
            if (mData.get(i).isChoose()) {
                all += (datas.size() == 0 ? "" : ",") + week_cron.get(i);
                datas.add(week_cron.get(i));
            }
        }
        if (datas.size() == 7) {
            all = "MON,TUE,WED,THU,FRI,SAT,SUN";
        }
        datas.add(all);
        return datas;
    }
    /**
     * True only when exactly one row is ticked; zero or several ticked rows give false.
     */
    public boolean isOnly() {
        boolean only = true;
        int select = 0;
        for (RepeatBean repeatBean:mData){
            if (repeatBean.isChoose()){
                select ++;
            }
        }
        only = (select == 1);
        return only;
    }
}
