/*
 * Edits a linkage rule as a swipeable list of rows, where trigger rows carry a ConditionBean and
 * respond rows carry an SbSbBean. initStart builds the adapter, seeds it with addDefault, makes
 * this activity its listener and registers with EventBus. Row taps are routed by row type to a
 * delay picker or to the device detail screen. Add buttons open AddSpringActivity for a result,
 * and onActivityResult turns the returned serialized lists into new rows. DataIFTTTBean events and
 * onNewIntent add rows, or replace the row whose index was stored on the bean as its click
 * position before the tap left this screen.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ixronex.library_base.view.AgeSelectPoup;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.AddSpringActivity;
import me.welvelor.hummingbird.activity.link.LinkDetailActivity;
import me.welvelor.hummingbird.activity.link.TimeSettingActivity;
import me.welvelor.hummingbird.activity.link.eventbean.EventFreshLinkTabBean;
import me.welvelor.hummingbird.activity.link.javabean.ClickTypeBean;
import me.welvelor.hummingbird.activity.link.javabean.LinkSceneBean;
import me.welvelor.hummingbird.activity.link.javabean.SbSbBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ConditionBean;
import me.welvelor.hummingbird.activity.link.javabean.up.CustomFieldsBean;
import me.welvelor.hummingbird.activity.link.javabean.up.CustomParamBean;
import me.welvelor.hummingbird.activity.link.javabean.up.DataIFTTTBean;
import me.welvelor.hummingbird.activity.link.javabean.up.IftttTasksBean;
import me.welvelor.hummingbird.activity.link.javabean.up.LinkDetailChageBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ParamsBean;
import me.welvelor.hummingbird.activity.link.javabean.up.TriggerParamsBean;
import me.welvelor.hummingbird.activity.link.linkdevices.LinkDeviceClickDetailActivity;
import me.welvelor.hummingbird.http.BaseHttpYZWActivity;
import me.welvelor.support.utils.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the adapter's item and delete callbacks, so the adapter reports row taps, add-button
 * taps and swipe deletes here.
 */
public class LinkDetailActivity2 extends BaseHttpYZWActivity implements
        LinkDetailTypeAdapter.LinkItemTypeListener,LinkDetailTypeAdapter.DeleteListener {

    @BindView(R.id.swiperv)
    SwipeMenuRecyclerView swiperv;
    /**
     * Holds the row list; every row change in this activity goes through its changeItemBean,
     * changeOrAddItemBean or notifyAddItemBean.
     */
    private LinkDetailTypeAdapter adapter;

    @Override
    protected int getContentId() {
        return R.layout.act_link_detail2;
    }

    @Override
    protected void initStart(Bundle saveBundle) {
        // hekrHttpActions comes from BaseHttpYZWActivity; the adapter is created before setAdapter
        // and before the listeners are attached.
        adapter = new LinkDetailTypeAdapter(swiperv, hekrHttpActions);
        setDefaultRecycle(swiperv);
        swiperv.setAdapter(adapter);
        adapter.addDefault();
        adapter.setmOnItemClickListener(this);
        adapter.setDeleteListener(this);
        // Registers so OnEvent receives DataIFTTTBean posts; greenrobot EventBus throws if the
        // same subscriber registers twice, and onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle saveBundle) {

    }


    @Override
    public void itemTypeClick(int type, LinkDetailTypeBean bean, int pos) {
        showToaster("itemTypeClick:type" + type + "Pos=" + pos);
        if (type == LinkDetailTypeBean.TYPE_CONTENT_RESPOND) {
            handleDiff(bean, pos);
        } else {
            handleSpring(bean, pos);
        }
    }

    private void handleSpring(LinkDetailTypeBean bean, int pos) {
        final ConditionBean conditionBean = bean.getConditionBean();
        // Stores the row index on the condition so a returned condition can replace the same row
        // through getClickPos in onNewIntent or OnEvent.
        conditionBean.setClickPos(pos);
        int click_Type = conditionBean.getClickTypeBean().getType_click();
        // TYPE_DEVICE opens device detail and TYPE_TIME_SETTING opens the time screen; 0 and any
        // other click type do nothing.
        switch (click_Type) {
            case ClickTypeBean.TYPE_DEVICE:
                showToaster("设备handleSpring");
                springClick(conditionBean);
                break;
            case ClickTypeBean.TYPE_TIME_SETTING:
                showToaster("设备定时");
                // A sticky post is kept by EventBus, so TimeSettingActivity can still receive the
                // condition when it registers after it has started.
                EventBus.getDefault().postSticky(new EventFreshLinkTabBean(conditionBean));
                skipActivity(TimeSettingActivity.class, setBundle("is_change", true));
                break;
            case 0:
                break;
        }
    }

    /**
     * 转到动作设备详情界面
     *
     * @param conditionBean
     */
    private void springClick(final ConditionBean conditionBean) {
        LinkDetailChageBean linkDetailChageBean = new LinkDetailChageBean(conditionBean);
        String devTid = conditionBean.getSubDevTid();
        //无子设备时使用主设备tid
        if (TextUtils.isEmpty(devTid)) {
            devTid = conditionBean.getDevTid();
        }
        linkDetailChageBean.setDevTid(devTid);
        // Opened with skipActivity rather than for a result; the isSpring flag marks this as the
        // trigger path, while handleDiff sends the respond path without it.
        skipActivity(LinkDeviceClickDetailActivity.class, setBundle("isSpring", true, "changeBean", linkDetailChageBean));
    }

    /**
     * Needs at least one ParamsBean: get(0) runs before the switch, so an empty params list throws
     * for every click type.
     */
    private void handleDiff(LinkDetailTypeBean bean, final int pos) {
        final SbSbBean sbSbBean = bean.getSbSbBean();
        int click_Type = sbSbBean.getClickTypeBean().getType_click();
        final ParamsBean paramSingle = sbSbBean.getParamsBean().get(0);
        switch (click_Type) {
            case ClickTypeBean.TYPE_AFTER:
                final AgeSelectPoup poup = new AgeSelectPoup(this);
                poup.setOnAgeSelectListener(new AgeSelectPoup.onAgeSelectListener() {
                    @Override
                    public void ageSelectListener(String age, String desc) {
                        // The chosen description is formatted into the same string resource for
                        // both the row text and the first param, the picked value is stored as its
                        // time, and row pos is redrawn.
                        sbSbBean.setDesc(String.format(getStr(R.string.respond_after_set_time_2), desc));
                        paramSingle.setTime(age);
                        paramSingle.setDescrible(String.format(getStr(R.string.respond_after_set_time_2), desc));
                        bean.setSbSbBean(sbSbBean);
                        adapter.changeItemBean(bean, pos);
                    }
                });
                poup.showPopWin(this);
                break;
            case ClickTypeBean.TYPE_DEVICE:
                LinkDetailChageBean chageBean = new LinkDetailChageBean(sbSbBean);
                ParamsBean paramsBean = sbSbBean.getParamsBean().get(0);
                // Uses the sub-device tid when it is set and falls back to the main device tid
                // when it is null or empty.
                String devTid = paramsBean.getSubDevTid();
                if (TextUtils.isEmpty(devTid)) {
                    devTid = paramsBean.getDevTid();
                }
                chageBean.setDevTid(devTid);
                // Records the row index on the bean; the REQUEST_CODE_CONTENT_LIST result branch
                // replaces the row at the returned bean's getClickPos.
                sbSbBean.setClickPos(pos);
                Bundle bundle = setBundle("changeBean", chageBean);
                Intent intent = new Intent(this, LinkDeviceClickDetailActivity.class);
                intent.putExtras(bundle);
                // This request code sends the result to the second branch of onActivityResult.
                startActivityForResult(intent, LinkDetailActivity.REQUEST_CODE_CONTENT_LIST);
                Log.e("handleDiff", JSONObject.toJSONString(sbSbBean));
                break;
        }
    }

    @Override
    public void itemChildTypeClick(int type, LinkDetailTypeBean bean, int pos, int viewId, View v) {
        if (pos == 0) {
            Intent intent = new Intent(this, AddSpringActivity.class);
            intent.putExtra("is_spring", false);
            startActivityForResult(intent, LinkDetailActivity.REQUEST_CODE_CONTETN);
        } else {
            Intent intent = new Intent(this, AddSpringActivity.class);
            intent.putExtra("is_spring", true);
            startActivityForResult(intent, LinkDetailActivity.REQUEST_CODE_HEDER);
        }

    }


    @OnClick({R.id.iv_back, R.id.tv_next, R.id.link_work_time})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                // Opens LinkEditMoreActivity with no extras.
                skipActivity(LinkEditMoreActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent is ignored; resultCode is not checked, so any returned data is used.
        if (data != null) {
            if (requestCode == LinkDetailActivity.REQUEST_CODE_CONTETN) {
                // Builds one respond row from all returned scene tasks: each task becomes a
                // ParamsBean and the descriptions are joined, each followed by a space, so "A" and
                // "B" give "A B ".
                SbSbBean sbSbBean = new SbSbBean();
                Bundle bundle = data.getExtras();
                // Unchecked cast; a missing list makes list.size() throw.
                List<LinkSceneBean.SceneTaskListBean> list = (List<LinkSceneBean.SceneTaskListBean>) bundle.getSerializable("sceneTaskListBeanList");
                List<ParamsBean> paramsBeans = new ArrayList<>();
                List<CustomParamBean> customParams = new ArrayList<>();
                String desc = "";
                for (int pos = 0; pos < list.size(); pos++) {
                    LinkSceneBean.SceneTaskListBean sceneTaskListBean = list.get(pos);
                    desc += sceneTaskListBean.getDesc() + " ";
                    // cmdArgs is round-tripped through JSON into a string map and each value
                    // parsed as an int, so {"power":"1"} becomes {"power":1}; a non-integer value
                    // throws NumberFormatException.
                    LinkedHashMap<String, String> jsonMap = JSON.parseObject(sceneTaskListBean.getCmdArgs().toJSONString(), new TypeReference<LinkedHashMap<String, String>>() {
                    });
                    ParamsBean ps_respond = new ParamsBean();
                    JSONObject jsonObject = new JSONObject();
                    for (Map.Entry<String, String> entry : jsonMap.entrySet()) {
                        jsonObject.put(entry.getKey(), Integer.parseInt(entry.getValue()));
                    }
                    ps_respond.setData(jsonObject);
                    ps_respond.setSubDevTid(sceneTaskListBean.getSubDevTid());
                    ps_respond.setDevTid(sceneTaskListBean.getDevTid());
                    ps_respond.setCtrlKey(sceneTaskListBean.getCtrlKey());
                    ps_respond.setDescrible(sceneTaskListBean.getDesc());
                    // A null or empty sub-device tid gives APPSEND, anything else APPSUBSEND; the
                    // row's own type is overwritten on each pass, so it ends with the last task's
                    // type.
                    if (sceneTaskListBean.getSubDevTid() == null || sceneTaskListBean.getSubDevTid().equals("")) {

                        sbSbBean.setType("APPSEND");
                        ps_respond.setType("APPSEND");
                    } else {
                        sbSbBean.setType("APPSUBSEND");
                        ps_respond.setType("APPSUBSEND");
                    }
                    LinkSceneBean.SceneTaskListBean.CustomParam customParam = sceneTaskListBean.getCustomParam();
                    // Every task needs a non-null CustomParam, or this line throws.
                    customParams.add(new CustomParamBean(customParam.getDevLogo(), customParam.getDevName(), customParam.getDevPpk()));
                    paramsBeans.add(ps_respond);
                }
                sbSbBean.setCustomParam(customParams);
                sbSbBean.setParamsBean(paramsBeans);
                // Runs after setType and setParamsBean, so the click type is computed from the
                // final values.
                sbSbBean.setClickTypeBean(new ClickTypeBean(sbSbBean.click_type()));
                sbSbBean.setDesc(desc);
                LinkDetailTypeBean linkDetailTypeBean = new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_RESPOND, sbSbBean);
                adapter.notifyAddItemBean(linkDetailTypeBean);
            } else if (requestCode == LinkDetailActivity.REQUEST_CODE_CONTENT_LIST) {
                Bundle bundle = data.getExtras();
                // A null bean adds nothing; otherwise it replaces the row index it carries.
                SbSbBean sbSbBean = (SbSbBean) bundle.getSerializable("sbSbBean");
                if (sbSbBean != null)
                    adapter.changeItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_RESPOND, sbSbBean), sbSbBean.getClickPos());
            } else {
                Bundle bundle = data.getExtras();
                // Unchecked cast of the trigger parameters chosen in the picker.
                List<TriggerParamsBean> triggerParamsBeanLists = (List<TriggerParamsBean>) bundle.getSerializable("spring");
                // Any other request code is the trigger picker. A null or empty trigger list adds
                // nothing.
                if (triggerParamsBeanLists == null || triggerParamsBeanLists.size() == 0) return;
                // Every task overwrites the same ConditionBean, so with several tasks the last
                // task's description, key, tids and custom fields win.
                List<LinkSceneBean.SceneTaskListBean> list = (List<LinkSceneBean.SceneTaskListBean>) bundle.getSerializable("sceneTaskListBeanList");
                ConditionBean conditionBean = new ConditionBean();
                List<TriggerParamsBean> triggerParamsBeanList = new ArrayList<>();
                conditionBean.setTriggerType("REPORT");
                // A null or empty task list adds no row even when trigger parameters were
                // returned.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        LinkSceneBean.SceneTaskListBean bean = list.get(i);
                        conditionBean.setConDesc(bean.getDesc());
                        conditionBean.setCtrlKey(bean.getCtrlKey());
                        conditionBean.setDevTid(bean.getDevTid());
                        conditionBean.setSubDevTid(bean.getSubDevTid());
                        if (bean.getSubDevTid() != null && !bean.getSubDevTid().equals("")) {
                        }
                        if (triggerParamsBeanLists != null && triggerParamsBeanLists.size() != 0) {
                            // The whole trigger list is appended once per task: 2 tasks with 3
                            // trigger params give 6 entries.
                            triggerParamsBeanList.addAll(triggerParamsBeanLists);
                        }
                        LinkSceneBean.SceneTaskListBean.CustomParam customParam = bean.getCustomParam();
                        conditionBean.setCustomFields(new CustomFieldsBean(customParam.getDevLogo(), customParam.getDevName(),
                                customParam.getDevPpk()));

                    }
                    conditionBean.setTriggerParams(triggerParamsBeanList);
                    // Uses the same click type value that OnEvent gives a condition whose devTid
                    // is not "time".
                    conditionBean.setClickTypeBean(new ClickTypeBean(3));
                    adapter.notifyAddItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_SPRING, conditionBean));
                }
            }
        }

    }

    @Subscribe
    public void OnEvent(DataIFTTTBean dataIFTTTBean) {
        if (dataIFTTTBean.getConditionBean() != null) {
            ConditionBean conditionBean = dataIFTTTBean.getConditionBean();
            conditionBean.setCtrlKey(dataIFTTTBean.getCtrlKey());
            conditionBean.setDevTid(dataIFTTTBean.getDevTid());
            conditionBean.setSubDevTid(dataIFTTTBean.getSubDevTid());
            // The click type is 4 when devTid equals "time" and 3 otherwise; a null devTid throws
            // here.
            conditionBean.setClickTypeBean(new ClickTypeBean(dataIFTTTBean.getDevTid().equals("time") ? 4 : 3));
            adapter.changeOrAddItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_SPRING, conditionBean), conditionBean.getClickPos());
        } else if (dataIFTTTBean.getIftttTasksBean() != null) {
            List<IftttTasksBean> iftttTasksBeanList = dataIFTTTBean.getIftttTasksBean();
            SbSbBean sbSbBean = new SbSbBean();
            String des = "";
            List<ParamsBean> paramsBeanList = new ArrayList<>();
            List<CustomParamBean> customParamBeanList = new ArrayList<>();
            for (int pos = 0; pos < iftttTasksBeanList.size(); pos++) {
                IftttTasksBean iftttTasksBean = iftttTasksBeanList.get(pos);
                paramsBeanList.add(iftttTasksBean.getParams());
                customParamBeanList.add(iftttTasksBean.getCustomParam());
                // Each description gets a leading space and the result is trimmed, so "A" and "B"
                // give " A B" and then "A B".
                des += " " + iftttTasksBean.getDesc();
            }
            sbSbBean.setParamsBean(paramsBeanList);
            // The row type comes from the first task's params, so an empty task list throws
            // IndexOutOfBoundsException.
            sbSbBean.setType(paramsBeanList.get(0).getType());
            sbSbBean.setClickTypeBean(new ClickTypeBean(sbSbBean.click_type()));
            sbSbBean.setDesc(des.trim());
            sbSbBean.setCustomParam(customParamBeanList);
            adapter.notifyAddItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_RESPOND, sbSbBean));
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Called when this activity instance receives a new Intent; a "condtion" extra replaces
        // the trigger row at its stored click position, and no extras does nothing.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            ConditionBean conditionBean = (ConditionBean) bundle.getSerializable("condtion");
            if (conditionBean != null)
                adapter.changeItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_SPRING, conditionBean), conditionBean.getClickPos());

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initStart so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean delete(LinkDetailTypeBean linkDetailTypeBean, int position) {
        return true;
    }
}
