/*
 * Shows a list of repeat options and, from the title bar's restore action, posts the adapter's
 * chosen labels and cron parts as an EventBean over EventBus before closing; TimeSettingActivity's
 * EventBean subscriber reads the last entry of each list to set its repeat label and weekly cron.
 */
package me.welvelor.hummingbird.activity.link;

import android.os.Bundle;
import android.view.View;

import com.ixronex.library_base.ui.BaseTitleRvFreshActivity_T;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.adapter.RepeatAdapter;
import me.welvelor.hummingbird.activity.link.javabean.RepeatBean;
import me.welvelor.hummingbird.event.EventBean;

import org.greenrobot.eventbus.EventBus;

public class RepeatActivity extends BaseTitleRvFreshActivity_T<RepeatAdapter, RepeatBean> {

    @Override
    protected RepeatAdapter creatAdapter() {
        return new RepeatAdapter(this, R.layout.item_repeat_layout, null);
    }

    @Override
    protected void afterInit(Bundle savedInstanceState) {
        setTv_tile(getStr(R.string.repeat));
        setTv_nextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restore();
            }
        }, getStr(R.string.restore));

        // Seven rows are built, each carrying the same "cron" string from the Bundle passed to
        // afterInit, or an empty string when that key is absent.
        List<RepeatBean> repeatDatas=new ArrayList<>();
        repeatDatas.add(new RepeatBean(savedInstanceState.getString("cron","")));
        repeatDatas.add(new RepeatBean(savedInstanceState.getString("cron","")));
        repeatDatas.add(new RepeatBean(savedInstanceState.getString("cron","")));
        repeatDatas.add(new RepeatBean(savedInstanceState.getString("cron","")));
        repeatDatas.add(new RepeatBean(savedInstanceState.getString("cron","")));
        repeatDatas.add(new RepeatBean(savedInstanceState.getString("cron","")));
        repeatDatas.add(new RepeatBean(savedInstanceState.getString("cron","")));
        notifyFresh(repeatDatas);

    }


    private void restore() {
        // restore() supplies the labels and restoreCron() the matching cron parts; the receiving
        // subscriber uses only the last element of each list.
        EventBus.getDefault().post(new EventBean(adapter.restore(), adapter.restoreCron()));
        finish();
    }




}
