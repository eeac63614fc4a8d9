/*
 * A base Android activity that gathers the triggers ("spring") and actions ("respond") of a
 * linkage rule and hands each one, wrapped in a LinkDetailTypeBean, to the LinkHandleListener
 * callbacks SpringResult and RespondResult. Entries arrive from three places: DataIFTTTBean events
 * on EventBus, extras delivered to onNewIntent, and results from the picker and editor screens in
 * onActivityResult. The click handlers reopen an editor for an existing entry and store its list
 * position inside the bean, so the returning result can be matched back to that entry. upLinkData
 * flattens the entries into condition and task lists and creates or updates the rule over HTTP.
 * toResultBean and toResultBean2 do the reverse and rebuild display entries from a loaded rule.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ixronex.library_base.view.AgeSelectPoup;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.AddSpringActivity;
import me.welvelor.hummingbird.activity.link.LinkDetailActivity;
import me.welvelor.hummingbird.activity.link.TimeSettingActivity;
import me.welvelor.hummingbird.activity.link.eventbean.EventChangeBean;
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
import me.welvelor.hummingbird.activity.link.javabean.up.SbUtils;
import me.welvelor.hummingbird.activity.link.javabean.up.TriggerParamsBean;
import me.welvelor.hummingbird.activity.link.linkdevices.LinkDeviceClickDetailActivity;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.http.BaseHttpYZWActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseLinkHandleActivity extends BaseHttpYZWActivity implements LinkHandleListener {
    //触发
    public static final int SPRING_DEVICES = 547;
    public static final int SPRING_TIME = 548;
    public static final int SPRING_ALL = 552;
    //执行
    public static final int RESPOND_AFTER = 549;
    public static final int RESPOND_SCENE = 550;
    public static final int RESPOND_DEVICES = 551;
    public static final int RESPOND_AS = 553;
    public static final int RESPOND_ALL = 560;
    public static final int REQUEST_CODE_IRDA = 565;

    /**
     * Compared against the result code, not the request code, in onActivityResult to pick the
     * branch for YS device actions.
     */
    public static final int YS_DEVICE = 561;
    /**
     * Static, so one list is shared by every instance of every subclass. It is cleared in both
     * onCreate and onDestroy, so opening a second such screen, or destroying one, empties whatever
     * another screen had put in it.
     */
    public static List<String> fileters_multy = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Cleared before super.onCreate, so anything added while the superclass sets up the screen
        // survives.
        fileters_multy.clear();
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy must stay paired. OnEvent is the
        // @Subscribe method, and it is what lets EventBus accept this class as a subscriber at
        // all.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fileters_multy.clear();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void OnEvent(DataIFTTTBean event) {
        if (event.getConditionBean() != null) {
            ConditionBean conditionBean = event.getConditionBean();
            conditionBean.setCtrlKey(event.getCtrlKey());
            conditionBean.setDevTid(event.getDevTid());
            conditionBean.setSubDevTid(event.getSubDevTid());
            // A devTid equal to "time" marks a clock trigger and gets click type 4; any other
            // device gets 3. devTid must be non-null because equals is called on it.
            conditionBean.setClickTypeBean(new ClickTypeBean(event.getDevTid().equals("time") ? 4 : 3));
            conditionBean.setType("CLOCKTIME");

            // Decides the final type. Example: devTid "time" gives CLOCKTIME; devTid "abc" with
            // subDevTid "s1" gives APPSUBSEND; devTid "abc" with subDevTid null or "" gives
            // APPSEND.
            if (event.getDevTid().equals("time"))
                conditionBean.setType("CLOCKTIME");
            else {
                if (event.getSubDevTid() != null && !event.getSubDevTid().equals("")) {
                    conditionBean.setType("APPSUBSEND");
                } else conditionBean.setType("APPSEND");
            }
            // Passes the condition's own click position, so the listener can match the result to
            // the entry that was being edited.
            SpringResult(BaseLinkHandleActivity.SPRING_ALL, new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_SPRING, conditionBean), conditionBean.getClickPos(), false);
        }
        else if(event.getIftttTasksBean()!=null){
            // Merges every task in the event into one action entry that holds parallel lists of
            // params and custom params.
            List<IftttTasksBean> iftttTasksBeanList = event.getIftttTasksBean();
            SbSbBean sbSbBean = new SbSbBean();
            String des = "";
            List<ParamsBean> paramsBeanList = new ArrayList<>();
            List<CustomParamBean> customParamBeanList = new ArrayList<>();
            for (int pos = 0; pos < iftttTasksBeanList.size(); pos++) {
                IftttTasksBean iftttTasksBean = iftttTasksBeanList.get(pos);
                paramsBeanList.add(iftttTasksBean.getParams());
                customParamBeanList.add(iftttTasksBean.getCustomParam());
                // Each description is prefixed with a space, and the leading space is trimmed at
                // the end. Example: descriptions "A" and "B" give " A B", stored as "A B".
                des = des + " " + iftttTasksBean.getDesc();
            }
            sbSbBean.setParamsBean(paramsBeanList);
            // The group's type comes from the first task's params, so the list must contain at
            // least one task.
            sbSbBean.setType(paramsBeanList.get(0).getType());
            sbSbBean.setClickTypeBean(new ClickTypeBean(sbSbBean.click_type()));
            sbSbBean.setDesc(des.trim());
            sbSbBean.setCustomParam(customParamBeanList);
            // Uses position -1 and true as the last flag, unlike the condition branch, which
            // passes the stored click position and false.
            RespondResult(BaseLinkHandleActivity.RESPOND_ALL, new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_RESPOND, sbSbBean), - 1, true);
        }
    }

    /*
    单独添加触发条件的时候的回调
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when the screen is brought back with a new Intent. A Serializable ConditionBean
        // under the key "condtion" is delivered as a device trigger.
        Bundle b = intent.getExtras();
        if (b != null) {
            ConditionBean conditionBean = (ConditionBean) b.getSerializable("condtion");
            if (conditionBean != null) {
                SpringResult(BaseLinkHandleActivity.SPRING_DEVICES, new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_SPRING, conditionBean), conditionBean.getClickPos(),
                        false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no Intent is ignored, whatever the request or result code.
        if (data != null) {
            if (requestCode == LinkDetailActivity.REQUEST_CODE_CONTETN) {
                // The YS branch is chosen by the result code and reads SceneBean tasks. The branch
                // below reads LinkSceneBean tasks from the same extra key.
                if (resultCode == BaseLinkHandleActivity.YS_DEVICE) {
                    //执行的是萤石的情况
                    Bundle bundle = data.getExtras();
                    List<SceneBean.SceneTaskListBean> sceneTask = (List<SceneBean.SceneTaskListBean>) bundle.getSerializable("sceneTaskListBeanList");
                    if (sceneTask != null && !sceneTask.isEmpty()) {
                        // Reuses the bean stashed by the TYPE_YSDEVICE click, so its stored click
                        // position is kept. SbUtils.clean afterwards drops the stash once the
                        // result has been delivered.
                        SbSbBean sbSbBean = SbUtils.getSbSbBean();
                        List<ParamsBean> paramsBeans = new ArrayList<>();
                        List<CustomParamBean> customParams = new ArrayList<>();
                        String desc = "";
                        for (int pos = 0; pos < sceneTask.size(); pos++) {
                            SceneBean.SceneTaskListBean bean = sceneTask.get(pos);
                            ParamsBean ps_respond = new ParamsBean();
                            // Descriptions are joined with a trailing space and not trimmed.
                            // Example: "A" and "B" give "A B ".
                            desc = desc + bean.getDesc() + " ";
                            ps_respond.setCtrlKey(bean.getCtrlKey());
                            ps_respond.setDescrible(bean.getDesc());
                            ps_respond.setDevTid(bean.getDevTid());
                            ps_respond.setFunction(bean.getFunction());
                            // Every task and the group itself get the type THIRD_SEND.
                            sbSbBean.setType("THIRD_SEND");
                            ps_respond.setType("THIRD_SEND");
                            SceneBean.SceneTaskListBean.CustomParam customParam = bean.getCustomParam();
                            // The custom param of each task must be non-null, because its logo and
                            // name are read directly.
                            customParams.add(new CustomParamBean(customParam.getDevLogo(), customParam.getDevName()));
                            paramsBeans.add(ps_respond);
                        }
                        sbSbBean.setCustomParam(customParams);
                        sbSbBean.setParamsBean(paramsBeans);
                        sbSbBean.setClickTypeBean(new ClickTypeBean(sbSbBean.click_type()));
                        sbSbBean.setDesc(desc);
                        LinkDetailTypeBean linkDetailTypeBean = new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_RESPOND, sbSbBean);
                        // Sends the position stored when the click started the editor, so the
                        // edited entry can be replaced rather than added.
                        RespondResult(BaseLinkHandleActivity.RESPOND_DEVICES, linkDetailTypeBean,
                                sbSbBean.getClickPos(), false);
                        SbUtils.clean();
                    }
                } else {
                    SbSbBean sbSbBean = new SbSbBean();
                    Bundle bundle = data.getExtras();
                    // This path expects the extras to hold the task list, because the list is used
                    // without a null check.
                    List<LinkSceneBean.SceneTaskListBean> list = (List<LinkSceneBean.SceneTaskListBean>) bundle.getSerializable("sceneTaskListBeanList");
                    //执行并且绑定respond的条件
                    List<ParamsBean> paramsBeans = new ArrayList<>();
                    List<CustomParamBean> customParams = new ArrayList<>();
                    String desc = "";
                    for (int pos = 0; pos < list.size(); pos++) {
                        LinkSceneBean.SceneTaskListBean sceneTaskListBean = list.get(pos);
                        desc = desc + sceneTaskListBean.getDesc() + " ";
                        LinkedHashMap<String, String> jsonMap;
                        // Turns the command args into a JSON string and parses it back into an
                        // ordered string map, so that each value can be retyped below while key
                        // order is kept.
                        jsonMap = JSON.parseObject(sceneTaskListBean.getCmdArgs().toJSONString(), new TypeReference<LinkedHashMap<String, String>>() {
                        });
                        ParamsBean ps_respond = new ParamsBean();
                        JSONObject jsonObject = new JSONObject();
                        // Values that parse as integers are stored as numbers; anything else is
                        // stored as it came. Example: {"power":"1","mode":"auto"} becomes
                        // {"power":1,"mode":"auto"}.
                        for (Map.Entry<String, String> entry : jsonMap.entrySet()) {
                            try {
                                jsonObject.put(entry.getKey(), Integer.valueOf(entry.getValue()));
                            } catch (Exception e) {
                                jsonObject.put(entry.getKey(), entry.getValue());
                            }
                        }
                        ps_respond.setData(jsonObject);
                        ps_respond.setSubDevTid(sceneTaskListBean.getSubDevTid());
                        ps_respond.setDevTid(sceneTaskListBean.getDevTid());
                        ps_respond.setCtrlKey(sceneTaskListBean.getCtrlKey());
                        ps_respond.setDescrible(sceneTaskListBean.getDesc());
                        ps_respond.setTypeId(sceneTaskListBean.getTypeId());
                        // A non-empty sub-device id makes the task APPSUBSEND, otherwise APPSEND.
                        // The group type is set on every pass, so the last task decides it.
                        if (sceneTaskListBean.getSubDevTid() != null && !sceneTaskListBean.getSubDevTid().equals("")) {
                            sbSbBean.setType("APPSUBSEND");
                            ps_respond.setType("APPSUBSEND");
                        } else {
                            sbSbBean.setType("APPSEND");
                            ps_respond.setType("APPSEND");
                        }
                        LinkSceneBean.SceneTaskListBean.CustomParam customParam = sceneTaskListBean.getCustomParam();
                        // Each task keeps its own custom param (logo, name, ppk, mid) at the same
                        // index as its ParamsBean.
                        customParams.add(new CustomParamBean(customParam.getDevLogo(), customParam.getDevName(),
                                customParam.getDevPpk(), customParam.getMid()));
                        paramsBeans.add(ps_respond);
                    }
                    sbSbBean.setCustomParam(customParams);
                    sbSbBean.setParamsBean(paramsBeans);
                    sbSbBean.setClickTypeBean(new ClickTypeBean(sbSbBean.click_type()));
                    sbSbBean.setDesc(desc);
                    LinkDetailTypeBean linkDetailTypeBean = new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_RESPOND, sbSbBean);
                    // Passes -1 as the position instead of a stored click position.
                    RespondResult(BaseLinkHandleActivity.RESPOND_DEVICES, linkDetailTypeBean, -1, false);
                }
            } else if (requestCode == LinkDetailActivity.REQUEST_CODE_CONTENT_LIST) {
                Bundle bundle = data.getExtras();
                SbSbBean sbSbBean = (SbSbBean) bundle.getSerializable("sbSbBean");
                if (sbSbBean != null){
                    RespondResult(BaseLinkHandleActivity.RESPOND_DEVICES, new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_RESPOND, sbSbBean),
                            sbSbBean.getClickPos(), true);
                }
            } else {
                Bundle bundle = data.getExtras();
                // Reached for any other request code. The "spring" list carries the trigger params
                // picked for a device.
                List<TriggerParamsBean> triggerParamsBeanLists = (List<TriggerParamsBean>) bundle.getSerializable("spring");//单独添加触发的时候

                // Runs only when a non-empty "spring" list is present.
                if (triggerParamsBeanLists != null && triggerParamsBeanLists.size() != 0) {
                    List<LinkSceneBean.SceneTaskListBean> list = (List<LinkSceneBean.SceneTaskListBean>) bundle.getSerializable("sceneTaskListBeanList");
                    // Builds a single condition with trigger type REPORT from the picked device
                    // entries and the picked trigger params.
                    ConditionBean conditionBean = new ConditionBean();
                    List<TriggerParamsBean> triggerParamsBeanList = new ArrayList<>();
                    conditionBean.setTriggerType("REPORT");
                    // Without a device list nothing is delivered, even when trigger params are
                    // present.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            LinkSceneBean.SceneTaskListBean bean = list.get(i);
                            conditionBean.setConDesc(bean.getDesc());
                            conditionBean.setCtrlKey(bean.getCtrlKey());
                            conditionBean.setDevTid(bean.getDevTid());
                            conditionBean.setSubDevTid(bean.getSubDevTid());
                            if (bean.getSubDevTid() != null && !bean.getSubDevTid().equals("")) {
                                conditionBean.setType("APPSUBSEND");
                            } else conditionBean.setType("APPSEND");
                            if (triggerParamsBeanLists != null && triggerParamsBeanLists.size() != 0) {
                                triggerParamsBeanList.addAll(triggerParamsBeanLists);
                            }
                            LinkSceneBean.SceneTaskListBean.CustomParam customParam = bean.getCustomParam();
                            // Device display fields go into CustomFieldsBean, the condition's
                            // counterpart of the action's CustomParamBean.
                            conditionBean.setCustomFields(new CustomFieldsBean(customParam.getDevLogo(), customParam.getDevName(),
                                    customParam.getDevPpk(), customParam.getMid()));
                        }
                        conditionBean.setTriggerParams(triggerParamsBeanList);
                        // Click type 3 is the same value OnEvent gives non-clock device triggers.
                        conditionBean.setClickTypeBean(new ClickTypeBean(3));
                        SpringResult(BaseLinkHandleActivity.SPRING_DEVICES, new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_SPRING, conditionBean), -1, true);
                    }
                }
            }
        }
    }


    /**
     * 生成联动
     */
    public void makeLinkOrSpring(boolean isSpring, int actType, boolean isOnlyDevice) {
        Intent intent = new Intent(BaseLinkHandleActivity.this, AddSpringActivity.class);
        intent.putExtra("is_spring", isSpring);
        intent.putExtra("act_type", actType);
        if (isSpring) {
            intent.putExtra("isOnlyDevice", isOnlyDevice);
        }
        startActivityForResult(intent, isSpring ? LinkDetailActivity.REQUEST_CODE_HEDER : LinkDetailActivity.REQUEST_CODE_CONTETN);
    }


    public void handleRespondClick(LinkDetailTypeBean bean, int position) {
        final SbSbBean sbSbBean = bean.getSbSbBean();
        // The click type stored in the bean decides which editor opens.
        int click_Type = sbSbBean.gotClickTypeBean().getType_click();
        List<ParamsBean> paramsBeans = sbSbBean.getParamsBean();
        // The first params entry supplies the delay time and the YS task fields used below.
        final ParamsBean paramSingle = paramsBeans.get(0);
        switch (click_Type) {
            case ClickTypeBean.TYPE_AFTER:
                AgeSelectPoup poup = new AgeSelectPoup(this);
                // The delay is stored as a string and must parse as an integer to seed the picker.
                poup.initCurrenterInfo(Integer.parseInt(paramSingle.getTime()));
                poup.setOnAgeSelectListener(new AgeSelectPoup.onAgeSelectListener() {
                    @Override
                    public void ageSelectListener(String age, String desc) {
                        // On selection, the group description and the param description get the
                        // same formatted text, and the time is stored as the returned string. The
                        // same position is sent back with true.
                        sbSbBean.setDesc(String.format(getStr(R.string.respond_after_set_time_2), desc));
                        paramSingle.setTime(age);
                        paramSingle.setDescrible(String.format(getStr(R.string.respond_after_set_time_2), desc));
                        bean.setSbSbBean(sbSbBean);
                        RespondResult(BaseLinkHandleActivity.RESPOND_AFTER, bean, position, true);
                    }
                });
                poup.showPopWin(this);
                break;
            // Clicking a scene action does nothing.
            case ClickTypeBean.TYPE_SCENER:
                break;
            case ClickTypeBean.TYPE_DEVICE:
                LinkDetailChageBean linkDetailChageBean = new LinkDetailChageBean(sbSbBean);
                List<ParamsBean> paramsBeanList = sbSbBean.getParamsBean();
                if (paramsBeanList == null || paramsBeanList.isEmpty()) {
                    showToaster("设备已删除");
                    break;
                }
                ParamsBean paramsBean = sbSbBean.getParamsBean().get(0);
                // The sub-device id wins when it is non-empty; otherwise the device id is used.
                // springClick applies the same rule.
                String devTid = paramsBean.getSubDevTid();
                if (TextUtils.isEmpty(devTid)) {
                    devTid = paramsBean.getDevTid();
                }
                linkDetailChageBean.setDevTid(devTid);
                // The position travels inside the bean through the bundle and comes back in the
                // REQUEST_CODE_CONTENT_LIST result.
                sbSbBean.setClickPos(position);
                Bundle bundle = setBundle("changeBean", linkDetailChageBean);
                Intent intent = new Intent(this, LinkDeviceClickDetailActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, LinkDetailActivity.REQUEST_CODE_CONTENT_LIST);
                break;
            case ClickTypeBean.TYPE_YSDEVICE:
                List<ParamsBean> sbparamsBeans = sbSbBean.getParamsBean();
                List<SceneBean.SceneTaskListBean> cmdList = new ArrayList<>();
                // Rebuilds one YS task from the first params entry, the first custom param and the
                // group description, so the YS screen can edit it in scene-edit mode.
                CustomParamBean customParamBean = sbSbBean.getCustomParam().get(0);
                SceneBean.SceneTaskListBean.CustomParam customParam
                        = new SceneBean.SceneTaskListBean.CustomParam(customParamBean.getDevName(), customParamBean.getDevLogo());
                SceneBean.SceneTaskListBean taskBean = new SceneBean.SceneTaskListBean();
                taskBean.setCtrlKey(sbparamsBeans.get(0).getCtrlKey());
                taskBean.setDesc(sbSbBean.getDesc());
                taskBean.setDevTid(sbparamsBeans.get(0).getDevTid());
                taskBean.setFunction(sbparamsBeans.get(0).getFunction());
                taskBean.setCustomParam(customParam);
                cmdList.add(taskBean);
                Intent intentys = new Intent(this, LinkActionYsActivity.class);
                Bundle bundleys = new Bundle();
                sbSbBean.setClickPos(position);
                // Stashed in SbUtils rather than in the bundle; the YS_DEVICE branch of
                // onActivityResult reads it back and cleans it.
                SbUtils.setSbSbBean(sbSbBean);
                bundleys.putSerializable("cmdList", (Serializable) cmdList);
                bundleys.putBoolean("isEditScene", true);
                intentys.putExtras(bundleys);
                startActivityForResult(intentys, LinkDetailActivity.REQUEST_CODE_CONTETN);
                break;
            default:
                showToaster("未知的执行条件");
                break;
        }
    }

    public void handleSpringClick(LinkDetailTypeBean bean, int position, int actType) {
        ConditionBean conditionBean = bean.getConditionBean();
        // The position is stored on the condition before dispatch, so whichever editor opens can
        // send it back.
        conditionBean.setClickPos(position);
        int click_Type = conditionBean.getClickTypeBean().getType_click();
        switch (click_Type) {
            case ClickTypeBean.TYPE_DEVICE:
                springClick(conditionBean, actType);
                break;
            case ClickTypeBean.TYPE_TIME_SETTING:
                // Posted as sticky so the condition stays available to a subscriber that registers
                // after this post, such as the time setting screen started next.
                EventBus.getDefault().postSticky(new EventFreshLinkTabBean(conditionBean));
                skipActivity(TimeSettingActivity.class, setBundle("is_change", true, "act_type", actType));
                break;
            default:
                showToaster("未知的触发条件");
                break;
        }
    }

    /**
     * 设备点击
     *
     * @param conditionBean
     */
    protected void springClick(ConditionBean conditionBean, int actType) {
        // A condition without trigger params is reported as a deleted device instead of opening
        // the editor.
        List<TriggerParamsBean> triggerParamsBeanList = conditionBean.getTriggerParams();
        if (triggerParamsBeanList != null && !triggerParamsBeanList.isEmpty()) {
            LinkDetailChageBean linkDetailChageBean = new LinkDetailChageBean(conditionBean);
            String devTid = conditionBean.getSubDevTid();
            if (TextUtils.isEmpty(devTid)) {
                devTid = conditionBean.getDevTid();
            }
            linkDetailChageBean.setDevTid(devTid);
            Intent intent = new Intent(this, LinkDeviceClickDetailActivity.class);
            // isSpring and actType tell the detail screen that it is editing a trigger, unlike the
            // action path, which sends only "changeBean".
            Bundle bundle = setBundle("isSpring", true, "changeBean", linkDetailChageBean, "actType", actType);
            intent.putExtras(bundle);
            startActivityForResult(intent, LinkDetailActivity.REQUEST_CODE_CONTENT_LIST);
        } else {
            showToaster("设备已删除");
        }
    }


    protected void showSpringAddError() {
        // A one-button dialog with the app name as its title; the button only dismisses it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.app_name))
                .setMessage("当有定时设备的时候不能再添加其他触发条件")
                .setPositiveButton(getString(R.string.positive_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * 在这里加载一次数据 然后得判断一下，是能修改还是add
     */
    protected abstract String getUpLinkData();

    protected void upLinkData(List<LinkDetailTypeBean> datas, AddLinkDataBean addLinkDataBean, boolean isAdd, LinkDataListBean linkDataListBean) {
        // Progress is shown before any work. The callbacks below dismiss it once the request ends.
        showBaseProgress(true);
        List<IftttTasksBean> iftttTasksBeanList = new ArrayList<>();
        // Conditions and tasks are written into addLinkDataBean only when there are entries; with
        // null or empty datas the bean is sent as it already is.
        if (datas != null && !datas.isEmpty()) {
            List<ConditionBean> springs = new ArrayList<>();
            for (LinkDetailTypeBean detailTypeBean : datas) {
                switch (detailTypeBean.getViewType()) {
                    case LinkDetailTypeBean.TYPE_CONTENT_SPRING:
                        springs.add(detailTypeBean.getConditionBean());
                        break;
                    case LinkDetailTypeBean.TYPE_CONTENT_RESPOND:
                        SbSbBean sbSbBean = detailTypeBean.getSbSbBean();
                        List<ParamsBean> paramsBeanList = sbSbBean.getParamsBean();
                        List<CustomParamBean> customParamBeanList = sbSbBean.getCustomParam();
                        // Each action entry expands into one IftttTasksBean per ParamsBean.
                        // Example: an entry with three params adds three tasks, all with the same
                        // type source and list order.
                        for (int pos = 0; pos < paramsBeanList.size(); pos++) {
                            IftttTasksBean iftttTasksBean = new IftttTasksBean();
                            ParamsBean paramsBean = paramsBeanList.get(pos);
                            // Scene-trigger tasks get a fixed description; every other type takes
                            // the param's own description.
                            if (paramsBean.getType().equals("SCENETRIGGERSEND")) {
                                iftttTasksBean.setDesc("执行场景");
                            } else iftttTasksBean.setDesc(paramsBean.getDescrible());

                            iftttTasksBean.setType(paramsBean.getType());
                            iftttTasksBean.setParams(paramsBean);
                            // Every task of an entry takes the entry's first custom param, so the
                            // custom param list must not be empty.
                            iftttTasksBean.setCustomParam(customParamBeanList.get(0));
                            iftttTasksBeanList.add(iftttTasksBean);
                        }
                        break;
                }
            }
            addLinkDataBean.setIftttTasks(iftttTasksBeanList);
            addLinkDataBean.setConditionList(springs);
            addLinkDataBean.setTriggerType(addLinkDataBean.getTriggerType());
        }

        //直接上传，修改还是新增
        if (isAdd) {
            hekrHttpActions.postLinkData(addLinkDataBean, true, new ActionAdapter<String>() {
                @Override
                public void next(String result) {
                    super.next(result);
                    dismissBaseProgress();
                    // On success, EventChangeBean goes to EventBus subscribers before the screen
                    // closes.
                    EventBus.getDefault().post(new EventChangeBean());
                    finish();
                }

                @Override
                public void error(Call request, Response response, Exception e, int errorCode) {
                    super.error(request, response, e, errorCode);
                    dismissBaseProgress();
                    // Two specific server error codes get their own messages and every other code
                    // gets a generic create failure message. Any exception thrown while showing
                    // the toast is swallowed.
                    try {
                        if (errorCode == 6400038)
                            showToaster("联动名称重复,请更换名称");
                        else if (errorCode == 6400016) {
                            showToaster("没有操作权限");
                        } else showToaster("创建联动失败");
                    } catch (Exception e1) {
                    }
                }

                @Override
                public void after(Exception e) {
                    super.after(e);
                    dismissBaseProgress();
                }
            });
        } else if (linkDataListBean != null) {
            // The update path takes its trigger type from gotTriggerType, while the create path
            // keeps getTriggerType.
            addLinkDataBean.setTriggerType(addLinkDataBean.gotTriggerType());
            hekrHttpActions.putLinkData(addLinkDataBean, linkDataListBean.getRuleId(), linkDataListBean.isEnabled(), new ActionAdapter<String>() {
                @Override
                public void next(String result) {
                    super.next(result);
                    dismissBaseProgress();
                    EventBus.getDefault().post(new EventChangeBean());
                    finish();
                }

                @Override
                public void error(Call request, Response response, Exception e, int errorCode) {
                    super.error(request, response, e, errorCode);
                    // Same code-to-message mapping as on create, but with the update failure text.
                    // Progress here is dismissed only in after.
                    try {
                        if (errorCode == 6400038)
                            showToaster("联动名称重复,请更换名称");
                        else if (errorCode == 6400016) {
                            showToaster("没有操作权限");
                        } else showToaster("修改联动失败");
                    } catch (Exception e1) {
                    }
                }

                @Override
                public void after(Exception e) {
                    super.after(e);
                    dismissBaseProgress();
                }
            });
        }
    }

    /**
     * Rebuilds display entries from a loaded rule. Each condition becomes one trigger entry, and
     * tasks with the same identity are merged into one action entry.
     */
    public void toResultBean(LinkDetailTypeAdapter adapter, LinkDataListBean linkDataListBean) {
        List<LinkDetailTypeBean> link_springs = new ArrayList<>();
        List<LinkDetailTypeBean> link_respponds = new ArrayList<>();

        List<ConditionBean> conditionBeens = linkDataListBean.getConditionList();
        List<IftttTasksBean> responds = linkDataListBean.getIftttTasks();

        if (conditionBeens != null) {
            for (ConditionBean bean : conditionBeens) {
                LinkDetailTypeBean linkDetailTypeBean = new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_SPRING, bean);
                link_springs.add(linkDetailTypeBean);
            }
        }
        if (responds != null && !responds.isEmpty()) {
            /** 时间 参数 */
            Map<String, List<IftttTasksBean>> reorder = new LinkedHashMap<>();
            for (int pos = 0; pos < responds.size(); pos++) {
                IftttTasksBean it = responds.get(pos);
                // The identity is computed with the task's index, so the index can affect which
                // tasks share a group.
                String identity = it.getIdentity(pos);
                if (!reorder.containsKey(identity)) {
                    if (!identity.contains("DALAYTIME")) {
                    }
                    reorder.put(identity, new ArrayList<IftttTasksBean>());
                }
                reorder.get(identity).add(it);
            }
            for (List<IftttTasksBean> it : reorder.values()) {
                List<ParamsBean> paramsBeanList = new ArrayList<>();
                List<CustomParamBean> customParamBeanList = new ArrayList<>();
                String descible = "";
                String type = "";
                for (int sb = 0; sb < it.size(); sb++) {
                    IftttTasksBean itby = it.get(sb);
                    ParamsBean paramsBean_by = itby.getParams();
                    // Copies each task's type and description onto its ParamsBean in place, so the
                    // loaded objects are changed too.
                    paramsBean_by.setType(itby.getType());
                    paramsBean_by.setDescrible(itby.getDesc());
                    descible = descible + " " + itby.getDesc();
                    // The group type ends up as the last task's type, while the click type comes
                    // from the first task.
                    type = itby.getType();
                    paramsBeanList.add(paramsBean_by);
                    CustomParamBean customParamBean = itby.getCustomParam();
                    customParamBeanList.add(customParamBean);
                }
                SbSbBean sbSbBean = new SbSbBean(type, descible.trim(), paramsBeanList, customParamBeanList, new ClickTypeBean(it.get(0).type_click()));
                LinkDetailTypeBean linkDetailTypeBean = new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_RESPOND, sbSbBean);
                link_respponds.add(linkDetailTypeBean);
            }
        }
        // The adapter receives the trigger entries, the action entries and the loaded rule itself.
        adapter.addDetail(link_springs, link_respponds, linkDataListBean);
    }

    /**
     * Same as toResultBean, except that every task becomes its own action entry and no grouping is
     * done.
     */
    public void toResultBean2(LinkDetailTypeAdapter adapter, LinkDataListBean linkDataListBean) {
        List<LinkDetailTypeBean> link_springs = new ArrayList<>();
        List<LinkDetailTypeBean> link_respponds = new ArrayList<>();

        List<ConditionBean> conditionBeens = linkDataListBean.getConditionList();
        List<IftttTasksBean> responds = linkDataListBean.getIftttTasks();

        if (conditionBeens != null) {
            for (ConditionBean bean : conditionBeens) {
                LinkDetailTypeBean linkDetailTypeBean = new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_SPRING, bean);
                link_springs.add(linkDetailTypeBean);
            }
        }

        if (responds != null && !responds.isEmpty()) {
            for (IftttTasksBean iftttTasksBean : responds) {
                new SbSbBean(iftttTasksBean.getType(), iftttTasksBean.getDesc(),
                        new ClickTypeBean(iftttTasksBean.type_click()), iftttTasksBean);
                List<ParamsBean> paramsBeanList = new ArrayList<>();
                List<CustomParamBean> customParamBeanList = new ArrayList<>();
                ParamsBean paramsBean = iftttTasksBean.getParams();
                // As in toResultBean, the task's type and description are written onto its
                // ParamsBean in place.
                paramsBean.setType(iftttTasksBean.getType());
                paramsBean.setDescrible(iftttTasksBean.getDesc());
                paramsBeanList.add(paramsBean);
                customParamBeanList.add(iftttTasksBean.getCustomParam());
                // Each entry holds one-element params and custom param lists built from a single
                // task.
                SbSbBean sbSbBean2 = new SbSbBean(iftttTasksBean.getType(), iftttTasksBean.getDesc(), paramsBeanList, customParamBeanList, new ClickTypeBean(iftttTasksBean.type_click()));

                LinkDetailTypeBean linkDetailTypeBean = new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_RESPOND, sbSbBean2);
                link_respponds.add(linkDetailTypeBean);
            }
        }
        adapter.addDetail(link_springs, link_respponds, linkDataListBean);
    }
}
