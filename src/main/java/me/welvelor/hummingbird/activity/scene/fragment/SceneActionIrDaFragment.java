/*
 * Lets the user pick exactly one infrared instruction from a device's instruction list as a scene
 * task action. Setup reads the instruction info and a cmdId (default 10) from the fragment
 * arguments. getSceneCmdArgs either preselects the instruction stored in a matching existing task
 * (edit mode) or takes device ids from a device bean. Radio rows reflect selectItem, but the
 * selected instruction's data reaches cmdArgsJson and the description only when setSceneCmdArgs
 * runs. addSceneTask then replaces the matching task or appends a new one.
 */
package me.welvelor.hummingbird.activity.scene.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.Irda.bean.IrDaInfoBean;
import me.welvelor.hummingbird.activity.link.javabean.up.SbUtils;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.activity.scene.fragment.base.SceneActionBaseFragment;

/**
 * 场景任务 红外指令
 */
public class SceneActionIrDaFragment extends SceneActionBaseFragment {
    public static final String FRAGMENT_TAG = "SceneActionIrDaFragment";
    private SceneActionAdapter adapter;
    private IrDaInfoBean irDaInfoBean;
    private List<IrDaInfoBean.InstructionsBean> list = new ArrayList<>();
    private boolean isEditTask = false;//是否处于编辑任务状态
    /**
     * Index into list of the checked row; it starts on the first instruction and is the only state
     * a row tap changes.
     */
    private int selectItem = 0;
    /**
     * Overwritten in initSaveBundle by the "irDa_cmdId" argument, which itself falls back to 10.
     */
    private int cmdId = 10;

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        super.initSaveBundle(view_content, saveBundle);
        irDaInfoBean = (IrDaInfoBean) getArguments().getSerializable("irDaInfoAction");
        cmdId = getArguments().getInt("irDa_cmdId", 10);
        if (irDaInfoBean != null) {
            // The brand is only a starting description; setChoiceItem replaces it when the task is
            // assembled.
            sceneTaskBean.setDesc(irDaInfoBean.getBrand()).setTypeId(irDaInfoBean.getTypeId());
            list = irDaInfoBean.getInstructions();
            getSceneCmdArgs();
            adapter = new SceneActionAdapter(list);
            recyclerView.setAdapter(adapter);
        }
    }

    public class SceneActionAdapter extends BaseMultiItemQuickAdapter<IrDaInfoBean.InstructionsBean, BaseViewHolder> {

        private SceneActionAdapter(List<IrDaInfoBean.InstructionsBean> fieldsBeen) {
            super(fieldsBeen);
            addItemType(0, R.layout.layout_scene_control_radio_item);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, IrDaInfoBean.InstructionsBean instructionsBean) {
            final int position = viewHolder.getAdapterPosition();
            viewHolder.setText(R.id.tv_action_name, instructionsBean.getDesc().trim());
            switch (instructionsBean.getItemType()) {
                case 0:
                    //单选指令
                    RadioButton radioButton = viewHolder.getView(R.id.rb_action_status);
                    // A row's checked state comes from selectItem, not from the row. Tapping
                    // another row moves the selection and redraws every row so the previous radio
                    // clears.
                    radioButton.setChecked(selectItem == position);
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectItem != position) {
                                selectItem = position;
                                adapter.notifyDataSetChanged();//刷新状态
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 存入条目信息
     *
     * @param position
     */
    private void setChoiceItem(int position) {
        // Serialising and reparsing gives a separate JSONObject, so adding cmdId leaves the
        // instruction bean unchanged. It replaces cmdArgsJson outright, which drops the cmdId put
        // earlier, so cmdId is written again.
        JSONObject jsonObject=JSON.parseObject(JSON.toJSONString(list.get(position).getData()));//深复制
        jsonObject.put("cmdId",cmdId);
        cmdArgsJson = jsonObject;
        // Brand and device type are joined with no separator before the colon: brand "X", type
        // "TV" and instruction "Power" give "XTV:Power".
        String desc = TextUtils.concat(irDaInfoBean.getBrand(), irDaInfoBean.getDevType(), ":", list.get(position).getDesc()).toString();
        sceneTaskBean.setDesc(desc);
    }

    private void getSceneCmdArgs() {
        //初始化Args
        if (!sceneTaskList.isEmpty()) {
            //判断是否为编辑状态
            SceneBean.SceneTaskListBean sceneTaskListBean = sceneTaskList.get(0);//获取当前设备信息
            sceneTaskBean.setDevTid(sceneTaskListBean.getDevTid())
                    .setCustomParam(sceneTaskListBean.getCustomParam())
                    .setCtrlKey(sceneTaskListBean.getCtrlKey())
                    .setSubDevTid(sceneTaskListBean.getSubDevTid());
            SceneBean.SceneTaskListBean finalBean = sceneTaskBean.build();//需要对比的sceneTask
            for (SceneBean.SceneTaskListBean taskBean : sceneTaskList) {
                // A match needs the same device ids, both a cmdId and an irInstCode key, and the
                // same cmdId as this fragment.
                if (TextUtils.equals(taskBean.getDevTid() + taskBean.getSubDevTid(), finalBean.getDevTid() + finalBean.getSubDevTid())//设备匹配上
                        && taskBean.getCmdArgs().containsKey("cmdId") && taskBean.getCmdArgs().containsKey("irInstCode")//存在该编码
                        && cmdId == taskBean.getCmdArgs().getInteger("cmdId")) {//且为编辑状态
                    isEditTask = true;//进入编辑模式（编辑模式的前提是任务中设备匹配上）
                    for (int i = 0; i < list.size(); i++) {
                        String irInstCode = list.get(i).getData().getIrInstCode();
                        String irFixedCode = list.get(i).getData().getIrFixedCode();
                        // The row whose instruction code and fixed code both equal the stored ones
                        // is preselected; if none match, selectItem stays 0.
                        if (taskBean.getCmdArgs().getString("irInstCode").equals(irInstCode) &&
                                taskBean.getCmdArgs().getString("irFixedCode").equals(irFixedCode)) {
                            selectItem = i;
                            break;
                        }
                    }
                    break;
                }
            }
        } else {
            // With no existing tasks, device ids come from baseDeviceBean, otherwise from the
            // device held by SbUtils when it has one.
            if (baseDeviceBean != null) {
                setSceneTaskBeanTid(baseDeviceBean);
            } else {
                if (SbUtils.getDeviceBean() != null) {
                    CommonDeviceBean deviceBean = SbUtils.getDeviceBean();
                    setSceneTaskBeanTid(deviceBean);
                }
            }
        }
        // Only cmdId is set here; the instruction fields are added when setChoiceItem runs.
        cmdArgsJson.put("cmdId", cmdId);
    }

    public SceneBean.SceneTaskListBean setSceneCmdArgs() {
        // Row taps only move selectItem, so the selection is committed into the arguments and
        // description here, before building.
        setChoiceItem(selectItem);//选中条目
        return sceneTaskBean.setCmdArgs(cmdArgsJson).build();
    }

    public void addSceneTask() {
        setSceneCmdArgs();
        SceneBean.SceneTaskListBean finalBean = sceneTaskBean.build();//需要对比的sceneTask
        // Same replace-or-append rule as the control fragment: a task with the same device and
        // cmdId is replaced at its index, and a same-device task with another cmdId leads to an
        // append only at the list's last index.
        if (isEditTask && !sceneTaskList.isEmpty()) {//是编辑模式
            //需要查看是否cmdId相同
            for (int i = 0; i < sceneTaskList.size(); i++) {
                SceneBean.SceneTaskListBean sceneTaskListBean = sceneTaskList.get(i);//获取当前设备信息
                if (TextUtils.equals(sceneTaskListBean.getDevTid() + sceneTaskListBean.getSubDevTid(), finalBean.getDevTid() + finalBean.getSubDevTid())) {
                    //找到相同情景任务
                    if (sceneTaskListBean.getCmdArgs().getInteger("cmdId").equals(cmdId)) {
                        //找到相同cmdId
                        editSceneTaskList(i, finalBean);
                        return;
                    } else if (i == sceneTaskList.size() - 1) {
                        //没找到匹配信息
                        addSceneTaskList(finalBean);
                        return;
                    }
                }
            }
        } else {
            addSceneTaskList(finalBean);
        }
    }
}
