/*
 * Bottom sheet that lets the user pick a daily hour range on two wheels and a set of weekdays,
 * then turns them into a seven-field cron string plus a readable description. The constructors
 * normalise the incoming cron and description, and initView parses them back into wheel positions,
 * keeping only the day-of-week token in the cron field. The week picker opened by showWeek
 * replaces that token and cron_week. The commit click then rebuilds the full cron from the wheels
 * and that token and hands it, with the description, to the OnSelectListener.
 */
package me.welvelor.hummingbird.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixronex.library_base.utils.DividerItemDecoration;
import com.ixronex.library_base.utils.SpanUtils;
import com.ixronex.library_base.wheelview.adapters.WhellTextAdapter;
import com.ixronex.library_base.wheelview.views.OnWheelChangedListener;
import com.ixronex.library_base.wheelview.views.OnWheelScrollListener;
import com.ixronex.library_base.wheelview.views.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.createlink.DialogWeekAdapter;

public class LinkTimePopu extends ActionSheet{

    private WheelView wl_start, wl_end;
    private List<String> hours_start;
    private TextView tv_week, tv_work_time;
    private WhellTextAdapter adapter_start, adapter_end;
    private boolean isHours_change = false;
    /**
     * After initView, cron holds only the day-of-week field (e.g. MON,FRI), not a full expression;
     * cron_week is the weekday part of the description shown to the user.
     */
    private String cron_week,cron,desc;
    private Activity context;
    private View content_view;
    private OnSelectListener onSelectListener;
    private List<String> hours_end;

    public LinkTimePopu(Activity context) {
        super(context,R.layout.layout_bottom_worktime);
        this.context=context;
        // Default covers every second and minute, an hour field of *, and all seven weekdays; with
        // no numeric hour range the wheels stay at item 0.
        this.cron="0-59 0-59 * ? * MON,TUE,WED,THU,FRI,SAT,SUN *";
        this.desc="每天";
        initView(context, R.layout.layout_bottom_worktime);

    }

    public LinkTimePopu(Activity context,String cron) {
        super(context,R.layout.layout_bottom_worktime);
        this.context=context;
        this.cron =cron;
        this.desc="每天";
        initView(context, R.layout.layout_bottom_worktime);
    }

    /**
     * Only this constructor falls back to the defaults for a null or empty cron or description;
     * the other constructors need a non-null cron, and a non-null description when they pass one.
     */
    public LinkTimePopu(Activity context,String cron,String des){
        super(context,R.layout.layout_bottom_worktime);
        this.context=context;
        this.cron =cron;
        this.desc=des;
        if (this.cron == null || cron.isEmpty()){
            this.cron="0-59 0-59 * ? * MON,TUE,WED,THU,FRI,SAT,SUN *";
        }
        if (desc == null || desc.isEmpty()){
            desc="每天";
        }
        initView(context, R.layout.layout_bottom_worktime);
    }

    private void initView(Context context, int layout_content) {
        // Two separate lists, so each wheel gets its own adapter over the same hour labels.
        hours_start = Arrays.asList(context.getResources().getStringArray(R.array.link_day_hours));
        hours_end = Arrays.asList(context.getResources().getStringArray(R.array.link_day_hours));
        content_view = LayoutInflater.from(context).inflate(layout_content, null);
        addClick(R.id.tv_cancel, R.id.tv_commit, R.id.tv_work_time);
        wl_start = (WheelView) getView(R.id.wl_link_start);
        wl_end = (WheelView) getView(R.id.wl_link_end);
        tv_week = (TextView) getView(R.id.tv_work_time);
        // tv_week and tv_work_time are bound to the same view id, so both update the one repeat
        // label.
        tv_work_time = (TextView) getView(R.id.tv_work_time);
        // Must run before the cron parsing below: it installs the adapters and resets both wheels
        // to item 0, which would otherwise overwrite the positions set from the cron.
        initinitWheel(context);
        // Descriptions built in onClick have the form weekdays, space, hours, so a two-part split
        // recovers the weekday text; any other shape is kept whole as cron_week.
        String[] desss=desc.split(" ");
        if (desss.length == 2){
            cron_week=desss[0];
        }else{
            cron_week=desc;
        }
        // With all seven days selected, the label shows the every-day text instead of the passed
        // description.
        if(cron.contains("MON,TUE,WED,THU,FRI,SAT,SUN")){
            desc="每天";
        }
        try{
            String[] crons=cron.split(" ");
            // Only the day-of-week token contains letters, so cron ends up as that token alone,
            // e.g. MON,FRI from "0-59 0-59 9-17 ? * MON,FRI *".
            for(String s:crons){
                String regex = ".*[a-zA-Z]+.*";
                Matcher m = Pattern.compile(regex).matcher(s);
                if (m.matches()){
                    cron=s;
                }
                if(s.contains("-")){
                    String[] housrs=s.split("-");
                    // The second and minute fields are 0-59 and are skipped here. An hour range
                    // such as 9-17 puts the start wheel on 9 and the end wheel on 18, undoing the
                    // minus one that onClick applies when it builds the cron.
                    if(!housrs[1].equals("59")){
                        wl_start.setCurrentItem(Integer.parseInt(housrs[0]));
                        wl_end.setCurrentItem(Integer.parseInt(housrs[1])+1);
                    }
                }
            }
            tv_work_time.setText(SpanUtils.initDefaultSpan(String.format(context.getString(R.string.repeat_replace),desc)));
        }catch (Exception e){
            cron="";
        }
    }

    private void initinitWheel(Context context) {
        adapter_end = new WhellTextAdapter(context, hours_end, 1, 25, 15);
        adapter_start = new WhellTextAdapter(context, hours_start, 1, 25, 15);
        setTouchable(true);
        setFocusable(true);
        wl_start.setViewAdapter(adapter_start);
        wl_end.setViewAdapter(adapter_end);
        // On every change and whenever a scroll stops, the item now under the selection is
        // enlarged and the rest are shrunk.
        wl_start.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) adapter_start.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText,adapter_start);
            }
        });
        wl_end.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) adapter_end.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText,adapter_end);
            }
        });

        wl_start.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) adapter_start.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText,adapter_start);
            }
        });
        wl_end.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) adapter_end.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText,adapter_end);
            }
        });

        wl_start.setCurrentItem(0);
        wl_end.setCurrentItem(0);



    }

    @Override
    public void handleCustomView(View customer_view) {
        addClick(R.id.tv_cancel,R.id.tv_commit,R.id.tv_work_time);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismissAS();
                break;
            case R.id.tv_commit:
                // Item texts are hour numbers parsed with Integer.parseInt below; a non-numeric
                // label would throw.
                String start = (String) adapter_start.getItemText(wl_start.getCurrentItem());
                String end = (String) adapter_end.getItemText(wl_end.getCurrentItem());
                if (onSelectListener != null) {
                        // The local desc and cron shadow the fields, which keep their values. When
                        // start is not before end, the range wraps past midnight: start 22 and end
                        // 6 give "22点到第二天6点" after the weekday text.
                        String desc=(cron_week == null? "从不" : cron_week) +" "+
                                start +"点到"+
                                ((Integer.parseInt(start)<Integer.parseInt(end))? "":"第二天")+end+"点";
                        // The end hour is exclusive, so the hour field ends one earlier and end 0
                        // maps to 23. With start 9, end 18 and this.cron MON,FRI, the result is
                        // "0-59 0-59 9-17 ? * MON,FRI *".
                        String cron="0-59 0-59 "
                                + start
                                + "-"
                                +(Integer.parseInt(end)==0?23:(Integer.parseInt(end)-1))
                                + " ? * "
                                + this.cron
                                + " *";
                        Log.e("select","cron="+cron);
                        Log.e("popo","desc="+desc);
                    onSelectListener.select(start, end,cron, cron_week,desc);
                }

                break;
            case R.id.tv_work_time:
                showWeek();
                break;
        }

    }

    public void addOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener{
        void select(String time_start,String time_end, String cron,String week_start,String desc);
    }
    //滑动显示不同大小
    public void setTextviewSize(String curriteItemText, WhellTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(25);
            } else {
                textvew.setTextSize(15);
            }
        }
    }

    private void showWeek() {
        final DialogWeekAdapter adapter = new DialogWeekAdapter(context, R.layout.item_link_week, null);

        ActionSheet as=new ActionSheet(context,R.layout.layout_bottom_week) {
            @Override
            public void handleCustomView(View customer_view) {
                RecyclerView rv = (RecyclerView) getView(R.id.link_work_rv);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(LinkTimePopu.this.context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rv.setLayoutManager(linearLayoutManager);
                rv.addItemDecoration(new DividerItemDecoration(LinkTimePopu.this.context, R.drawable.gray_line_base, 1));
                rv.setAdapter(adapter);
                // The picker is seeded with the current day-of-week token.
                adapter.initData(LinkTimePopu.this.cron);
                addClick(R.id.tv_cancel, R.id.tv_commit);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        dismissAS();
                        break;
                    case R.id.tv_commit:
                        // Takes the last entries of the adapter's two lists as the new day-of-week
                        // token and weekday text; both lists must be non-empty here.
                        LinkTimePopu.this.cron = adapter.restoreCron().get(adapter.restoreCron().size() - 1);
                        LinkTimePopu.this.cron_week=adapter.restore().get(adapter.restore().size() - 1);
                        if (LinkTimePopu.this.cron.isEmpty()){
                            LinkTimePopu.this.cron="";
                        }
                        Log.e("select","cron="+LinkTimePopu.this.cron+"cron_week="+LinkTimePopu.this.cron_week);
                        // An empty weekday text is shown as every day.
                        tv_week.setText(SpanUtils.initDefaultSpan(String.format("重复\n%s",LinkTimePopu.this.cron_week.isEmpty()? "每天" : LinkTimePopu.this.cron_week)));
                        dismissAS();
                        break;
                }
            }
        };
        as.showAs(Gravity.BOTTOM);
    }
}
