/*
 * Builds an editor for the fields of a device control protocol (switch, enumeration and slider
 * rows) and turns the chosen values into a scene task's command arguments plus a readable
 * description. Setup only proceeds for a protocol with frame type 2 that is marked for IFTTT.
 * getSceneCmdArgs first seeds every field's status, either from an existing task for the same
 * device and cmdId (edit mode) or from the current device. It then fills cmdArgsJson and descList
 * in field order. Each later user choice goes through setChoiceItem, which keeps the field status,
 * its row, its argument entry and its description entry aligned by index. addSceneTask assembles
 * the task and either replaces the matching task or appends a new one.
 */
package me.welvelor.hummingbird.activity.scene.fragment;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolBean;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolBean.FieldsBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.activity.scene.fragment.base.SceneActionBaseFragment;

/**
 * 场景任务 控制协议
 */
public class SceneActionControlFragment extends SceneActionBaseFragment {
    public static final String FRAGMENT_TAG = "SceneActionControlFragment";
    /**
     * Stays null unless the protocol check in initSaveBundle passes, and in that case no rows or
     * dialogs exist.
     */
    private SceneActionAdapter adapter;
    private ProtocolBean protocolBean;
    /**
     * Replaced by the protocol's fields in initSaveBundle; its indexes are the adapter positions
     * and the descList indexes.
     */
    private List<FieldsBean> list = new ArrayList<>();
    /**
     * One "desc:status" entry per field: appended in field order by getSceneCmdArgs, then
     * overwritten in place by setChoiceItem. Joined, the entries become the task description.
     */
    private List<String> descList = new ArrayList<>();
    /**
     * Set when getSceneCmdArgs finds an existing task with the same device and cmdId; addSceneTask
     * then looks for a task to replace instead of appending.
     */
    private boolean isEditTask = false;

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        super.initSaveBundle(view_content, saveBundle);
        protocolBean = (ProtocolBean) getArguments().getSerializable("protocolAction");
        // The protocol description is only a starting value; setChoiceItem and setSceneCmdArgs
        // replace it with the joined field descriptions. getSceneCmdArgs must run before the
        // adapter is built so the rows show the seeded statuses.
        if (protocolBean != null && protocolBean.getFrameType() == 2 && protocolBean.isUsedForIFTTT()) {//必须是控协议帧、用于IFTTT
            sceneTaskBean.setDesc(protocolBean.getDesc());
            list = protocolBean.getFields();
            getSceneCmdArgs();
            adapter = new SceneActionAdapter(list);
            recyclerView.setAdapter(adapter);
        }
    }

    public class SceneActionAdapter extends BaseMultiItemQuickAdapter<FieldsBean, BaseViewHolder> {

        private SceneActionAdapter(List<FieldsBean> fieldsBeen) {
            super(fieldsBeen);
            // Switch rows have their own layout; enumeration and slider rows share one layout that
            // shows the status text.
            addItemType(FieldsBean.TYPE_SWITCH, R.layout.layout_scene_control_switch_item);
            addItemType(FieldsBean.TYPE_SELECT, R.layout.layout_scene_control_item);
            addItemType(FieldsBean.TYPE_SLIDE, R.layout.layout_scene_control_item);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, FieldsBean fieldsBean) {
            // The position captured at bind time is what the click handlers use as the index into
            // list, descList and the adapter.
            final int position = viewHolder.getAdapterPosition();
            viewHolder.setText(R.id.tv_action_name, fieldsBean.getDesc().trim());
            switch (fieldsBean.getItemType()) {
                case FieldsBean.TYPE_SWITCH:
                    //开关选项
                    SwitchCompat switchCompat = viewHolder.getView(R.id.sw_action);
                    // Only a status value of exactly 1 shows as checked; any other value shows as
                    // off.
                    switchCompat.setChecked(fieldsBean.getStatus().getValue() == 1);//规定 1 打开
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap flips the value: 1 becomes 0, and any other value becomes 1.
                            // The new status reuses the field's own description as its text.
                            int swtichStatus = fieldsBean.getStatus().getValue() == 1 ? 0 : 1;//规定 1 打开 0 关
                            setChoiceItem(position, new FieldsBean.EnumerationBean(swtichStatus, fieldsBean.getDesc()));
                        }
                    });
                    break;
                case FieldsBean.TYPE_SELECT:
                    //枚举选项
                    viewHolder.setText(R.id.tv_action_status, fieldsBean.getStatus().getDesc());
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertActionControl(fieldsBean, position);
                        }
                    });
                    break;
                case FieldsBean.TYPE_SLIDE:
                    //SLIDER 范围选项
                    viewHolder.setText(R.id.tv_action_status, String.valueOf(fieldsBean.getStatus().getValue()));
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertActionControl(fieldsBean, position);
                        }
                    });
                    break;
            }
        }
    }

    private void alertActionControl(final FieldsBean fieldsBean, final int position) {
        int actionType = fieldsBean.getItemType();
        View view = null;
        ListView listView = null;
        // The dialog is built before the content view. It is shown only if a view was made, so
        // switch fields (which take neither branch) never open it.
        final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
        switch (actionType) {
            case FieldsBean.TYPE_SELECT:
                //枚举动作
                listView = new ListView(getActivity());
                listView.setAdapter(new CommonAdapter<FieldsBean.EnumerationBean>(getActivity(), R.layout.layout_scene_action_select_item, fieldsBean.getEnumeration()) {
                    @Override
                    public void convert(ViewHolder viewHolder, FieldsBean.EnumerationBean enumerationBean) {
                        viewHolder.setText(R.id.tv_text, enumerationBean.getDesc());
                    }
                });
                view = listView;
                break;
            case FieldsBean.TYPE_SLIDE:
                //滑轮动作
                LinearLayout constrain_layout = (LinearLayout) getInflate(R.layout.layout_sence_slider);
                TextView tv_min = constrain_layout.findViewById(R.id.tv_min);
                final TextView tv_status = constrain_layout.findViewById(R.id.tv_status);
                TextView tv_max = constrain_layout.findViewById(R.id.tv_max);
                SeekBar seekBar = constrain_layout.findViewById(R.id.seekBar);
                // SeekBar progress starts at 0, so the field range is shifted by minValue. With
                // min 16, max 30 and status 20, the bar gets max 14 and starts at progress 4.
                seekBar.setMax((int) (fieldsBean.getMaxValue() - fieldsBean.getMinValue()));//范围跟随
                seekBar.setProgress((int) (fieldsBean.getStatus().getValue() - fieldsBean.getMinValue()));//状态跟随
                tv_status.setText(String.valueOf(fieldsBean.getStatus().getValue()));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Progress is mapped back to a field value for the label: progress 4 with
                        // min 16 shows 20.
                        tv_status.setText(String.valueOf(fieldsBean.getMinValue() + progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Nothing is stored while dragging. When the drag ends, the label text is
                        // parsed back into the value that is saved.
                        setChoiceItem(position, new FieldsBean.EnumerationBean(Integer.valueOf(tv_status.getText().toString()), fieldsBean.getDesc()));
                    }
                });
                tv_min.setText(String.valueOf(fieldsBean.getMinValue()));
                tv_max.setText(String.valueOf(fieldsBean.getMaxValue()));
                view = constrain_layout;
                break;
        }
        if (view != null) {
            alert.setView(view);
            alert.show();
        }
        // Tapping an option closes the dialog and stores that enumeration entry itself as the
        // field's status.
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int listPosition, long id) {
                    alert.dismiss();
                    setChoiceItem(position, fieldsBean.getEnumeration().get(listPosition));
                }
            });
        }
    }

    /**
     * 存入条目信息
     *
     * @param position
     * @param enumerationBean
     */
    private void setChoiceItem(int position, FieldsBean.EnumerationBean enumerationBean) {
        // Status, row, argument and description are updated together so all four stay aligned at
        // the same index.
        list.get(position).setStatus(enumerationBean);
        adapter.notifyItemChanged(position);//更新item
        Object cmdValue;
        // For fields whose dataType is "STRING" the number is stored as text (value 3 becomes
        // "3"); every other field keeps the integer.
        if (TextUtils.equals(list.get(position).getDataType(), "STRING")) {
            //字符串类型
            cmdValue = String.valueOf(enumerationBean.getValue());
        } else {
            cmdValue = enumerationBean.getValue();
        }
        cmdArgsJson.put(list.get(position).getName(), cmdValue);
        // Overwrites the existing entry at this index, which getSceneCmdArgs must already have
        // added, then rebuilds the whole description.
        setDescList(position, true);
        sceneTaskBean.setDesc(list2String(descList));
    }

    /**
     * Seeds each field's status and builds the initial arguments and descriptions. Because
     * descList is appended to here, this must run once, before any setChoiceItem call.
     */
    private void getSceneCmdArgs() {
        //初始化Args
        int cmdId = protocolBean.getCmdId();
        // A non-empty task list means editing: the first task's device ids are copied into the
        // builder, and that device is the one matched against.
        if (!sceneTaskList.isEmpty()) {
            //判断是否为编辑状态
            SceneBean.SceneTaskListBean sceneTaskListBean = sceneTaskList.get(0);//获取当前设备信息
            sceneTaskBean.setDevTid(sceneTaskListBean.getDevTid())
                    .setCustomParam(sceneTaskListBean.getCustomParam())
                    .setCtrlKey(sceneTaskListBean.getCtrlKey())
                    .setSubDevTid(sceneTaskListBean.getSubDevTid());
            SceneBean.SceneTaskListBean finalBean = sceneTaskBean.build();//需要对比的sceneTask
            for (SceneBean.SceneTaskListBean taskBean : sceneTaskList) {
                // A task counts as the same device when devTid and subDevTid, joined as strings,
                // are equal on both sides; it must also carry this protocol's cmdId.
                if (TextUtils.equals(taskBean.getDevTid() + taskBean.getSubDevTid(), finalBean.getDevTid() + finalBean.getSubDevTid())//设备匹配上
                        && cmdId == taskBean.getCmdArgs().getInteger("cmdId")) {//且为编辑状态
                    isEditTask = true;//进入编辑模式（编辑模式的前提是任务中设备匹配上）
                    for (int i = 0; i < list.size(); i++) {
                        String name = list.get(i).getName();
                        // Each field's stored value is looked up in the matching task's arguments
                        // by the field's name.
                        int value = taskBean.getCmdArgs().getInteger(name);
                        String desc = list.get(i).getDesc();
                        // For an enumeration field the status text becomes the description of the
                        // option with the stored value; if no option matches, the field's own
                        // description is kept.
                        if (list.get(i).getItemType() == FieldsBean.TYPE_SELECT) {
                            //枚举类型
                            for (FieldsBean.EnumerationBean enumerationBean : list.get(i).getEnumeration()) {
                                if (enumerationBean.getValue() == value) {
                                    desc = enumerationBean.getDesc();
                                    break;
                                }
                            }
                        }
                        FieldsBean.EnumerationBean status = new FieldsBean.EnumerationBean(value, desc);
                        list.get(i).setStatus(status);
                    }
                    // Only the first matching task is used to seed the fields.
                    break;
                }
            }
        } else {
            //单个任务
            if (baseDeviceBean != null) {
                // With no existing tasks, the device ids come from baseDeviceBean when one is
                // present.
                setSceneTaskBeanTid(baseDeviceBean);
            }
        }
        // cmdId is written first, then one argument per field keyed by field name, giving for
        // example {cmdId:5, power:1}.
        cmdArgsJson.put("cmdId", cmdId);
        for (int i = 0; i < list.size(); i++) {
            Object cmdValue = list.get(i).getStatus().getValue();
            if (TextUtils.equals(list.get(i).getDataType(), "STRING")) {
                //字符串类型
                cmdValue = String.valueOf(list.get(i).getStatus().getValue());
            }
            cmdArgsJson.put(list.get(i).getName(), cmdValue);
            setDescList(i, false);
        }
    }

    public SceneBean.SceneTaskListBean setSceneCmdArgs() {
        // Writes the current arguments and the joined description into the builder, then returns
        // the built task.
        return sceneTaskBean.setCmdArgs(cmdArgsJson).setDesc(list2String(descList)).build();
    }

    public void addSceneTask() {
        setSceneCmdArgs();
        SceneBean.SceneTaskListBean finalBean = sceneTaskBean.build();//需要对比的sceneTask
        // In edit mode the tasks are scanned. A task with the same device and the same cmdId is
        // replaced at its index. A same-device task with a different cmdId leads to an append only
        // when it is the last task in the list.
        if (isEditTask && !sceneTaskList.isEmpty()) {//是编辑模式,无效设备，直接添加
            //需要查看是否cmdId相同
            for (int i = 0; i < sceneTaskList.size(); i++) {
                SceneBean.SceneTaskListBean sceneTaskListBean = sceneTaskList.get(i);//获取当前设备信息
                if (TextUtils.equals(sceneTaskListBean.getDevTid() + sceneTaskListBean.getSubDevTid(), finalBean.getDevTid() + finalBean.getSubDevTid())) {
                    //找到相同情景任务
                    if (protocolBean.getCmdId() == sceneTaskListBean.getCmdArgs().getInteger("cmdId")) {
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
            // Outside edit mode the task is always appended.
            addSceneTaskList(finalBean);
        }
    }

    /**
     * 将desc转换为字符串
     *
     * @param lists
     */
    private String list2String(List<String> lists) {
        // Joins entries with single spaces and no trailing space: ["Mode:Auto", "Power:1"] gives
        // "Mode:Auto Power:1", and an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lists.size(); i++) {
            sb.append(lists.get(i));
            if (i != lists.size() - 1) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    private void setDescList(int position, boolean isSet) {
        FieldsBean fieldsBean = list.get(position);
        String status;
        // Enumeration fields show their option text; switch and slider fields show the number.
        // This gives entries such as "Mode:Auto" or "Speed:3".
        if (fieldsBean.getItemType() == FieldsBean.TYPE_SELECT) {
            //枚举类型存的是desc
            status = fieldsBean.getStatus().getDesc().trim();
        } else {
            status = String.valueOf(fieldsBean.getStatus().getValue());
        }
        String desc = TextUtils.concat(fieldsBean.getDesc().trim(), ":", status).toString();
        // isSet true replaces the entry at the given index; false appends a new entry.
        if (isSet) {
            descList.set(position, desc);
        } else {
            descList.add(desc);
        }
    }
}
