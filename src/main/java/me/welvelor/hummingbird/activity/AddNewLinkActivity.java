/*
 * Builds a linkage rule on screen. A header shows the trigger, held as a SpringBean, with buttons
 * to add or change it. The list below holds responses that can be swiped away, dragged to reorder
 * and tapped to edit. Other screens report back through EventBus: SpringBean events set the
 * trigger or add a response, and a sticky LinkNewBean either loads an existing rule into the
 * header or refreshes a response. handleHeader caches the header views that the event handlers
 * write to, and the adapter keeps the current spring bean that the trigger click reads back.
 */
package me.welvelor.hummingbird.activity;

import android.os.Bundle;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixronex.library_base.ui.BaseTitleRvFreshActivity;
import com.ixronex.library_base.utils.SpanUtils;
import com.ixronex.library_base.view.AgeSelectPoup;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.AddSpringActivity;
import me.welvelor.hummingbird.activity.link.RespondActivity;
import me.welvelor.hummingbird.activity.link.TimeSettingActivity;
import me.welvelor.hummingbird.activity.link.adapter.AddNewLinkAdapter;
import me.welvelor.hummingbird.activity.link.eventbean.SpringBean;
import me.welvelor.hummingbird.activity.link.javabean.ClickTypeBean;
import me.welvelor.hummingbird.activity.link.javabean.LinkNewBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ConditionBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddNewLinkActivity extends
        BaseTitleRvFreshActivity<AddNewLinkAdapter, LinkNewBean> implements View.OnClickListener {

    private View header_view;
    private View foot_view;

    private TextView link_tv_add_spring;
    private TextView link_tv_add_respond;
    private TextView link_tv_empty;
    private LinearLayout link_ll_content;
    private TextView link_tv_content;
    private EditText link_et_name;


    @Override
    protected AddNewLinkAdapter creatAdapter() {
        return new AddNewLinkAdapter(testData);
    }

    @Override
    protected void afterStart(Bundle savedInstanceState) {
        setTv_tile(getStr(R.string.link_add_new));
        setTv_nextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, getStr(R.string.restore));
        //初始化recycle
        initRecycle(savedInstanceState);

        // Registration comes after initRecycle because any pending sticky LinkNewBean is delivered
        // during register(). Its handler writes to header views that handleHeader must already
        // have found.
        EventBus.getDefault().register(this);

    }

    private void initRecycle(Bundle savedInstanceState) {

        // 1.开启拖拽功能：
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        // The same ItemTouchHelper is later passed to enableDragItem, so one helper serves both
        // swipe and drag.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        // 设置侧滑的方向
        itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        itemTouchHelper.attachToRecyclerView(baseRecyview);
        //滑动删除
        adapter.enableSwipeItem();
        //拖拽
        adapter.enableDragItem(itemTouchHelper);

        // 2.处理headview and FooterView
        header_view = getLayoutView(R.layout.link_new_header);
        adapter.addHeaderView(handleHeader(header_view));

        foot_view = getLayoutView(R.layout.foot_add_link);
        adapter.addFooterView(foot_view);
        //开启空视图
        adapter.setEmptyView(getLayoutView(R.layout.link_empty));
        // Keeps the header and footer visible while the empty view shows, so the trigger controls
        // stay reachable when there are no responses.
        adapter.setHeaderFooterEmpty(true, true);
        // 3.RV Item事件
        baseRecyview.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                int view_id = view.getId();
                switch (view_id) {
                    case R.id.item_link_tv_content:
                        // Here adapter is the listener's parameter, which shadows the activity
                        // field. The cast assumes each row item is a LinkNewBean.
                        LinkNewBean linkNewBean = (LinkNewBean) adapter.getData().get(position);
                        handleDiff(linkNewBean);
                        break;
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemLongClick(adapter, view, position);
                showToaster("pos=" + position);
            }
        });
    }

    @Override
    protected void getData(Bundle savedInstanceState) {

    }

    /**
     * 处理回应里面点击 里面里面的内容
     */
    private void handleDiff(LinkNewBean linkNewBean) {
        // A response without a click type has nothing to edit and is ignored. Only type 1 has an
        // action below; any other type does nothing.
        if (linkNewBean.getClickTypeBean() == null) {
            return;
        }
        int type_click = linkNewBean.getClickTypeBean().getType_click();
        switch (type_click) {
            case 1://设置弹窗
                AgeSelectPoup ageSelectPoup = new AgeSelectPoup(this);
                ageSelectPoup.setOnAgeSelectListener(new AgeSelectPoup.onAgeSelectListener
                        () {

                    @Override
                    public void ageSelectListener(String number, String desc) {
                        // The chosen description fills the after-time template, and the adapter is
                        // told this bean changed so its row redraws.
                        linkNewBean.setDescribe(String.format(getStr(R.string
                                .respond_after_set_time), desc));
                        adapter.notifyChange(linkNewBean);
                    }
                });
                ageSelectPoup.showPopWin(this);
                break;
        }
    }

    /**
     * 处理header的View
     */
    private View handleHeader(View header) {
        // These views are kept in fields because the click and event handlers update them after
        // the header is attached.
        link_tv_add_spring = (TextView) header.findViewById(R.id.link_tv_add_spring);
        link_tv_add_spring.setOnClickListener(this);

        link_tv_add_respond = (TextView) header.findViewById(R.id.link_tv_add_respond);
        link_tv_add_respond.setOnClickListener(this);

        link_ll_content = (LinearLayout) header.findViewById(R.id.link_ll_content);
        link_ll_content.setOnClickListener(this);

        link_tv_empty = (TextView) header.findViewById(R.id.link_tv_empty);

        link_tv_content = (TextView) header.findViewById(R.id.link_tv_content);

        link_et_name = (EditText) header.findViewById(R.id.link_et_name);
        return header;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.link_tv_add_spring: //添加触发
                skipActivity(AddSpringActivity.class, null);
                break;
            case R.id.link_ll_content:
                // Reads the spring bean stored by onEvent. Only a trigger whose content click type
                // is 1 opens the time setting screen.
                SpringBean springBean = adapter.getSpringBean();
                int type_click = springBean.getContentBean().getType_click();
                switch (type_click) {
                    case 1: //时间设置
                        // Posted sticky so the time setting screen, which registers after it
                        // starts, still receives the bean it is meant to change.
                        EventBus.getDefault().postSticky(springBean);
                        skipActivity(TimeSettingActivity.class, setBundle("is_change", true));
                        break;
                }
                break;
            case R.id.link_tv_add_respond:
                skipActivity(RespondActivity.class, null);
                break;
        }
    }

    @Override
    protected void Click(BaseQuickAdapter baseQuickAdapter, View view, int postion, LinkNewBean linkNewBean) {
        super.Click(baseQuickAdapter, view, postion, linkNewBean);

    }


    @Subscribe
    public void onEvent(SpringBean springBean) {

        // A value of 0 sets or replaces the trigger in the header, and 1 turns the description
        // into a new response row. Other values are ignored.
        int type_change = springBean.getType_change();
        switch (type_change) {
            case 0:  //内容回调,添加
                link_ll_content.setVisibility(View.VISIBLE);
                link_tv_empty.setVisibility(View.GONE);
                link_tv_content.setText(SpanUtils.initDefaultSpan(springBean.getDescribe()));
                link_tv_add_spring.setText("修改");
                // Stored in the adapter so a later tap on the trigger area can reopen it with its
                // settings.
                adapter.setSpringBean(springBean);
                break;
            case 1:
                // Only the description is carried over into the new response bean.
                LinkNewBean linkNewBean = new LinkNewBean();
                linkNewBean.setDescribe(springBean.getDescribe());
                adapter.notifyFresh(linkNewBean);
                break;
        }
    }

    @Subscribe(sticky = true)
    public void OnEvent(LinkNewBean linkNewBean) {
        // A bean with a click type is a response to refresh in the list; types 1 to 3 are handled
        // and others are ignored. A bean without one is a saved rule to load into the header.
        if (linkNewBean.getClickTypeBean() != null) {
            switch (linkNewBean.getClickTypeBean().getType_click()) {
                case 1:
                    adapter.notifyFresh(linkNewBean);
                    break;
                case 2:
                    adapter.notifyFresh(linkNewBean);
                    break;
                case 3:
                    adapter.notifyFresh(linkNewBean);
                    break;
            }
        } else {
            initViewData(linkNewBean);
        }

    }

    /**
     * 初始化数据
     */
    private void initViewData(LinkNewBean linkNewBean) {
        setTv_tile(linkNewBean.getRuleName());
        link_et_name.setText(linkNewBean.getRuleName());
        ConditionBean condition = linkNewBean.getCondition();
        // devTid must not be null here. The exact value "time" marks a timed trigger and gets
        // click type 1. Any other value is described as a firmware device and gets click type 3.
        if (linkNewBean.getDevTid().equals("time")) {
            link_tv_content.setText(SpanUtils.initDefaultSpan(String.format(getStr(R.string
                    .link_item_time_replace), "定时设备", condition.getConDesc())));
            linkNewBean.setClickTypeBean(new ClickTypeBean(1));
        } else {
            link_tv_content.setText(SpanUtils.initDefaultSpan(String.format(getStr(R.string
                    .link_item_time_replace), "固件设备", condition.getConDesc())));
            linkNewBean.setClickTypeBean(new ClickTypeBean(3));
        }

        // Same visibility switch as onEvent type 0: it shows the loaded trigger instead of the
        // empty label.
        link_ll_content.setVisibility(View.VISIBLE);
        link_tv_empty.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register() in afterStart so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}
