/*
 * Lists a protocol's fields for editing, pre-filled from values already held in SbUtils, and
 * writes the edits back there. afterStart reads the bundle and configures ControlAdapter, then
 * initList fills each field's status. In action mode it reads from SbUtils' parameter list; in
 * condition mode (isSpring) it reads from the trigger list. Each source contributes only the
 * entries whose cmdId matches the protocol. On save, the activity calls changeParamsList or
 * changeCondtion, which read the adapter's fields and push a JSON object or a TriggerParamsBean
 * list, with a label, back to SbUtils.
 */
package me.welvelor.hummingbird.activity.link.linkdevices;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixronex.library_base.ui.BaseTitleRvFreshFragment;
import com.ixronex.library_base.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.adapter.ControlAdapter;
import me.welvelor.hummingbird.activity.link.javabean.up.LinkDetailChageBean;
import me.welvelor.hummingbird.activity.link.javabean.up.SbUtils;
import me.welvelor.hummingbird.activity.link.javabean.up.TriggerParamsBean;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolBean;
import me.welvelor.support.utils.Log;

public class DeviceActionControlFragment extends BaseTitleRvFreshFragment {


    private ControlAdapter adapter;
    private ProtocolBean protocolBean;
    private LinkDetailChageBean linkDetailChageBean;
    private boolean isSpring;

    @Override
    protected void afterStart(View view_content, Bundle saveBundle) {
        //设置分割线
        baseRecyview.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.gray_line_base, 1));
        setTitleStatus(false);
        isSpring = saveBundle.getBoolean("isSpring");
        // The adapter starts with no data; initList later supplies the fields through notifyFresh.
        adapter = new ControlAdapter(getActivity(), null);
        baseRecyview.setAdapter(adapter);
        protocolBean = (ProtocolBean) saveBundle.getSerializable("protocolAction");
        linkDetailChageBean = (LinkDetailChageBean) saveBundle.getSerializable("changeBean");
        adapter.setLinkDetailChageBean(linkDetailChageBean);
        adapter.setProtocolBean(protocolBean);
        // When "isChange" is absent, the adapter is treated as not being in change mode.
        adapter.setChange(saveBundle.getBoolean("isChange", false));
        // This must come last, because initList reads protocolBean and isSpring, which are set
        // above.
        initList();
    }

    /**
     * Builds one JSON object holding cmdId plus one key per field name set to its selected value.
     * For example, a field "power" with status value 1 and desc "On" under cmdId 5 gives
     * {"cmdId":5,"power":1} and the label " Power:On". Only the log trims the label; SbUtils
     * receives it with its leading space.
     */
    public void changeParamsList() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmdId", protocolBean.getCmdId());
        String lable = "";
        for (ProtocolBean.FieldsBean f : adapter.getData()) {

            // If two fields share a name, the later field's value overwrites the earlier key.
            jsonObject.put(f.getName(), f.getStatus().getValue());
            lable = lable + " " + f.getDesc() + ":" + f.getStatus().getDesc();
        }
        Log.e("changeParamsList", "data=" + jsonObject.toJSONString() + "==desc=" + lable.trim());
        SbUtils.changeParamsBean(protocolBean.getCmdId(), jsonObject, lable);
    }

    /**
     * The first trigger always pins cmdId == id, so the condition applies only to this protocol.
     * One trigger per changed field follows.
     */
    public void changeCondtion() {
        List<TriggerParamsBean> triggerParamsBeenList = new ArrayList<>();
        String lable = "";
        triggerParamsBeenList.add(new TriggerParamsBean("cmdId", protocolBean.getCmdId() + "", "=="));
        for (ProtocolBean.FieldsBean f : adapter.getData()) {
            ProtocolBean.FieldsBean.EnumerationBean enumerationBean = f.getStatus();
            // Fields not marked as changed are left out, so the condition tests only the fields
            // that were set or loaded.
            if (isSpring && enumerationBean.isChange()) {
                Log.e("leve", "changeCondtion=" + enumerationBean.getOperator());

                // A non-empty range string takes precedence over the integer value as the
                // trigger's right-hand side.
                if (!TextUtils.isEmpty(f.getStatus().getRangeValue())) {
                    triggerParamsBeenList.add(new TriggerParamsBean(f.getName(), f.getStatus().getRangeValue(), f.getStatus().getOperator()));
                } else {
                    triggerParamsBeenList.add(new TriggerParamsBean(f.getName(), f.getStatus().getValue() + "", f.getStatus().getOperator()));

                }

                lable = lable + " " + f.getDesc() + ":" + f.getStatus().getDesc();
            }
        }
        // Unlike the action path, the label is trimmed before it is stored.
        SbUtils.changeContion(triggerParamsBeenList, lable.trim());
    }


    private void initList() {
        List<ProtocolBean.FieldsBean> fieldsBeens = protocolBean.getFields();
        int cmdId = protocolBean.getCmdId();
        Log.e("DeviceActionControlFragment", JSONArray.toJSONString(SbUtils.getTriggerParamsBeens()));
        // Action mode: for each saved parameter entry whose cmdId matches, every field's status is
        // rebuilt from the stored data.
        if (!isSpring) {
            for (int i = 0; i < SbUtils.getParamsBeanList().size(); i++) {
                if (cmdId == (SbUtils.getParamsBeanList().get(i).getData().getInteger("cmdId"))) {
                    for (int j = 0; j < fieldsBeens.size(); j++) {
                        String name = fieldsBeens.get(j).getName();
                        // The stored value is looked up by the field's name.
                        int value = SbUtils.getParamsBeanList().get(i).getData().getInteger(name);
                        String desc = fieldsBeens.get(j).getDesc();
                        // For select fields, the label becomes the enumeration entry whose value
                        // matches. If none matches, desc stays the field's own desc. Other field
                        // types show the number itself.
                        if (fieldsBeens.get(j).getItemType() == ProtocolBean.FieldsBean.TYPE_SELECT) {
                            for (ProtocolBean.FieldsBean.EnumerationBean en : fieldsBeens.get(j).getEnumeration()) {
                                if (en.getValue() == value) {

                                    desc = en.getDesc();

                                }
                            }

                        } else {
                            desc = value + "";
                        }
                        ProtocolBean.FieldsBean.EnumerationBean enumerationBean = new ProtocolBean.FieldsBean.EnumerationBean(value, desc);
                        fieldsBeens.get(j).setStatus(enumerationBean);
                    }

                }
            }
        } else {
            // Condition mode: a trigger with left "cmdId" and right equal to this protocol's id
            // marks the saved condition as belonging to this protocol.
            for (int i = 0; i < SbUtils.getTriggerParamsBeens().size(); i++) {
                TriggerParamsBean triggerParamsBean1 = SbUtils.getTriggerParamsBeens().get(i);
                if (triggerParamsBean1.getLeft().equals("cmdId") && triggerParamsBean1.getRight().equals(protocolBean.getCmdId() + "")) {
                    for (int j = 0; j < fieldsBeens.size(); j++) {
                        // Defaults for a field with no matching trigger: value 0, no range,
                        // operator "==", and not marked as changed.
                        int value = 0;
                        String rangeValues = "";
                        String desc = "";
                        String operator = "==";
                        boolean isCheange = false;
                        // Scans every trigger for one whose left side is the field name, so the
                        // last match wins. The operator "in" keeps the right side as a range
                        // string; otherwise the right side is parsed as an integer. If parsing
                        // fails, value stays 0, but the operator is still taken and the field is
                        // still marked as changed.
                        for (int k = 0; k < SbUtils.getTriggerParamsBeens().size(); k++) {
                            TriggerParamsBean triggerParamsBean = SbUtils.getTriggerParamsBeens().get(k);
                            if (triggerParamsBean.getLeft().equals(fieldsBeens.get(j).getName())) {
                                try {
                                    operator = triggerParamsBean.getOperator();
                                    if (TextUtils.equals(operator, "in")) {

                                        rangeValues = triggerParamsBean.getRight();
                                    } else {
                                        value = Integer.parseInt(triggerParamsBean.getRight());
                                    }

                                } catch (Exception e) {
                                }
                                Log.e("operator", operator);
                                isCheange = true;

                            }
                        }

                        // The label depends on the field type. Select fields use the matching
                        // enumeration desc, slide fields use the number or a bracketed range, and
                        // switch fields use the number. Any other type leaves it empty.
                        if (fieldsBeens.get(j).getItemType() == ProtocolBean.FieldsBean.TYPE_SELECT) {
                            for (ProtocolBean.FieldsBean.EnumerationBean en : fieldsBeens.get(j).getEnumeration()) {
                                if (en.getValue() == value) {
                                    desc = en.getDesc();

                                }
                            }

                        } else if (fieldsBeens.get(j).getItemType() == ProtocolBean.FieldsBean.TYPE_SLIDE) {
                            if (TextUtils.isEmpty(rangeValues)) {
                                desc = value + "";
                            } else {
                                // A range string r is shown as "(r)".
                                desc = "(" + rangeValues + ")" + "";
                            }
                        } else if (fieldsBeens.get(j).getItemType() == ProtocolBean.FieldsBean.TYPE_SWITCH) {
                            desc = value + "";
                        }
                        ProtocolBean.FieldsBean.EnumerationBean enumerationBean = new ProtocolBean.FieldsBean.EnumerationBean(value, desc, operator, isCheange);
                        // The range is attached only when present, so changeCondtion later picks
                        // it over the integer value.
                        if (!TextUtils.isEmpty(rangeValues))
                            enumerationBean.setRangeValue(rangeValues);

                        fieldsBeens.get(j).setStatus(enumerationBean);
                    }
                }
            }
        }

        // Fields not matched by any stored entry keep whatever status they already had when they
        // are handed to the adapter.
        adapter.notifyFresh(fieldsBeens);
    }
}
