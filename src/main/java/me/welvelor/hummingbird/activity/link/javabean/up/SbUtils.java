/*
 * Keeps one process-wide working copy of a linkage's device, condition, trigger parameters and
 * task parameters in static fields, so every caller in the process reads and edits the same state.
 * Getters return the live objects and lists, the change methods edit them in place, and setters
 * swap in new ones. clean resets the three beans but leaves the lists. CleanParams empties only
 * paramsBeanList, and neither method touches triggerParamsBeens.
 */
package me.welvelor.hummingbird.activity.link.javabean.up;

import com.alibaba.fastjson.JSONObject;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.activity.link.javabean.SbSbBean;
import me.welvelor.support.utils.Log;

/**
 *
 * sb数据修改后的帮助类
 */
public class SbUtils {
    private static SbSbBean sbSbBean = new SbSbBean();
    private static CommonDeviceBean deviceBean = new CommonDeviceBean();
    private static List<String> scenceIds = new ArrayList<>();
    private static ConditionBean conditionBean = new ConditionBean();
    private static List<ParamsBean> paramsBeanList = new ArrayList<>();
    private static List<TriggerParamsBean> triggerParamsBeens = new ArrayList<>();
    public SbUtils() {
    }

    public static SbSbBean getSbSbBean() {
        return sbSbBean;
    }
    public static void setSbSbBean(SbSbBean sbSbBean) {
        SbUtils.sbSbBean = sbSbBean;
    }
    public static CommonDeviceBean getDeviceBean() {
        return deviceBean;
    }
    public static void setDeviceBean(CommonDeviceBean deviceBean) {
        SbUtils.deviceBean = deviceBean;
    }
    public static ConditionBean getConditionBean() {
        return conditionBean;
    }
    public static void setConditionBean(ConditionBean conditionBean) {
        SbUtils.conditionBean = conditionBean;
    }
    public static List<TriggerParamsBean> getTriggerParamsBeens() {
        return triggerParamsBeens;
    }
    public static void setTriggerParamsBeens(List<TriggerParamsBean> triggerParamsBeans) {
        SbUtils.triggerParamsBeens = triggerParamsBeans;
    }

    public static List<ParamsBean> getParamsBeanList() {
        return paramsBeanList;
    }

    public static void setParamsBeanList(List<ParamsBean> paramsBeanList) {
        SbUtils.paramsBeanList = paramsBeanList;
    }

    /**
     * Finds the task parameters whose data.cmdId equals cmdId, then sets its data and description.
     * Every entry's data must hold cmdId. A value such as "2.0" is parsed as a double and
     * truncated to 2, while "2" goes through Integer.valueOf.
     */
    public static void changeParamsBean(int cmdId, JSONObject data,String desc){
        ParamsBean paramsBean=null;
        // The loop does not stop at a match, so when two entries share a cmdId the last one is
        // updated.
        for(ParamsBean bean:paramsBeanList){
            String cmdIdqq=bean.getData().getString("cmdId");
            int cmdIdI;
            if(cmdIdqq.contains(".")){
                cmdIdI= (int) Double.parseDouble(cmdIdqq);
            } else {
                cmdIdI=Integer.valueOf(cmdIdqq);
            }
            if(cmdIdI==cmdId){
                paramsBean=bean;
            }
        }

        // With no match, the list must be non-empty or get(0) throws. Its first entry supplies
        // ctrlKey, describle, devTid, subDevTid and type for a new bean with null data, and the
        // list is cleared to hold only that bean. For example, entries with cmdIds 1 and 2 and a
        // call with 5 leave one new entry.
        if(paramsBean==null){
            ParamsBean status=paramsBeanList.get(0);
            paramsBean=new ParamsBean(
                    status.getCtrlKey(),
                    null
                    ,status.getDescrible()
                    ,status.getDevTid()
                    ,status.getSubDevTid()
                    ,status.getType()
            );
            paramsBeanList.clear();
            paramsBeanList.add(paramsBean);
        }

       paramsBean.setData(data);
       paramsBean.setDescrible(desc);

    }
    /**
     * Updates the right side and operator of the first entry whose left equals left, or appends a
     * new entry; left must be non-null. With entries for "temp" and "hum", a call for "temp"
     * changes that entry in place, and a call for "co2" adds a third entry.
     */
    public static void changeTriggerParams(String left,String Right,String operator){
        TriggerParamsBean triggerParamsBean=null;
        for(TriggerParamsBean triggerParam:triggerParamsBeens){
            if(left.equals(triggerParam.getLeft())) {
                triggerParamsBean=triggerParam;
                triggerParamsBean.setRight(Right);
                triggerParamsBean.setOperator(operator);
                break;
            }
        }
        if(triggerParamsBean==null){
            triggerParamsBeens.add(new TriggerParamsBean(left,Right,operator));
        }
    }
    /**
     * Stores the given list by reference in the shared condition, then passes the condition's
     * fastjson text to Log.e.
     */
    public static void changeContion(List<TriggerParamsBean> triggerParams,String conDesc){
        conditionBean.setConDesc(conDesc);
        conditionBean.setTriggerParams(triggerParams);
        Log.e("changeContion", JSONObject.toJSONString(conditionBean));
    }

    /**
     * Replaces the three beans with new instances, so references taken earlier from the getters no
     * longer see later changes.
     */
    public static void clean(){
        sbSbBean=new SbSbBean();
        deviceBean=new CommonDeviceBean();
        conditionBean=new ConditionBean();
    }
    public static void CleanParams(){
        // Clears the existing list in place, so any caller still holding it sees it empty too.
        paramsBeanList.clear();
    }
}
