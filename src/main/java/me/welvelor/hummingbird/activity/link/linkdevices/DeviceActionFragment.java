/*
 * Lists the actions a linkage rule can use on one device, either as trigger conditions or as
 * operations, and opens a control screen for the one the user picks. afterInit reads the item
 * being edited from the bundle and copies it into SbUtils static holders. getPro then loads the
 * device protocol template, filters its frames through showList and, for infrared devices, appends
 * remote buttons through getIrDaList. A click goes through startControl to
 * DeviceActionControlActivity. EventBus result events rebuild the operation from SbUtils and
 * finish the host activity with it; registration happens in afterInit and is undone in onDestroy.
 */
package me.welvelor.hummingbird.activity.link.linkdevices;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixronex.library_base.utils.DividerItemDecoration;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.util.ConstantsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.Irda.bean.IrDaInfoBean;
import me.welvelor.hummingbird.activity.Irda.bean.SceneActionBean;
import me.welvelor.hummingbird.activity.link.LinkDetailActivity;
import me.welvelor.hummingbird.activity.link.adapter.DeviceActionAdapter;
import me.welvelor.hummingbird.activity.link.eventbean.EventFinishBean;
import me.welvelor.hummingbird.activity.link.javabean.LinkSceneBean;
import me.welvelor.hummingbird.activity.link.javabean.SbSbBean;
import me.welvelor.hummingbird.activity.link.javabean.up.CustomParamBean;
import me.welvelor.hummingbird.activity.link.javabean.up.LinkDetailChageBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ParamsBean;
import me.welvelor.hummingbird.activity.link.javabean.up.SbUtils;
import me.welvelor.hummingbird.activity.link.javabean.up.TriggerParamsBean;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolBean;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolTemplateBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.bean.EventRespondResultBean;
import me.welvelor.hummingbird.http.BaseRvFreshYZWFragment_T;
import me.welvelor.hummingbird.util.ProtocolTemplateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeviceActionFragment extends BaseRvFreshYZWFragment_T<DeviceActionAdapter, SceneActionBean> {

    /**
     * Template from the latest getPro response; startIrSa does nothing while this is still null.
     */
    private ProtocolTemplateBean protocolTemplateBean;
    /**
     * Frames from the template; after the response, showList has removed entries in place, so this
     * holds only the kept frames that startIrSa forwards.
     */
    private List<ProtocolBean> lists;
    /**
     * True when editing a trigger condition, false for an operation; afterInit overwrites it
     * whenever "changeBean" is present.
     */
    private boolean isSpring;
    /**
     * Condition or operation being edited; startControl and startIrSa read it without a null
     * check.
     */
    private LinkDetailChageBean linkDetailChageBean;


    @Override
    protected DeviceActionAdapter creatAdapter() {
        // The adapter starts with no data and is filled by notifyFresh in the getPro callback.
        return new DeviceActionAdapter(getActivity(), R.layout.layout_scene_action_item, null);
    }

    @Override
    protected void afterInit(View view_content, Bundle saveBundle) {
        baseRecyview.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.gray_line_base, 1));
        isSpring = saveBundle.getBoolean("isSpring");
        linkDetailChageBean = (LinkDetailChageBean) saveBundle.getSerializable("changeBean");

        if (linkDetailChageBean != null) {
            // A condition bean selects trigger mode; otherwise the bean is treated as an operation
            // whose SbSbBean must hold at least one custom param.
            if (linkDetailChageBean.getConditionBean() != null) {

                isSpring = true;
                // SbUtils keeps these statically so setEventResult can rebuild the result from the
                // same holders.
                SbUtils.setConditionBean(linkDetailChageBean.getConditionBean());
                SbUtils.setTriggerParamsBeens(linkDetailChageBean.getConditionBean().getTriggerParams());

                String mid = linkDetailChageBean.getConditionBean().getCustomFields().getMid();
                // An empty ctrkey is passed, so the infrared button lookup never runs in trigger
                // mode.
                getPro(true, linkDetailChageBean, linkDetailChageBean.getConditionBean().getCustomFields().getDevPpk(),
                        mid, "");

            } else {

                isSpring = false;
                SbSbBean sbSbBean = linkDetailChageBean.getSbSbBean();
                SbUtils.setParamsBeanList(sbSbBean.getParamsBean());
                SbUtils.setSbSbBean(sbSbBean);

                String devPpk = sbSbBean.getCustomParam().get(0).getDevPpk();
                String mid = sbSbBean.getCustomParam().get(0).getMid();
                String ctrkey = "";

                // An empty or missing params list throws here and leaves ctrkey as "", which skips
                // the infrared lookup.
                try {
                    ctrkey = sbSbBean.getParamsBean().get(0).getCtrlKey();
                } catch (Exception e) {
                }
                getPro(false, linkDetailChageBean, devPpk, mid, ctrkey);

            }
        }

        EventBus.getDefault().register(this);
    }

    /**
     * 获取协议
     *
     * @param isSpring          触发荷载还是操作荷载
     * @param linkDetailChageBean 中间处理bean
     * @param devPpk             Ppk
     * @param mid                mid
     * @param ctrkey             ctrkey
     */
    private void getPro(boolean isSpring,
                        LinkDetailChageBean linkDetailChageBean,
                        String devPpk, String mid, String ctrkey) {

        // Example: sub-device tid "S" and device tid "G" give the request ("S", "G"); with no
        // sub-device tid it becomes ("G", "").
        String devTid ;
        if (TextUtils.isEmpty(linkDetailChageBean.getSubDevTid())) {
            devTid = linkDetailChageBean.getDevTid();
        } else {
            devTid = linkDetailChageBean.getSubDevTid();
        }


        String subDevTid = TextUtils.isEmpty(linkDetailChageBean.getSubDevTid()) ? "" : linkDetailChageBean.getDevTid();

        hekrHttpActions.getCacheProtocolTemplate(devTid,
                subDevTid, mid, devPpk,
                new ActionAdapter<String>() {
                    @Override
                    public void next(String s) {
                        super.next(s);
                        protocolTemplateBean = ProtocolTemplateUtil.getDeviceProtocolTemplateBean(s);
                        // Read before showList runs, because showList changes the frame list it
                        // shares with the template.
                        boolean isIrDa = protocolTemplateBean.gotIsIrDa();
                        lists = protocolTemplateBean.getProtocolBeanArrayList();

                        if (!isSpring) {

                            // Operation mode only: the stored raw params are converted against the
                            // template, and SbUtils gets the converted list.
                            List<ParamsBean> data = ProtocolTemplateUtil.linkRaw2Json(linkDetailChageBean.getSbSbBean().getParamsBean(), protocolTemplateBean);
                            SbUtils.setParamsBeanList(data);
                        }
                        // The `lists` argument is the same object as the field, so the filtering
                        // also narrows the field.
                        adapter.notifyFresh(showList(lists, isSpring), false);

                        // 红外遥控尝试去请求按钮数据
                        if (isIrDa && !TextUtils.isEmpty(ctrkey)) {
                            getIrDaList(ctrkey);
                        }
                    }
                });

    }

    private void getIrDaList(String ctrlKey) {
        hekrHttpActions.getUserIrDaInfoList(ctrlKey, new ActionAdapter<List<IrDaInfoBean>>() {
            @Override
            public void next(List<IrDaInfoBean> irDaInfoBeen) {
                super.next(irDaInfoBeen);
                // Each button becomes a row at the end of the adapter's existing data;
                // notifyDataSetChanged then redraws the whole list.
                for (IrDaInfoBean irDaInfoBean : irDaInfoBeen) {
                    adapter.getData().add(new SceneActionBean(irDaInfoBean));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void getScene(String devPpk, boolean isSpring, final LinkDetailChageBean linkDetailChageBean) {
        baseActivity.showBaseProgress(true);
        String url = ConstantsUtil.UrlUtil.BASE_CONSOLE_URL + "external/device/protocolTemplate";

    }

    /**
     * Walks the list backwards so remove(i) never shifts an index that is still to be visited.
     * Trigger mode keeps frames with frameType 1 and the IFTTT flag and drops unflagged fields;
     * operation mode keeps frames with frameType 2 and the flag. Example: [A type 1 flagged, B
     * type 2 flagged] becomes [A] for triggers and [B] for operations.
     */
    private List<SceneActionBean> showList(List<ProtocolBean> lists, boolean is_Spring) {
        List<SceneActionBean> actionList = new ArrayList<>();

        if (lists != null && !lists.isEmpty()) {

            for (int i = lists.size() - 1; i >= 0; i--) {

                ProtocolBean protocolBean = lists.get(i);
                List<ProtocolBean.FieldsBean> fieldList = null;

                if (is_Spring) {
                    if (protocolBean.getFrameType() == 1 && protocolBean.isUsedForIFTTT()) {
                        fieldList = protocolBean.getFields();
                        if (fieldList != null && !fieldList.isEmpty()) {
                            for (int f = fieldList.size() - 1; f >= 0; f--) {
                                ProtocolBean.FieldsBean fieldsBean = fieldList.get(f);
                                if (!fieldsBean.isUsedForIFTTT()) {
                                    // Changes the frame's own field list, so the pruning also
                                    // shows in `lists` and in what startIrSa sends.
                                    fieldList.remove(f);
                                }
                            }
                        }
                    } else {
                        lists.remove(i);
                    }
                } else {
                    if (protocolBean.getFrameType() != 2 || !protocolBean.isUsedForIFTTT()) {
                        lists.remove(i);
                    }
                }
            }
        }
        for (ProtocolBean protocolBean : lists) {
            actionList.add(new SceneActionBean(protocolBean));
        }
        return actionList;
    }

    @Override
    protected void Click(BaseQuickAdapter baseQuickAdapter, View view, int postion, SceneActionBean bean) {
        super.Click(baseQuickAdapter, view, postion, bean);
        ProtocolBean protocolBean = null;
        IrDaInfoBean irDaInfoBean = null;
        // Rows hold either a protocol frame or an infrared button; anything that is not a
        // ProtocolBean is cast to IrDaInfoBean.
        if (bean.getAction() instanceof ProtocolBean) {
            protocolBean = (ProtocolBean) bean.getAction();
        } else {
            irDaInfoBean = (IrDaInfoBean) bean.getAction();
        }
        startControl(protocolBean, irDaInfoBean);
    }


    /**
     * Frames open the control screen directly. In trigger mode, "isChange" tells that screen
     * whether the clicked frame is the one already stored in the condition.
     */
    public void startControl(ProtocolBean protocolBean, IrDaInfoBean irDaInfoBean) {
        if (protocolBean != null) {
            Bundle bundle = getSkip_bundle();
            bundle.putSerializable("protocolAction", protocolBean);
            if (isSpring) {
                int cmdId = -1;
                // The last trigger param with left side "cmdId" wins; with none, cmdId stays -1
                // and isChange is false. Example: a stored cmdId of "3" and a clicked frame with
                // cmdId 3 give isChange true.
                List<TriggerParamsBean> triggerParamsBeanList = linkDetailChageBean.getConditionBean().getTriggerParams();
                for (TriggerParamsBean triggerParamsBean : triggerParamsBeanList) {
                    if (triggerParamsBean.getLeft().equals("cmdId")) {
                        // Integer.parseInt throws NumberFormatException if the right side is not a
                        // number.
                        cmdId = Integer.parseInt(triggerParamsBean.getRight());
                    }
                }
                bundle.putBoolean("isChange", protocolBean.getCmdId() == cmdId);

            }
            skipActivity(DeviceActionControlActivity.class, bundle);
        } else {
            startIrSa(irDaInfoBean);
        }
    }


    private void startIrSa(IrDaInfoBean irDaInfoBean) {
        // Needs a finished getPro response and an edited bean; before that the click is ignored.
        if (lists != null && !lists.isEmpty() && protocolTemplateBean != null && linkDetailChageBean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("protocolList", (Serializable) lists);
            bundle.putSerializable("irDa", true);
            // Passes the template's infrared command id so the control screen can build infrared
            // commands.
            bundle.putInt("irDa_cmdId", protocolTemplateBean.irDaCmdId());
            List<SceneBean.SceneTaskListBean> cmdList = new ArrayList<>();


            SbSbBean sbSbBean = linkDetailChageBean.getSbSbBean();
            // Only the first custom param is used, and it is shared by every task built below.
            CustomParamBean customParamBean = sbSbBean.getCustomParam().get(0);
            SceneBean.SceneTaskListBean.CustomParam customParam = new SceneBean.SceneTaskListBean.CustomParam(customParamBean.getDevName(), customParamBean.getDevLogo(), customParamBean.getDevPpk(), customParamBean.getMid());
            List<ParamsBean> paramsBean = sbSbBean.getParamsBean();
            // Each stored ParamsBean becomes one scene task carrying its control key, data, tid
            // and type, plus the operation's shared description.
            for (ParamsBean paramsBean1 : paramsBean) {
                SceneBean.SceneTaskListBean taskListBean = new SceneBean.SceneTaskListBean();
                taskListBean.setCtrlKey(paramsBean1.getCtrlKey());
                taskListBean.setCmdArgs(paramsBean1.getData());
                taskListBean.setCustomParam(customParam);
                taskListBean.setDesc(sbSbBean.getDesc());
                taskListBean.setDevTid(paramsBean1.getDevTid());
                taskListBean.setTypeId(paramsBean1.getTypeId());
                cmdList.add(taskListBean);
            }


            // The tasks are converted against the template before being handed over as the edit
            // list.
            bundle.putSerializable("cmdList", (Serializable) ProtocolTemplateUtil.sceneRaw2Json(cmdList, protocolTemplateBean));
            bundle.putBoolean("isEditScene", true);
            bundle.putSerializable("irDaInfoAction", irDaInfoBean);
            skipActivity(DeviceActionControlActivity.class, bundle);
        }
    }

    @Subscribe
    public void setEvent(EventFinishBean finishBean) {
        // Closes the host activity only when the event type string matches exactly.
        if (finishBean.getType().equals("LinkDeviceClickDetailActivity")) {
            getActivity().finish();
        }
    }

    @Subscribe
    public void setEventResult(EventRespondResultBean eventResult) {
        // Non-infrared results: the description is every param's description joined in order with
        // no separator, e.g. "On" and "Bright" give "OnBright".
        if (eventResult.getType() != EventRespondResultBean.TYPE_IRDA) {
            SbSbBean sbSbBean = SbUtils.getSbSbBean();
            String desc = "";
            for (ParamsBean bean : SbUtils.getParamsBeanList()) {
                desc += bean.getDescrible();
            }
            sbSbBean.setDesc(desc);
            sbSbBean.setParamsBean(SbUtils.getParamsBeanList());
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("sbSbBean", sbSbBean);
            intent.putExtras(bundle);
            // The SbSbBean goes back under "sbSbBean" with result code REQUEST_CODE_CONTENT_LIST.
            getActivity().setResult(LinkDetailActivity.REQUEST_CODE_CONTENT_LIST, intent);
            getActivity().finish();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            List<LinkSceneBean.SceneTaskListBean> linkTask = new ArrayList<>();
            // Round-trips through JSON to turn the event's scene tasks into LinkSceneBean tasks by
            // matching field names.
            String data = JSONArray.toJSONString(eventResult.getSceneTask());
            linkTask = JSONArray.parseArray(data, LinkSceneBean.SceneTaskListBean.class);
            Log.e("setIrDaList", JSONArray.toJSONString(linkTask));

            SbSbBean sbSbBean = SbUtils.getSbSbBean();
            ParamsBean paramsBean = sbSbBean.getParamsBean().get(0);
            // Every task overwrites the same description and the first ParamsBean's data, so the
            // last task's values are the ones returned.
            for (LinkSceneBean.SceneTaskListBean sceneTaskListBean : linkTask) {
                sbSbBean.setDesc(sceneTaskListBean.getDesc());
                paramsBean.setData(sceneTaskListBean.getCmdArgs());
            }
            bundle.putSerializable("sbSbBean", sbSbBean);
            intent.putExtras(bundle);
            // Infrared results use result code 565, which sets them apart from the non-infrared
            // path.
            getActivity().setResult(565, intent);
            getActivity().finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in afterInit, so a destroyed fragment stops getting finish and
        // result events.
        EventBus.getDefault().unregister(this);
    }
}
