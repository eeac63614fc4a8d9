/*
 * Edits a new or existing linkage rule held in a LinkDataListBean taken from the "link" bundle
 * entry. The rule's rows are loaded into the adapter through the base class's toResultBean2. The
 * base class reports picked triggers and responses through SpringResult and RespondResult, which
 * add a row or replace the given position. Header controls edit the rule's condition logic and
 * work time. Going back compares the serialized rows with the adapter's original data and offers
 * to save. Saving requires rows of both checked types before upLinkData runs, and EventBus
 * handlers apply name and push changes or close the screen.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.ixronex.library_base.utils.SpanUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.eventbean.EventChangeBean;
import me.welvelor.hummingbird.activity.link.javabean.up.PushMsgBean;
import me.welvelor.hummingbird.ui.LinkTimePopu;
import me.welvelor.hummingbird.ui.SpringChangePopu;

import org.greenrobot.eventbus.Subscribe;

public class LinkDetailHandleActivity extends BaseLinkHandleActivity implements
        LinkDetailTypeAdapter.LinkItemTypeListener, LinkDetailTypeAdapter.DeleteListener {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.link_work_time)
    TextView link_work_time;
    @BindView(R.id.swiperv)
    SwipeMenuRecyclerView swiperv;

    private LinkDetailTypeAdapter adapter;
    /**
     * Initial week text passed to LinkTimePopu; replaced by the rule's description in initUiData
     * and by the picker's cron_week after each selection.
     */
    private String cron_week_init = "每天";
    private String cron_time;

    /**
     * The rule being edited; initData leaves it non-null, and the popups, save and the
     * more-settings screen all read or change it.
     */
    private LinkDataListBean linkDataListBean;

    @Override
    protected int getContentId() {
        return R.layout.act_link_detail2;
    }

    @Override
    protected void initStart(Bundle saveBundle) {
        adapter = new LinkDetailTypeAdapter(swiperv, hekrHttpActions);
        setDefaultRecycle(swiperv);
        swiperv.setAdapter(adapter);
        adapter.addDefault();
        adapter.setmOnItemClickListener(this);
        adapter.setDeleteListener(this);

    }

    @Override
    protected void initData(Bundle saveBundle) {
        // Expects a non-null bundle; a missing "link" entry starts an empty rule instead of
        // loading rows.
        linkDataListBean = (LinkDataListBean) saveBundle.getSerializable("link");
        if (linkDataListBean != null) {
            initUiData(linkDataListBean);
        } else {
            linkDataListBean = new LinkDataListBean();
        }
    }

    private void initUiData(LinkDataListBean linkDataListBean) {
        cron_week_init = linkDataListBean.getDesc();
        tv_title.setText(linkDataListBean.getRuleName());
        String desc = linkDataListBean.getDesc();
        // A null or empty description falls back to the same default text as cron_week_init, but
        // cron_week_init itself keeps the raw value.
        desc = (desc == null || desc.isEmpty()) ? "每天" : desc;
        link_work_time.setText(SpanUtils.initDefaultSpan(String.format("工作时间段\n%s", desc)));
        toResultBean2(adapter, linkDataListBean);
    }

    @Override
    protected String getUpLinkData() {
        // Returns null in this activity.
        return null;
    }


    @Override
    public void SpringResult(int requestCode, LinkDetailTypeBean linkDetailTypeBean, int position, boolean isAdd) {
        adapter.changeOrAddItemBean(linkDetailTypeBean, position);
    }

    @Override
    public void RespondResult(int requestCode, LinkDetailTypeBean linkDetailTypeBean, int position, boolean isAdd) {
        adapter.changeOrAddItemBean(linkDetailTypeBean, position);
    }


    @Override//点击子项
    public void itemTypeClick(int type, LinkDetailTypeBean bean, int pos) {
        // Type 35 rows go to handleRespondClick and all others to handleSpringClick; any exception
        // is caught and turned into a toast, so a row with missing data doesn't close the screen.
        if (type == 35) {
            try {
                handleRespondClick(bean, pos);
            } catch (Exception e) {
                showToaster("未知的执行条件");
            }
        } else {
            try {
                handleSpringClick(bean, pos, 0);
            } catch (Exception e) {
                showToaster("未知的触发条件");
            }
        }
    }

    @Override
    public void itemChildTypeClick(int type, LinkDetailTypeBean bean, int pos, int viewId, View v) {
        if (viewId == R.id.item_tv_add) {
            switch (pos) {//按扭添加
                case 0:
                    makeLinkOrSpring(false, 0, false);
                    break;
                default:
                    // Another position's add button uses false as the last argument when the
                    // adapter reports 0 for type 34. Otherwise it shows showSpringAddError when
                    // isCheckTime is true, or passes true.
                    if (adapter.getMapTypePosition(34) == 0) {
                        makeLinkOrSpring(true, 0, false);
                    } else {
                        if (adapter.isCheckTime()) {
                            showSpringAddError();
                        } else
                            makeLinkOrSpring(true, 0, true);
                    }
                    break;
            }
        } else {
            // A tap on any other child view at position 0 does nothing; other positions open the
            // logic picker anchored to that view.
            if (pos != 0) {
                showSpringPopu(v);
            }
        }
    }

    private void showSpringPopu(View v) {
        // The picker starts from the rule's current logic; its result is stored on the rule and
        // pushed to the adapter's trigger rows.
        SpringChangePopu popu = new SpringChangePopu(this, linkDataListBean.getConditionLogic());
        popu.setResultListener(new SpringChangePopu.ResultListener() {
            @Override
            public void result(String springType) {
                linkDataListBean.setConditionLogic(springType);
                adapter.changeSpringItemBean(springType);
            }
        });
        popu.showAsDropDown(v);
    }

    @Override
    public boolean delete(LinkDetailTypeBean linkDetailTypeBean, int position) {
        return true;
    }

    @OnClick({R.id.iv_back, R.id.tv_next, R.id.link_work_time, R.id.tv_save})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                backLast();
                break;
            case R.id.tv_save://保存联动
                saveLink();
                break;
            case R.id.tv_next://更多设置
                skipActivity(LinkEditMoreActivity.class, setBundle("link", linkDataListBean));
                break;
            case R.id.link_work_time://工作时间段
                // Opens with the rule's cron expression and the last week text; a selection
                // updates the label, its tag, the rule's cron and description, and cron_week_init
                // for the next opening.
                final LinkTimePopu dialog = new LinkTimePopu(this, linkDataListBean.getCronExpr(), cron_week_init);
                dialog.addOnSelectListener(new LinkTimePopu.OnSelectListener() {
                    @Override
                    public void select(String start, String end, String cron, String cron_week, String desc) {
                        link_work_time.setText(SpanUtils
                                .initDefaultSpan(String.format(getResources().getString(R.string.link_work_time_replace), desc)));
                        link_work_time.setTag(desc);
                        linkDataListBean.setCronExpr(cron);
                        linkDataListBean.setDesc(desc);
                        cron_week_init = cron_week;
                        dialog.dismissAS();
                    }
                });
                dialog.showAs(Gravity.BOTTOM);
                break;
        }
    }

    private void backLast() {
        // Only the serialized row list is compared with the adapter's original data; when they
        // differ a save-or-leave dialog is shown, otherwise the activity just finishes.
        boolean isChange = (!JSONArray.toJSONString(adapter.getmLinkDetailTypeBeanList()).equals(adapter.getOriginData()));
        if (isChange) {   //两个对比看是否有做修改
            Dialog dialog = new AlertDialog.Builder(LinkDetailHandleActivity.this)
                    .setTitle(R.string.app_name)
                    .setMessage("是否保存当前联动编辑？")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveLink();
                        }
                    })
                    .setNegativeButton("离开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .create();
            dialog.show();
        } else {
            finish();
        }
    }

    private void saveLink() {
        // A count of 0 for a type is treated as having no such rows; type 35 is checked before 34,
        // and only when both pass is the rule uploaded.
        if (adapter.getMapTypePosition(35) == 0) {
            showToaster("请完善响应条件");
        } else if (adapter.getMapTypePosition(34) == 0) {
            showToaster("请完善触发条件");
        } else {
            // The is_up flag from the launching Intent defaults to false when absent.
            upLinkData(adapter.getmLinkDetailTypeBeanList(), linkDataListBean.gotAddLinkDataBean(), getIntent().getBooleanExtra("is_up", false), linkDataListBean);     //新增修改联动
        }
    }

    @Subscribe
    public void OnExit(EventChangeBean bean) {
        // Only an event of type -100 closes this screen.
        if (bean.getType() == -100) {
            finish();
        }
    }

    @Subscribe
    public void OnEventEdit(EidtMoreChangeBean bean) {
        String link_name = bean.getLink_name();
        PushMsgBean pushMsgBean = bean.getPushMsgBean();
        // An empty name keeps the current title, and a null push setting keeps the current one.
        if (!TextUtils.isEmpty(link_name)) {
            linkDataListBean.setRuleName(link_name);//联动名字
            tv_title.setText(link_name);
        }
        if (pushMsgBean != null) {
            linkDataListBean.setPushMsg(pushMsgBean);
        }
    }

}
