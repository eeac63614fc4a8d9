/*
 * Builds a sectioned list with a trigger section and a response section, each a title row followed
 * by one add row, and sends taps on an add button to one of two activities. It also listens on the
 * EventBus for SpringBean events and replaces the trigger add row with the event's description.
 * The subscription starts at the end of afterStart and ends in onDestroy.
 */
package me.welvelor.hummingbird.activity.link;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixronex.library_base.adapter.BaseEmptySectionAdapter;
import com.ixronex.library_base.ui.BaseTitleRvFreshActivity;

import java.util.ArrayList;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.adapter.AddLinkAdapter;
import me.welvelor.hummingbird.activity.link.eventbean.SpringBean;
import me.welvelor.hummingbird.activity.link.javabean.LinkAddBean;
import me.welvelor.hummingbird.activity.link.javabean.LinkAddEntity;
import me.welvelor.hummingbird.activity.link.javabean.LinkTitleBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddLinkActivity extends BaseTitleRvFreshActivity<AddLinkAdapter, LinkAddEntity> {
    @Override
    protected AddLinkAdapter creatAdapter() {
        // The content layout comes before the title layout, and the adapter starts with no data
        // (null) until notifyFresh fills it in afterStart.
        return new AddLinkAdapter(R.layout.item_addlink_content, R.layout.item_addlink_title, null, this);
    }

    @Override
    protected void getData(Bundle savedInstanceState) {

    }

    @Override
    protected void afterStart(Bundle savedInstanceState) {
        setTv_tile(getStr(R.string.link_add_new));
        setTv_nextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, getStr(R.string.restore));
        // The order sets the positions used later: 0 is the trigger title, 1 the trigger add row,
        // 2 the response title and 3 the response add row.
        ArrayList<LinkAddEntity> datas = new ArrayList<>();
        //触发条件
        datas.add(new LinkAddEntity(true, "", new LinkTitleBean(true, "触发条件")));
        datas.add(new LinkAddEntity(new LinkAddBean(true)));
        //响应任务
        datas.add(new LinkAddEntity(true, "", new LinkTitleBean(true, "响应任务")));
        datas.add(new LinkAddEntity(new LinkAddBean(true)));
        adapter.addHeaderView(getLayoutView(R.layout.header_add_link));
        adapter.addFooterView(getLayoutView(R.layout.foot_add_link));
        adapter.notifyFresh(datas, true);
        baseRecyview.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                LinkAddEntity entity = adapter.getData().get(i);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {
                    case R.id.item_tv_add:
                        // Position 1 opens AddSpringActivity; any other position with this button,
                        // such as 3, opens RespondActivity.
                        skipActivity(position == 1 ? AddSpringActivity.class : RespondActivity.class, null);
                        break;
                    default:
                        break;
                }
            }
        });
        // Registers only after the rows exist, so an incoming SpringBean always finds an entry at
        // index 1 to replace.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(SpringBean bean) {
        Log.e("AddLinkActivity", "describle====" + bean.getDescribe());
        // Replaces index 1 with a new add row built from the description, using CHANGE mode
        // instead of inserting.
        adapter.notifyOne(new LinkAddEntity(new LinkAddBean(bean.getDescribe())), 1, BaseEmptySectionAdapter.Change.CHANGE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in afterStart so the bus no longer holds this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
