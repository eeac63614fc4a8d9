/*
 * Builds and edits one linkage rule: a trigger condition shown in the list header, a
 * push-notification toggle in the footer, and a draggable, swipeable list of response-task rows.
 * Triggers and tasks arrive through onActivityResult from AddSpringActivity and
 * LinkDeviceClickDetailActivity, through EventBus DataIFTTTBean events, through onNewIntent, or at
 * start from a LinkNewBean in the bundle, which OnEvent unpacks into header, footer and list.
 * restore validates the form, flattens every row into IftttTasksBean entries, fills dataIFTTTJson
 * from linkNewBean_json, and either creates or updates the rule before finishing. The public
 * static filter lists and fileter_header are reset when the screen starts and when it is
 * destroyed.
 */
package me.welvelor.hummingbird.activity.link;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixronex.library_base.ui.BaseTitleActivity;
import com.ixronex.library_base.utils.SpanUtils;
import com.ixronex.library_base.view.AgeSelectPoup;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.adapter.LinkDetailAdapter;
import me.welvelor.hummingbird.activity.link.eventbean.EventChangeBean;
import me.welvelor.hummingbird.activity.link.eventbean.EventFreshLinkTabBean;
import me.welvelor.hummingbird.activity.link.javabean.ClickTypeBean;
import me.welvelor.hummingbird.activity.link.javabean.LinkNewBean;
import me.welvelor.hummingbird.activity.link.javabean.LinkSceneBean;
import me.welvelor.hummingbird.activity.link.javabean.SbSbBean;
import me.welvelor.hummingbird.activity.link.javabean.UpdataLinkBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ConditionBean;
import me.welvelor.hummingbird.activity.link.javabean.up.CustomFieldsBean;
import me.welvelor.hummingbird.activity.link.javabean.up.CustomParamBean;
import me.welvelor.hummingbird.activity.link.javabean.up.DataIFTTTBean;
import me.welvelor.hummingbird.activity.link.javabean.up.IftttTasksBean;
import me.welvelor.hummingbird.activity.link.javabean.up.LinkDetailChageBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ParamsBean;
import me.welvelor.hummingbird.activity.link.javabean.up.PushMsgBean;
import me.welvelor.hummingbird.activity.link.javabean.up.SmsPushMsg;
import me.welvelor.hummingbird.activity.link.javabean.up.TriggerParamsBean;
import me.welvelor.hummingbird.activity.link.linkdevices.LinkDeviceClickDetailActivity;
import me.welvelor.hummingbird.http.BaseTitleRvFreshYZWActivity;
import me.welvelor.support.utils.Log;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 添加联动
 */
public class LinkDetailActivity extends BaseTitleRvFreshYZWActivity<LinkDetailAdapter, SbSbBean> implements View.OnClickListener {
    /**
     * Header block holding the chosen trigger; its visibility is the "trigger is set" flag that
     * restore and showExitDialog test, and every trigger path sets it VISIBLE.
     */
    private LinearLayout link_ll_content;
    private TextView link_tv_empty, link_tv_add_spring, link_tv_add_respond, link_tv_content;
    private EditText link_et_name;
    private UpdataLinkBean updataJson = new UpdataLinkBean();
    /**
     * Request body assembled in restore; when an existing rule with tasks is loaded,
     * initDataIFTTTBean replaces this instance with the rule's own bean.
     */
    private DataIFTTTBean dataIFTTTJson = new DataIFTTTBean();//更新联动
    /**
     * Working copy of the rule being edited; afterStart replaces this initial instance with the
     * bundle's "link" value, and trigger, device ids and push settings are written into it as the
     * user edits.
     */
    private LinkNewBean linkNewBean_json = new LinkNewBean();
    /**
     * Identities of tasks loaded from an existing rule, one per distinct identity, leaving out
     * those containing "DALAYTIME"; filled in OnEvent(LinkNewBean).
     */
    public static List<String> fileters = new ArrayList<>();
    /**
     * Key of the trigger device, "APPSEND-<devTid>" without a sub-device or
     * "APPSUBSEND-<devTid>-<subDevTid>" with one; for example devTid "d1" and subDevTid "s2" give
     * "APPSUBSEND-d1-s2". The DataIFTTTBean event path leaves it empty for a time trigger.
     */
    public static String fileter_header = "";
    /**
     * Identities of response rows added during this session, each taken from gotIdentity with the
     * list size before the row was appended.
     */
    public static List<String> fileters_new = new ArrayList<>();
    /**
     * onActivityResult branches on these: HEDER for a new trigger, CONTETN for a new response row,
     * CONTENT_LIST for an edited existing row.
     */
    public static final int REQUEST_CODE_HEDER = 0X22, REQUEST_CODE_CONTETN = 0X23, REQUEST_CODE_CONTENT_LIST = 0X24;
    private ImageView iv_spring_change;
    private ToggleButton toggleButton;

    /**
     * Read from the "is_up" bundle entry, default false; true sends the rule with
     * postLinkDataJson, false with putLinkDataJson and the loaded rule id.
     */
    private boolean is_up;

    @Override
    protected LinkDetailAdapter creatAdapter() {
        // Starts with no data; rows are added later through notifyFresh, notifyAllFresh and
        // notifyPosChange.
        return new LinkDetailAdapter(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "condtion" extra replaces the trigger condition and rewrites the header text; any
        // exception while formatting the text, such as from absent custom fields, is caught and
        // the old text stays.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            ConditionBean conditionBean = (ConditionBean) bundle.getSerializable("condtion");
            if (conditionBean != null) {
                linkNewBean_json.setCondition(conditionBean);
                try {
                    link_tv_content.setText(SpanUtils.initDefaultSpan(String.format(getStr(R.string.link_item_time_replace), conditionBean.getCustomFields().getDevName(), conditionBean.getConDesc())));
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void afterStart(Bundle savedInstanceState) {
        // Static filter state is cleared first so nothing from an earlier instance carries into
        // this session.
        fileters_new.clear();
        fileters.clear();
        fileter_header = "";
        linkNewBean_json = (LinkNewBean) savedInstanceState.getSerializable("link");
        setTv_tile(getStr(R.string.link_add_new));
        setTv_nextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restore();
            }
        }, getStr(R.string.restore));
        // Must run before OnEvent below: it inflates the header and footer and binds link_et_name,
        // link_tv_content, toggleButton and the other views that OnEvent writes, and it registers
        // this activity with EventBus.
        initRecycle(savedInstanceState);
        // Only an existing rule, one with a condition or tasks, is unpacked into the views.
        if (linkNewBean_json.getCondition() != null || linkNewBean_json.getIftttTasks() != null) {
            OnEvent(linkNewBean_json);
        }
        is_up = savedInstanceState.getBoolean("is_up", false);
        // The title-bar back button goes through the same exit check as the hardware back key.
        setLeftButtonListener(new BaseTitleActivity.LeftButtonListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();

            }
        });
    }

    private void restore() {
        // Checks run in order: name, then trigger, then at least one response row; the first
        // failing check shows its toast and nothing is sent.
        if (TextUtils.isEmpty(link_et_name.getText().toString().trim())) {
            showToaster("请填写联动名字");
        } else if (link_ll_content.getVisibility() == View.GONE) {
            showToaster("请填设置触发条件");
        } else {
            if (adapter.getData().size() == 0) {
                showToaster("请设置响应任务");
            } else {
                // The progress indicator is dismissed in every callback below and in the final
                // else branch.
                showBaseProgress(true);
                if (adapter.getData().size() > 0 && link_ll_content.getVisibility() == View.VISIBLE) {
                    List<IftttTasksBean> iftttTasksBeanList = new ArrayList<>();
                    // Each row expands into one task per ParamsBean, and every task of a row takes
                    // the row's first custom param; a row with three params yields three tasks
                    // sharing customParam index 0.
                    for (SbSbBean sbSbBean : adapter.getData()) {
                        List<ParamsBean> paramsBeanList = sbSbBean.getParamsBean();
                        List<CustomParamBean> customParamBeanList = sbSbBean.getCustomParam();
                        for (int i = 0; i < paramsBeanList.size(); i++) {
                            IftttTasksBean iftttTasksBean = new IftttTasksBean();
                            ParamsBean paramsBean = paramsBeanList.get(i);
                            // Scene-trigger tasks get the fixed description "执行场景"; all other
                            // types reuse the description stored on the param.
                            if (paramsBean.getType().equals("SCENETRIGGERSEND")) {
                                iftttTasksBean.setDesc("执行场景");
                            } else {
                                iftttTasksBean.setDesc(paramsBean.getDescrible());
                            }
                            iftttTasksBean.setType(paramsBean.getType());
                            iftttTasksBean.setParams(paramsBean);
                            iftttTasksBean.setCustomParam(customParamBeanList.get(0));
                            iftttTasksBeanList.add(iftttTasksBean);
                        }
                    }
                    dataIFTTTJson.setIftttTasksBean(iftttTasksBeanList);
                    // Push settings come from linkNewBean_json, where the footer toggle writes
                    // them; the SMS setting is sent as null.
                    dataIFTTTJson.setPushMsg(linkNewBean_json.getPushMsg());
                    dataIFTTTJson.setSmsPushMsg(null);
                    dataIFTTTJson.setDevTid(linkNewBean_json.getDevTid());
                    dataIFTTTJson.setCtrlKey(linkNewBean_json.getCtrlKey());
                    dataIFTTTJson.setSubDevTid(linkNewBean_json.getSubDevTid());
                    dataIFTTTJson.setRuleName(link_et_name.getText().toString().trim());
                    // The condition set by onActivityResult, onNewIntent or the DataIFTTTBean
                    // event is sent as it stands.
                    ConditionBean conditionBean = linkNewBean_json.getCondition();
                    conditionBean.setTriggerParams(conditionBean.getTriggerParams());
                    dataIFTTTJson.setConditionBean(conditionBean);
                    // is_up true creates a rule; false updates the loaded rule.
                    if (is_up) {
                        hekrHttpActions.postLinkDataJson(dataIFTTTJson, true, new ActionAdapter<String>() {
                            @Override
                            public void next(String result) {
                                super.next(result);
                                dismissBaseProgress();
                                // EventChangeBean is posted before finishing so any subscriber
                                // learns that the rule set changed.
                                EventBus.getDefault().post(new EventChangeBean());
                                finish();
                            }

                            @Override
                            public void error(Call call, Response response, Exception e, int i) {
                                super.error(call, response, e, i);
                                dismissBaseProgress();
                                try {
                                    // Error code 6400038 shows the name-already-exists toast; any
                                    // other code shows the generic failure toast. The try keeps a
                                    // toast failure from escaping the callback.
                                    if (i == 6400038) {
                                        showToaster("联动名称已存在");
                                    } else {
                                        showToaster("创建联动失败");
                                    }
                                } catch (Exception e1) {
                                }
                            }
                        });
                    } else {
                        // The update keeps the rule id and enabled state of the loaded rule.
                        hekrHttpActions.putLinkDataJson(dataIFTTTJson, linkNewBean_json.getRuleId(), linkNewBean_json.isEnabled(), new ActionAdapter<String>() {
                            @Override
                            public void next(String result) {
                                super.next(result);
                                dismissBaseProgress();
                                EventBus.getDefault().post(new EventChangeBean());
                                finish();
                            }

                            @Override
                            public void error(Call call, Response response, Exception e, int i) {
                                super.error(call, response, e, i);
                                dismissBaseProgress();
                                showToaster("创建联动失败");
                            }
                        });
                    }

                } else {
                    showToaster("请完善联动信息哦...");
                    dismissBaseProgress();
                }
            }
        }


    }

    @Override
    protected void getData(Bundle savedInstanceState) {

    }

    private void initRecycle(Bundle savedInstanceState) {
        // Rows can be swiped either way and dragged to reorder; the adapter is cast because the
        // callback needs the draggable adapter type.
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback((BaseItemDraggableAdapter) adapter);//拖拽滑动回调
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        callback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        helper.attachToRecyclerView(baseRecyview);
        adapter.enableSwipeItem();
        adapter.enableDragItem(helper);
        adapter.addHeaderView(handleHeader(getLayoutView(R.layout.link_new_header)));
        adapter.addFooterView(handleFooter(getLayoutView(R.layout.foot_add_link)));
        adapter.setEmptyView(getLayoutView(R.layout.link_empty));
        // Header and footer stay shown while the list is empty, so the trigger block and push
        // toggle are usable before any response exists.
        adapter.setHeaderFooterEmpty(true, true);
        baseRecyview.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The touched row is passed with its position so handleDiff can write the result
                // back to the same index.
                SbSbBean sbSbBean = adapter.getData().get(position);
                handleDiff(sbSbBean, position);


            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                SbSbBean bean = (SbSbBean) adapter.getData().get(position);
                view.getId();
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemLongClick(adapter, view, position);
                SbSbBean bean = (SbSbBean) adapter.getData().get(position);

            }
        });
        // Registered here and unregistered in onDestroy; the @Subscribe DataIFTTTBean handler
        // receives events only between the two.
        EventBus.getDefault().register(this);
    }

    private View handleFooter(View layoutView) {
        // Footer toggle bound here; OnEvent sets its checked state from a loaded rule.
        toggleButton = layoutView.findViewById(R.id.item_link_tb_open);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both push and SMS beans are read from linkNewBean_json and must already exist
                // there, since the listener calls setters on them without a null check.
                PushMsgBean pushMsgBean = linkNewBean_json.getPushMsg();
                SmsPushMsg smsPushMsg = linkNewBean_json.getSmsPushMsg();
                // One switch drives both channels: the same enabled flag for push and SMS, the
                // alarm flag on push, and the same template id on both.
                pushMsgBean.setPushEnable(isChecked);
                smsPushMsg.setPushEnable(isChecked);
                pushMsgBean.setAlarm(isChecked);
                smsPushMsg.setPushTemplateId("00000000013");
                pushMsgBean.setPushTemplateId("00000000013");
                linkNewBean_json.setPushMsg(pushMsgBean);
                // The SMS bean is kept for later changes; the save path sends only the app push
                // setting.
                linkNewBean_json.setSmsPushMsg(smsPushMsg);

            }
        });
        return layoutView;
    }

    private void handleDiff(SbSbBean sbSbBean, int pos) {
        // Dispatches on the row's click type; types other than the two cases below do nothing on
        // click.
        int click_Type = sbSbBean.getClickTypeBean().getType_click();
        List<ParamsBean> paramsBeans = sbSbBean.getParamsBean();
        // The time popup edits only the row's first param.
        final ParamsBean paramSingle = paramsBeans.get(0);
        switch (click_Type) {
            case ClickTypeBean.TYPE_AFTER:
                //时间选择弹窗
                AgeSelectPoup poup = new AgeSelectPoup(this);
                poup.setOnAgeSelectListener(new AgeSelectPoup.onAgeSelectListener() {
                    @Override
                    public void ageSelectListener(String age, String desc) {
                        // Row and param get the same formatted description, so the list text and
                        // the saved task description agree; notifyPosChange then redraws that row.
                        sbSbBean.setDesc(String.format(getStr(R.string.respond_after_set_time_2), desc));
                        paramSingle.setTime(age);
                        paramSingle.setDescrible(String.format(getStr(R.string.respond_after_set_time_2), desc));
                        adapter.notifyPosChange(sbSbBean, pos);
                    }
                });

                poup.showPopWin(this);
                break;
            case ClickTypeBean.TYPE_DEVICE:
                //指定设备响应
                LinkDetailChageBean linkDetailChageBean = new LinkDetailChageBean(sbSbBean);
                // The target device is the sub-device id when present, otherwise the device id.
                ParamsBean paramsBean = sbSbBean.getParamsBean().get(0);
                String devTid = paramsBean.getSubDevTid();
                if (TextUtils.isEmpty(devTid)) {
                    devTid = paramsBean.getDevTid();
                }
                linkDetailChageBean.setDevTid(devTid);
                // The index is stored on the row so the edited row returned under
                // REQUEST_CODE_CONTENT_LIST can be placed back at the same position.
                sbSbBean.setClickPos(pos);
                Bundle bundle = setBundle("changeBean", linkDetailChageBean);
                Intent intent = new Intent(this, LinkDeviceClickDetailActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_CONTENT_LIST);
                Log.e("handleDiff", JSONObject.toJSONString(sbSbBean));
                break;
        }
    }

    private View handleHeader(View view) {
        // Three header views take clicks: add trigger, add response, and the trigger block itself
        // for editing.
        link_tv_add_spring = view.findViewById(R.id.link_tv_add_spring);//添加触发条件
        link_tv_add_spring.setOnClickListener(this);
        link_tv_add_respond = view.findViewById(R.id.link_tv_add_respond);//添加响应任务
        link_tv_add_respond.setOnClickListener(this);
        link_ll_content = view.findViewById(R.id.link_ll_content);
        link_ll_content.setOnClickListener(this);
        link_tv_empty = view.findViewById(R.id.link_tv_empty);
        link_tv_content = view.findViewById(R.id.link_tv_content);
        link_et_name = view.findViewById(R.id.link_et_name);
        iv_spring_change = view.findViewById(R.id.iv_spring_change);
        return view;
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Trigger and response both open AddSpringActivity; "is_spring" tells it which one,
            // and the request code tells onActivityResult how to read the result.
            case R.id.link_tv_add_spring:
                intent = new Intent(this, AddSpringActivity.class);
                intent.putExtra("is_spring", true);
                startActivityForResult(intent, REQUEST_CODE_HEDER);
                break;
            case R.id.link_tv_add_respond://设置响应任务
                intent = new Intent(this, AddSpringActivity.class);
                intent.putExtra("is_spring", false);
                startActivityForResult(intent, REQUEST_CODE_CONTETN);
                break;
            case R.id.link_ll_content:
                // A set trigger is edited according to the rule's click type: a device trigger
                // opens the device detail screen, a time trigger opens TimeSettingActivity.
                switch (linkNewBean_json.click_type()) {
                    case ClickTypeBean.TYPE_DEVICE://设备，点击设置触发条件相关
                        springClick();
                        break;
                    case ClickTypeBean.TYPE_TIME_SETTING:
                        // Posted as sticky so EventBus keeps the rule for a subscriber that
                        // registers after this post, as the next activity does when it starts.
                        EventBus.getDefault().postSticky(new EventFreshLinkTabBean(linkNewBean_json));
                        skipActivity(TimeSettingActivity.class, setBundle("is_change", true));
                        break;
                }
                break;
        }

    }

    private void springClick() {
        // Built from the current condition with the same sub-device-first id choice as handleDiff;
        // the screen is opened without a request code, so no result comes back through
        // onActivityResult.
        LinkDetailChageBean linkDetailChageBean = new LinkDetailChageBean(linkNewBean_json.getCondition());
        String devTid = linkNewBean_json.getSubDevTid();
        if (TextUtils.isEmpty(devTid)) {
            devTid = linkNewBean_json.getDevTid();
        }
        linkDetailChageBean.setDevTid(devTid);
        skipActivity(LinkDeviceClickDetailActivity.class, setBundle("isSpring", true, "changeBean", linkDetailChageBean));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Trigger result: the returned trigger params plus the scene task list they belong to.
        if (requestCode == REQUEST_CODE_HEDER && data != null) {//头部修改
            Bundle bundle = data.getExtras();
            List<TriggerParamsBean> triggerParamsBeanLists = (List<TriggerParamsBean>) bundle.getSerializable("spring");
            // The trigger is rebuilt only when a non-empty trigger list came back.
            if (triggerParamsBeanLists != null && triggerParamsBeanLists.size() != 0) {

                // Each scene task overwrites header text, description, device ids, filter key,
                // logo and custom fields, so when several are returned the last one decides what
                // is shown and stored.
                List<LinkSceneBean.SceneTaskListBean> sceneTaskListBeanList = (List<LinkSceneBean.SceneTaskListBean>) bundle.getSerializable("sceneTaskListBeanList");
                ConditionBean conditionBean = new ConditionBean();
                List<TriggerParamsBean> triggerParamsBeanList = new ArrayList<>();
                // Triggers built here always get trigger type "REPORT".
                conditionBean.setTriggerType("REPORT");
                if (sceneTaskListBeanList != null && sceneTaskListBeanList.size() > 0) {
                    for (int i = 0; i < sceneTaskListBeanList.size(); i++) {
                        LinkSceneBean.SceneTaskListBean bean = sceneTaskListBeanList.get(i);
                        link_tv_content.setText(SpanUtils.initDefaultSpan(String.format(getStr(R.string.link_item_time_replace), bean.getCustomParam().getDevName(), bean.getDesc())));
                        conditionBean.setConDesc(bean.getDesc());
                        linkNewBean_json.setCtrlKey(bean.getCtrlKey());
                        linkNewBean_json.setDevTid(bean.getDevTid());
                        linkNewBean_json.setSubDevTid(bean.getSubDevTid());
                        if (bean.getSubDevTid() == null || bean.getSubDevTid().equals("")) {
                            fileter_header = String.format("APPSEND-%s", bean.getDevTid());
                        } else {
                            fileter_header = String.format("APPSUBSEND-%s-%s", bean.getDevTid(), bean.getSubDevTid());
                        }
                        Log.e("fileter_header", "fileter_header=onActivityResult=" + fileter_header);
                        if (triggerParamsBeanLists != null && triggerParamsBeanLists.size() != 0) {
                            triggerParamsBeanList.addAll(triggerParamsBeanLists);
                        }
                        LinkSceneBean.SceneTaskListBean.CustomParam customParam = bean.getCustomParam();
                        link_tv_add_spring.setText("修改");
                        Glide.with(this).load(customParam.getDevLogo()).into(iv_spring_change);
                        conditionBean.setCustomFields(new CustomFieldsBean(customParam.getDevLogo(), customParam.getDevName(), customParam.getDevPpk()));
                    }
                    conditionBean.setTriggerParams(triggerParamsBeanList);
                    linkNewBean_json.setCondition(conditionBean);
                    // The trigger block is shown only when the scene list was non-empty; otherwise
                    // the previous trigger stays.
                    link_ll_content.setVisibility(View.VISIBLE);
                    link_tv_empty.setVisibility(View.GONE);
                }

            }

        } else if (requestCode == REQUEST_CODE_CONTETN && data != null) {
            // Response result: all returned scene tasks become one new row with one ParamsBean
            // each.
            SbSbBean sbSbBean = new SbSbBean();
            Bundle bundle = data.getExtras();
            List<LinkSceneBean.SceneTaskListBean> sceneTaskListBeanList = (List<LinkSceneBean.SceneTaskListBean>) bundle.getSerializable("sceneTaskListBeanList");
            List<ParamsBean> paramsBeans = new ArrayList<>();
            List<CustomParamBean> customParams = new ArrayList<>();
            String desc = "";
            for (int i = 0; i < sceneTaskListBeanList.size(); i++) {
                LinkSceneBean.SceneTaskListBean sceneTaskListBean = sceneTaskListBeanList.get(i);
                // Descriptions are joined with a trailing space each, so tasks "A" and "B" give "A
                // B ".
                desc = desc + sceneTaskListBean.getDesc() + " ";
                // Command arguments are read as an ordered string map and every value is stored as
                // an int, so {"power":"1"} becomes {"power":1}; a non-numeric value makes
                // Integer.parseInt throw NumberFormatException.
                LinkedHashMap<String, String> jsonMap = JSON.parseObject(sceneTaskListBean.getCmdArgs().toJSONString(),
                        new TypeReference<LinkedHashMap<String, String>>() {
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
                // Type depends on whether the task targets a sub-device; the row type is set on
                // every pass, so it ends up from the last task.
                if (sceneTaskListBean.getSubDevTid() == null || sceneTaskListBean.getSubDevTid().equals("")) {
                    sbSbBean.setType("APPSEND");
                    ps_respond.setType("APPSEND");
                } else {
                    sbSbBean.setType("APPSUBSEND");
                    ps_respond.setType("APPSUBSEND");
                }
                LinkSceneBean.SceneTaskListBean.CustomParam customParam = sceneTaskListBean.getCustomParam();
                customParams.add(new CustomParamBean(customParam.getDevLogo(), customParam.getDevName(), customParam.getDevPpk()));
                paramsBeans.add(ps_respond);
            }
            sbSbBean.setCustomParam(customParams);
            sbSbBean.setParamsBean(paramsBeans);
            // The click type is derived from the row type that the loop just set.
            sbSbBean.setClickTypeBean(new ClickTypeBean(sbSbBean.click_type()));
            sbSbBean.setDesc(desc);
            // The identity is computed with the list size before the append, which is the new
            // row's index.
            fileters_new.add(sbSbBean.gotIdentity(adapter.getData().size()));
            adapter.notifyFresh(sbSbBean);
        } else if (requestCode == REQUEST_CODE_CONTENT_LIST && data != null) {
            Bundle bundle = data.getExtras();
            SbSbBean sbSbBean2 = (SbSbBean) bundle.getSerializable("sbSbBean");
            // The edited row returns at the index stored in handleDiff, replacing the old row
            // there.
            adapter.notifyPosChange(sbSbBean2, sbSbBean2.getClickPos());
        }

    }

    //按更新类型刷新头部、尾部和响应列表
    public void OnEvent(LinkNewBean linkNewBean) {
        if (linkNewBean != null) {
            // The update type selects which parts are refreshed: 34 refreshes header, footer and
            // list, 35 only the header, 36 only the list, 37 only the footer.
            int type_update = linkNewBean.getUpdate_type();

            //跟新头部值
            if (type_update == 34 || type_update == 35) {
                setTv_tile(linkNewBean.getRuleName());
                link_et_name.setText(linkNewBean.getRuleName());
                ConditionBean condition = linkNewBean.getCondition();
                if (condition != null) {
                    link_tv_add_spring.setText("修改");
                    // devTid "time" marks a time trigger: it gets a fixed device label, the time
                    // icon and click type 1; other triggers use logo and name from the condition's
                    // custom fields, click type 3, and set the filter key.
                    if (linkNewBean.getDevTid().equals("time")) {
                        link_tv_content.setText(SpanUtils.initDefaultSpan(String.format(getStr(R.string.link_item_time_replace), "定时设备", condition.getConDesc())));
                        iv_spring_change.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_scene_time));
                        linkNewBean.setClickTypeBean(new ClickTypeBean(1));
                    } else {
                        Glide.with(this).load(condition.getCustomFields().getDevLogo()).into(iv_spring_change);
                        link_tv_content.setText(SpanUtils.initDefaultSpan(String.format(getStr(R.string.link_item_time_replace), condition.getCustomFields().getDevName(), condition.getConDesc())));
                        linkNewBean.setClickTypeBean(new ClickTypeBean(3));
                        if (linkNewBean.getSubDevTid() == null || linkNewBean.getSubDevTid().equals("")) {
                            fileter_header = String.format("APPSEND-%s", linkNewBean.getDevTid());
                        } else {
                            fileter_header = String.format("APPSUBSEND-%s-%s", linkNewBean.getDevTid(), linkNewBean.getSubDevTid());
                        }
                    }
                    link_ll_content.setVisibility(View.VISIBLE);
                    link_tv_empty.setVisibility(View.GONE);
                }
            }

            //跟新尾部值
            if (type_update == 37 || type_update == 34) {
                // setChecked fires the footer listener only when the state actually changes, and
                // that listener writes the push settings into linkNewBean_json, not into the
                // argument.
                toggleButton.setChecked(linkNewBean.getPushMsg().isPushEnable());
            }

            //跟新底部值
            if (type_update == 36 || type_update == 34) {
                List<SbSbBean> sbSbBeanList = new ArrayList<>();
                List<IftttTasksBean> responds = linkNewBean.getIftttTasks();
                if (responds != null && responds.size() != 0) {
                    // Tasks are grouped by identity in first-seen order, one row per group;
                    // identities X, Y, X give a row with tasks 0 and 2 followed by a row with task
                    // 1.
                    Map<String, List<IftttTasksBean>> reorder = new LinkedHashMap<>();
                    for (int i = 0; i < responds.size(); i++) {
                        IftttTasksBean it = responds.get(i);
                        String identity = it.getIdentity(i);
                        if (!reorder.containsKey(identity)) {
                            //排除延迟，排除不能被判断加入过滤器
                            if (!identity.contains("DALAYTIME")) {
                                fileters.add(identity);
                            }
                            reorder.put(identity, new ArrayList<IftttTasksBean>());
                        }
                        reorder.get(identity).add(it);
                    }

                    for (List<IftttTasksBean> it : reorder.values()) {
                        List<ParamsBean> paramsBeanList = new ArrayList<>();
                        List<CustomParamBean> customParamBeanList = new ArrayList<>();
                        String descible = "", type = "";
                        for (int sb = 0; sb < it.size(); sb++) {
                            IftttTasksBean itby = it.get(sb);
                            ParamsBean paramsBean_by = itby.getParams();
                            // Type and description are copied onto each param because restore
                            // later reads them from ParamsBean, not from the task.
                            paramsBean_by.setType(itby.getType());
                            paramsBean_by.setDescrible(itby.getDesc());
                            descible += " " + itby.getDesc();
                            type = itby.getType();
                            paramsBeanList.add(paramsBean_by);
                            CustomParamBean customParamBean = itby.getCustomParam();
                            customParamBeanList.add(customParamBean);
                        }
                        // Row type comes from the group's last task, click type from its first,
                        // and the description is the group's descriptions joined and trimmed.
                        SbSbBean sbSbBean = new SbSbBean(type, descible.trim(), paramsBeanList, customParamBeanList, new ClickTypeBean(it.get(0).type_click()));
                        sbSbBeanList.add(sbSbBean);
                    }
                    // The list, the adapter's rule reference and dataIFTTTJson are replaced only
                    // when the rule has at least one task.
                    adapter.notifyAllFresh(sbSbBeanList);
                    adapter.setLinkNewBean(linkNewBean);
                    initDataIFTTTBean(linkNewBean);
                }
            }
        }
    }

    private void initDataIFTTTBean(LinkNewBean linkNewBean) {
        // Replaces the bean outright; restore afterwards overwrites its tasks, push, device ids,
        // name and condition.
        dataIFTTTJson = linkNewBean.getDataIFTTTBean();
    }

    /**
     * A trigger event, one with a condition, takes precedence; otherwise a task list is appended
     * as one new row; an event with neither is ignored.
     */
    @Subscribe
    public void OnEvent(DataIFTTTBean dataIFTTTBean) {
        if (dataIFTTTBean.getConditionBean() != null) {
            ConditionBean conditionBean = dataIFTTTBean.getConditionBean();
            linkNewBean_json.setCondition(conditionBean);
            linkNewBean_json.setCtrlKey(dataIFTTTBean.getCtrlKey());
            linkNewBean_json.setDevTid(dataIFTTTBean.getDevTid());
            linkNewBean_json.setSubDevTid(dataIFTTTBean.getSubDevTid());
            // Same filter key format as the other trigger paths.
            if (dataIFTTTBean.getSubDevTid() == null || dataIFTTTBean.getSubDevTid().equals("")) {
                fileter_header = String.format("APPSEND-%s", dataIFTTTBean.getDevTid());
            } else {
                fileter_header = String.format("APPSUBSEND-%s-%s", dataIFTTTBean.getDevTid(), dataIFTTTBean.getSubDevTid());
            }
            link_tv_add_spring.setText("修改");
            // A time trigger shows a fixed label and icon and ends with an empty filter key,
            // clearing the value set just above.
            if (dataIFTTTBean.getDevTid().equals("time")) {
                link_tv_content.setText(SpanUtils.initDefaultSpan(String.format(getStr(R.string.link_item_time_replace), "定时设备", conditionBean.getConDesc())));
                iv_spring_change.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_scene_time));
                dataIFTTTBean.setClickTypeBean(new ClickTypeBean(1));
                fileter_header = "";
            } else {
                try {
                    // The device name is read from linkNewBean_json, whose condition was set to
                    // this same condition at the start of this branch; formatting or image
                    // failures are caught and the header keeps its old text and image.
                    link_tv_content.setText(SpanUtils.initDefaultSpan(String.format(getStr(R.string.link_item_time_replace), linkNewBean_json.getCondition().getCustomFields().getDevName(), conditionBean.getConDesc())));
                    Glide.with(this).load(conditionBean.getCustomFields().getDevLogo()).into(iv_spring_change);
                } catch (Exception e) {
                }
                dataIFTTTBean.setClickTypeBean(new ClickTypeBean(3));
            }

            link_ll_content.setVisibility(View.VISIBLE);
            link_tv_empty.setVisibility(View.GONE);
        } else if (dataIFTTTBean.getIftttTasksBean() != null) {
            List<IftttTasksBean> iftttTasksBeanList = dataIFTTTBean.getIftttTasksBean();
            SbSbBean sbSbBean = new SbSbBean();
            String des = "";
            List<ParamsBean> paramsBeanList = new ArrayList<>();
            List<CustomParamBean> customParamBeanList = new ArrayList<>();
            // Descriptions are joined with a leading space and trimmed afterwards; the row type
            // comes from the first param.
            for (int i = 0; i < iftttTasksBeanList.size(); i++) {
                IftttTasksBean iftttTasksBean = iftttTasksBeanList.get(i);
                paramsBeanList.add(iftttTasksBean.getParams());
                customParamBeanList.add(iftttTasksBean.getCustomParam());
                des = des + " " + iftttTasksBean.getDesc();
            }
            sbSbBean.setParamsBean(paramsBeanList);
            sbSbBean.setType(paramsBeanList.get(0).getType());
            sbSbBean.setClickTypeBean(new ClickTypeBean(sbSbBean.click_type()));
            sbSbBean.setDesc(des.trim());
            sbSbBean.setCustomParam(customParamBeanList);
            adapter.notifyFresh(sbSbBean);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initRecycle, then resets the static filter state so a later
        // instance starts empty.
        EventBus.getDefault().unregister(this);
        fileter_header = "";
        fileters.clear();
        fileters_new.clear();
    }


    @Override
    public void onBackPressed() {
        // Hardware back goes through the same exit check as the title-bar button.
        showExitDialog();
    }

    public void showExitDialog() {

        // A form with no name, no trigger and no rows closes at once; anything entered asks for
        // confirmation first, and the negative button only closes the dialog.
        if (TextUtils.isEmpty(link_et_name.getText().toString().trim()) && link_ll_content.getVisibility() != View.VISIBLE && adapter.getData().size() == 0) {
            finish();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getString(R.string.app_name)).setMessage("确定退出联动编辑？")
                    .setNegativeButton(getStr(R.string.negative_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(getString(R.string.positive_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    LinkDetailActivity.this.finish();
                }
            }).show();
        }
    }
}
