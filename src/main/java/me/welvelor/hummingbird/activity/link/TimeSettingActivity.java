/*
 * Lets the user pick a time of day and an optional weekly repeat, then turns them into a SCHEDULER
 * trigger condition. The time picker keeps settingTimeMillis up to date. The repeat label opens
 * RepeatActivity, whose EventBean reply sets cron and is_week, and a sticky EventFreshLinkTabBean
 * preloads an existing schedule when editing. The title bar's restore action runs tv_next, which
 * builds a cron and a description, posts a DataIFTTTBean, finishes and opens the create or detail
 * linkage screen.
 */
package me.welvelor.hummingbird.activity.link;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixronex.library_base.ui.BaseTitleActivity;
import com.ixronex.library_base.utils.SpanUtils;
import com.ixronex.library_base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.createlink.LinkCreateActivity;
import me.welvelor.hummingbird.activity.link.createlink.LinkDetailHandleActivity;
import me.welvelor.hummingbird.activity.link.eventbean.EventFreshLinkTabBean;
import me.welvelor.hummingbird.activity.link.eventbean.SpringBean;
import me.welvelor.hummingbird.activity.link.javabean.ClickTypeBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ConditionBean;
import me.welvelor.hummingbird.activity.link.javabean.up.DataIFTTTBean;
import me.welvelor.hummingbird.activity.link.javabean.up.TriggerParamsBean;
import me.welvelor.hummingbird.event.EventBean;
import me.welvelor.support.utils.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TimeSettingActivity extends BaseTitleActivity implements TimePicker.OnTimeChangedListener {

    @BindView(R.id.timePic1)
    TimePicker timePicker;
    @BindView(R.id.tv_time_select)
    TextView tv_time_select;
    /**
     * Starts at construction time, so with an untouched picker the value is already past when
     * tv_next runs, and the one-off branch moves it to tomorrow.
     */
    private long settingTimeMillis=System.currentTimeMillis();

    private String cron="";
    /**
     * True when the repeat choice carries weekday cron text; it selects the weekly branch in
     * tv_next.
     */
    private boolean is_week=false;
    private boolean isChange;
    /**
     * Row position of the condition being edited, read from the sticky event and passed back only
     * when isChange is set.
     */
    private int clickPos;
    private int act_type;

    @Override
    protected int setContentId() {
        return R.layout.activity_timesetting;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(getStr(R.string.spring_time_setting));
        setTv_nextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_next();
            }
        },getStr(R.string.restore));
        timePicker.setOnTimeChangedListener(this);
         // isChange and act_type are read before register() because the sticky subscriber is
         // delivered during registration and already checks isChange.
         isChange = savedInstanceState.getBoolean("is_change");
         act_type = savedInstanceState.getInt("act_type");
         EventBus.getDefault().register(this);
    }

    private void tv_next() {
        SpringBean springBean=new SpringBean();
        DataIFTTTBean iftttBean=new DataIFTTTBean();
        springBean.setType_change(0);

        String cron;
        String dec;

        ConditionBean conditionBean = new ConditionBean();
        if (isChange){
            conditionBean.setClickPos(clickPos);
        }
        if (!is_week){
            // One-off schedule: a time later than now is used as is; otherwise one day is added so
            // it names the next occurrence. For example, at 14:00 a pick of 09:30 becomes 09:30
            // tomorrow.
            if (settingTimeMillis>System.currentTimeMillis()){
                dec=String.format(getStr(R.string.spring_time_setting_send__type0), TimeUtils.timeFormat(settingTimeMillis));
                springBean.setDescribe(dec);
                cron=TimeUtils.timeCron(settingTimeMillis);
            }else {
                dec=String.format(getStr(R.string.spring_time_setting_send__type0), TimeUtils.timeFormat(settingTimeMillis+ 86400000));//一天的毫秒数
                springBean.setDescribe(dec);
                cron=TimeUtils.timeCron(settingTimeMillis+ 86400000);
            }

        }else {
            // Weekly schedule: the description joins the HH:mm time with the repeat label text
            // split on line breaks, and the cron comes from the weekday string stored in the
            // label's tag.
            dec=String.format(getStr(R.string.spring_time_setting_send),TimeUtils.timeFormat(settingTimeMillis,"HH:mm "), SpanUtils.spilt(getTxt(tv_time_select),"\n"));
            springBean.setDescribe(dec);
            cron=TimeUtils.timeWeekCron(settingTimeMillis,(String) tv_time_select.getTag());
        }
        springBean.setCron(cron);
        springBean.setSettingMills(settingTimeMillis);
        springBean.setClickTypeBean(new ClickTypeBean(4));
        Log.e("TimeSettingActivity","cron=="+cron+"\ndecribe=="+springBean.getDescribe());

        // The trigger compares cloudTime with == against the cron built above; devTid and ctrlKey
        // on the bean are both "time".
        conditionBean.setTriggerType("SCHEDULER");     //对于是时间来说
        conditionBean.setConDesc(dec);

        List<TriggerParamsBean> triggelist = new ArrayList<>();
        triggelist.add(new TriggerParamsBean("cloudTime",cron,"=="));

        conditionBean.setTriggerParams(triggelist);
        iftttBean.setConditionBean(conditionBean);
        iftttBean.setDevTid("time");
        iftttBean.setCtrlKey("time");
        EventBus.getDefault().post(iftttBean);

        finish();
        // act_type 1 returns to LinkCreateActivity; any other value opens
        // LinkDetailHandleActivity.
        skipActivity(act_type==1? LinkCreateActivity.class:LinkDetailHandleActivity.class,null);
    }

    @Override
    protected void getData(Bundle savedInstanceState) {

    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Calendar.getInstance gives today's date and the current seconds, so only the hour and
        // minute are replaced; an 08:15 pick yields today at 08:15 plus whatever seconds the clock
        // showed.
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
        calendar.set(Calendar.MINUTE,minute);
        settingTimeMillis=calendar.getTimeInMillis();
    }


    @OnClick({R.id.tv_time_select})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.tv_time_select:
                // Passes the current cron to RepeatActivity under the key "cron"; the result comes
                // back through event(EventBean).
                skipActivity(RepeatActivity.class, setBundle("cron",cron));
                break;
        }
    }
    @Subscribe
    public void event(EventBean bean){

        // Both lists from the event must be non-empty; only the last label and the last cron part
        // are used.
        tv_time_select.setText(SpanUtils.initDefaultSpan(String.format(getString(R.string.repeat_replace),bean.getDatas().get(bean.getDatas().size()-1))));
        String evt_cron = bean.getDatas_cron().get(bean.getDatas_cron().size()-1);
        android.util.Log.e("event TUE,WED,THU",evt_cron);

        // An empty cron part means no weekly repeat, so tv_next falls back to a one-off time;
        // otherwise the part is kept in the tag for timeWeekCron.
        if (evt_cron.equals("")){
            is_week=false;
        }else {
            is_week=true;
        }
        tv_time_select.setTag(evt_cron);
        cron=evt_cron;
    }

    @Subscribe(sticky = true)
    public void event(EventFreshLinkTabBean eventFreshLinkTabBean) {

        ConditionBean conditionBean = eventFreshLinkTabBean.getConditionBean();
        switch (conditionBean.getClickTypeBean().getType_click()){
            case 4:

                List<TriggerParamsBean> triggerParamsBeanList = conditionBean.getTriggerParams();
                // Splits the stored cron on spaces; field 1 is read as the minute and field 2 as
                // the hour, so "0 30 8 ? * MON,TUE" sets 08:30.
                String[] times=SpanUtils.splitArray(triggerParamsBeanList.get(0).getRight()," ");
                if (isChange){
                    cron=triggerParamsBeanList.get(0).getRight();
                    timePicker.setCurrentHour(Integer.parseInt(times[2]));
                    timePicker.setCurrentMinute(Integer.valueOf(times[1]));
                /*设置cron的值*/
                    String desc = "从不";
                    String[] crons=cron.split(" ");
                    // Scans the fields for one containing a letter; in the example above, "?" and
                    // "*" clear is_week, then "MON,TUE" sets it, becomes the tag and ends the
                    // loop.
                    for (String s:crons) {
                        android.util.Log.e("event TUE,WED,THU","crons="+s);
                        String regex =   ".*[a-zA-Z]+.*";
                        Matcher m = Pattern.compile(regex).matcher(s);
                        if (m.matches()){
                            is_week=true;
                            tv_time_select.setTag(s);
                            android.util.Log.e("TimeSettingActivity","dec="+desc);
                            break;
                        }else {
                            is_week=false;
                        }
                    }
                    // The label shows "从不" when the stored description contains a dash, otherwise
                    // its second space-separated word.
                    tv_time_select.setText(SpanUtils.initDefaultSpan(String.format(getString(R.string.repeat_replace),conditionBean.getConDesc().contains("-")?"从不":conditionBean.getConDesc().split(" ")[1])));
                    clickPos=conditionBean.getClickPos();
                }
                break;
        }
    }

    /**
     * Maps comma-separated day codes to Chinese weekday names, each followed by a comma, then
     * drops the last character, so "MON,WED" gives "周一,周三". Unknown codes add nothing, and the
     * buffer must end up non-empty.
     */
    private String getCron(String s) {
        StringBuffer stringBuffer=new StringBuffer();
        List<String> crons=new ArrayList<>();
        if (s.contains(",")){
            crons.addAll(Arrays.asList(s.split(",")));
        }else {
            crons.add(s);
        }
        for (String cron : crons) {
            String cron_week="";
            switch (cron){
                case "MON":
                    cron_week="周一,";
                    break;
                case "TUE":
                    cron_week="周二,";
                    break;
                case "WED":
                    cron_week="周三,";
                    break;
                case "THU":
                    cron_week="周四,";
                    break;
                case "FRI":
                    cron_week="周五,";
                    break;
                case "SAT":
                    cron_week="周六,";
                    break;
                case "SUN":
                    cron_week="周日,";
                    break;
            }
            stringBuffer.append(cron_week);
        }
        stringBuffer.deleteCharAt(stringBuffer.length()-1);
       return stringBuffer.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register() call in initStart.
        EventBus.getDefault().unregister(this);
    }
}
