/*
 * Lets the user choose values for the fields of one protocol command on the current device, and
 * turns those choices into a scene task or a list of trigger conditions. initSaveBundle reads the
 * protocol from the arguments. getSceneCmdArgs then fills cmdArgsJson and descList from each
 * field's current status, and SceneActionAdapter shows the fields. A switch row toggles when
 * tapped; select and slide rows open a dialog through alertActionControl. Every choice goes
 * through setChoiceItem, which updates the field status, cmdArgsJson, descList, the builder
 * description and the trigger collections. The host then calls setSceneCmdArgs to store a task, or
 * addSpringJson to read the conditions.
 */
package me.welvelor.hummingbird.activity.link.linkdevices;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.litesuits.common.assist.Toastor;
import com.ixronex.library_base.utils.DividerItemDecoration;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.javabean.LinkSceneBean;
import me.welvelor.hummingbird.activity.link.javabean.up.SbUtils;
import me.welvelor.hummingbird.activity.link.javabean.up.TriggerParamsBean;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolBean;
import me.welvelor.hummingbird.ui.HekrButton;
import me.welvelor.hummingbird.util.HekrCommandUtil;

public class LinkActionControlFragment extends LinkBaseFragment {
    public static final String FRAGMENT_TAG = "SceneActionControlFragment";
    public static final String TITLE = "设备控制";
    private SceneActionAdapter adapter;
    /**
     * Read from the saved bundle under "is_spring". When true, slide fields open the range editor,
     * descList starts with empty entries, and rows show a status only after it has been changed
     * here.
     */
    private boolean isAddSpring = false;
    /**
     * Replaced in initSaveBundle by the protocol's fields. Its indexes are the positions used by
     * the adapter, by descList and by setChoiceItem.
     */
    private List<ProtocolBean.FieldsBean> list = new ArrayList<>();

    /**
     * Collects the device identifiers, the description and finally the command arguments for the
     * task built in setSceneCmdArgs.
     */
    private LinkSceneBean.SceneTaskListBean.Builder sceneTaskBean;
    /**
     * Holds "cmdId" plus one entry per field name, either the plain value or the "min,max" range
     * text.
     */
    private JSONObject cmdArgsJson = new JSONObject();
    private JSONArray addSpring = new JSONArray();
    /**
     * Holds one "fieldDesc:value" entry per field index, appended in field order by
     * getSceneCmdArgs, so that setDescList(position, true) can overwrite by index.
     */
    private List<String> descList = new ArrayList<>();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Holds the adapter position of the row tapped last.
     */
    private int change_pos;
    private ProtocolBean protocolBean;
    /**
     * The operator is fragment-wide, not per field. Every later setChoiceItem uses whatever the
     * segmented group set last; a range commit uses "in" only for its own selection.
     */
    private String linkOperator="==";
    /**
     * Field name of the latest selection.
     */
    private String linlKey;
    /**
     * Value of the latest selection, already converted to a String for STRING fields.
     */
    private Object linkValue;
    /**
     * Gets one entry for every selection, so a field chosen twice appears twice.
     */
    private List<TriggerParamsBean> triggerParamsBeen=new ArrayList<>();
    /**
     * Keyed by field name, so a later choice for the same field replaces the earlier one, while
     * the LinkedHashMap keeps the order in which each field was first chosen. addSpringJson builds
     * its conditions from this map.
     */
    private Map<String,TriggerParamsBean> triggerParamsBeanMap=new LinkedHashMap<>();

    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_scene_devices;
    }

    @Override
    protected void initSaveBundle (View view_content, Bundle saveBundle) {
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.gray_line_base, 1));
        // The arguments must carry a ProtocolBean under "protocolAction", and saveBundle must be
        // non-null; otherwise the calls below fail with a NullPointerException.
        protocolBean = (ProtocolBean) getArguments().getSerializable("protocolAction");
        isAddSpring = saveBundle.getBoolean("is_spring",
                false);

        // Starts the task from the protocol description and the current device's control key,
        // display name, public key, logo and mid.
        sceneTaskBean = new LinkSceneBean.SceneTaskListBean.Builder(protocolBean.getDesc()).setCtrlKey(SbUtils.getDeviceBean().getReallyCtrlKey()).setCustomParam(HekrCommandUtil.getDeviceName(getActivity(), SbUtils.getDeviceBean()), SbUtils.getDeviceBean().getProductPublicKey(), SbUtils.getDeviceBean().getLogo(), SbUtils.getDeviceBean().getMid());
        // A sub-device is addressed through its parent: the parent's tid goes in devTid and the
        // device's own tid in subDevTid.
        if (TextUtils.equals("SUB", SbUtils.getDeviceBean().getDevType())) {
            sceneTaskBean.setDevTid(SbUtils.getDeviceBean().getParentDevTid()).setSubDevTid(SbUtils.getDeviceBean().getDevTid());
        } else {
            sceneTaskBean.setDevTid(SbUtils.getDeviceBean().getDevTid());
        }
        list = protocolBean.getFields();

        // Must run after list is assigned and before any selection can be made, because
        // setChoiceItem overwrites descList entries by index and needs them to exist.
        getSceneCmdArgs();
        adapter = new SceneActionAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a dialog according to the field's item type. Switch fields get no dialog because
     * their rows toggle directly. Select fields get a list of enumeration entries, and slide
     * fields get a slider, or the range editor when isAddSpring is true. Each choice is passed to
     * setChoiceItem with the row position given here.
     */
    private void alertActionControl (ProtocolBean.FieldsBean fieldsBean, int position) {
        ListView listView = null;
        View view;
        int actionType = fieldsBean.getItemType();
        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
        switch (actionType) {
            case ProtocolBean.FieldsBean.TYPE_SWITCH:
                break;
            case ProtocolBean.FieldsBean.TYPE_SELECT:
                listView = new ListView(getActivity());
                List<ProtocolBean.FieldsBean.EnumerationBean> data_list = fieldsBean.getEnumeration();
                for (int pos = 0; pos < data_list.size();
                     pos++) {
                    if (data_list.get(pos).getDesc().equals("状态保持")) {
                    }
                }
                // Each row shows an enumeration description; the click handler is attached after
                // the switch.
                listView.setAdapter(new CommonAdapter<ProtocolBean.FieldsBean.EnumerationBean>(getActivity(), R.layout.layout_bottom_sheet_item, data_list) {
                    @Override
                    public void convert (ViewHolder holder, ProtocolBean
                            .FieldsBean.EnumerationBean enumerationBean) {
                        holder.setText(R.id.tv_text, enumerationBean.getDesc());
                    }
                });
                view = listView;
                alert.setTitle(fieldsBean.getDesc());
                alert.setView(view);
                alert.show();
                break;
            case ProtocolBean.FieldsBean.TYPE_SLIDE:
                if (!isAddSpring) {

                    // A one-element array, so that the anonymous listener below can change the
                    // value it holds.
                    final String[] level = new String[1];
                    level[0]="==";
                    LinearLayout constrain_layout = (LinearLayout) getInflate(R.layout.layout_sence_slider);
                    TextView tv_min = constrain_layout.findViewById(R.id.tv_min);
                    SegmentedGroup sg = (SegmentedGroup) constrain_layout.findViewById(R.id.sg_choose);
                    // This branch only runs when isAddSpring is false, so the operator group is
                    // hidden and linkOperator keeps its current value.
                    sg.setVisibility(isAddSpring ? View.VISIBLE : View.GONE);
                    TextView tv_status = constrain_layout.findViewById(R.id.tv_status);
                    TextView tv_max = constrain_layout.findViewById(R.id.tv_max);
                    SeekBar seekBar = constrain_layout.findViewById(R.id.seekBar);
                    // The bar covers 0 to max-min, and progress is measured from the minimum. For
                    // example, min 16, max 30 and status 20 give a bar maximum of 14 and a
                    // progress of 4.
                    seekBar.setMax((int) (fieldsBean.getMaxValue() - fieldsBean.getMinValue()));
                    // progress is stored relative to the minimum value
                    seekBar.setProgress((int) (fieldsBean.getStatus().getValue() - fieldsBean.getMinValue()));
                    tv_status.setText(String.valueOf(fieldsBean.getStatus().getValue()));
                    if (isAddSpring) {
                        level[0] = ">";
                    }
                    // Maps the left, middle and right buttons to ">", "==" and "<", and copies the
                    // choice into the fragment-wide linkOperator.
                    sg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged (RadioGroup group, int checkedId) {
                            switch (checkedId) {
                                case R.id.rb_left:
                                    level[0] = ">";

                                    break;
                                case R.id.rb_middle:
                                    level[0] = "==";
                                    break;
                                case R.id.rb_right:
                                    level[0] = "<";
                                    break;
                                default:
                                    break;
                            }
                            linkOperator=level[0];
                        }
                    });
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged (SeekBar seekBar, int progress, boolean
                                fromUser) {
                            // Shows min + progress, so progress 4 with min 16 shows 20.
                            tv_status.setText(String.valueOf(fieldsBean.getMinValue() + progress));
                        }

                        @Override
                        public void onStartTrackingTouch (SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch (SeekBar seekBar) {
                            // Commits only when the user releases the thumb, parsing the value
                            // back from the label. The dialog stays open, so every release calls
                            // setChoiceItem again.
                            setChoiceItem(position, (new ProtocolBean.FieldsBean.EnumerationBean(Integer.valueOf(tv_status.getText().toString()), fieldsBean.getDesc())));
                        }
                    });
                    tv_min.setText(String.valueOf(fieldsBean.getMinValue()));
                    tv_max.setText(String.valueOf(fieldsBean.getMaxValue()));
                    view = constrain_layout;
                    alert.setTitle(fieldsBean.getDesc());
                    alert.setView(view);
                    alert.show();
                } else {
                    // Range editor used when isAddSpring is true: the user enters a minimum and a
                    // maximum, which are saved as an "in" condition.
                    ConstraintLayout constrain_layout = (ConstraintLayout) getInflate(R.layout.layout_link_range);
                    EditText min_et = constrain_layout.findViewById(R.id.min_et);
                    EditText max_et = constrain_layout.findViewById(R.id.max_et);
                    HekrButton commit = constrain_layout.findViewById(R.id.commit);
                    TextView tip = constrain_layout.findViewById(R.id.tip);
                    TextView title = constrain_layout.findViewById(R.id.title);
                    title.setText(fieldsBean.getDesc());
                    String format = getResources().getString(R.string.range_tip);
                    String result = String.format(format, String.valueOf(fieldsBean.getMinValue()),
                            String.valueOf(fieldsBean.getMaxValue()));
                    tip.setText(result);
                    // By default the fields show the field's full limits, with the caret at the
                    // end of the minimum.
                    min_et.setText(String.valueOf(fieldsBean.getMinValue()));
                    min_et.setSelection(min_et.getText().length());
                    max_et.setText(String.valueOf(fieldsBean.getMaxValue()));
                    // If the current status is already an "in" range such as "18,25", the editor
                    // is prefilled with 18 and 25 instead of the limits.
                    if(fieldsBean.getStatus()!=null&&TextUtils.equals("in", fieldsBean.getStatus().getOperator())
                            &&!TextUtils.isEmpty(fieldsBean.getStatus().getRangeValue())
                            &&fieldsBean.getStatus().getRangeValue().contains(",")){
                      String []range= fieldsBean.getStatus().getRangeValue().split(",");
                      // Only text with exactly two parts is used; "1,2,3" leaves the defaults in
                      // place.
                      if(range.length==2){
                          min_et.setText(range[0]);
                          // Places the caret at the end of the text, but never past index 10.
                          if(range[0].length()>=10){
                              min_et.setSelection(10);
                          }else {
                              min_et.setSelection(range[0].length());
                          }
                          max_et.setText(range[1]);
                          if(range[1].length()>=10){
                              max_et.setSelection(10);
                          }else {
                              max_et.setSelection(range[1].length());
                          }
                      }
                    }
                    commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View v) {
                            // Empty input shows a toast and keeps the dialog open.
                            if (min_et.getText() != null && TextUtils.isEmpty(min_et.getText().toString())) {
                                new Toastor(getActivity()).showSingleLongToast("最低值不能为空");
                                return;
                            }
                            if (max_et.getText() != null && TextUtils.isEmpty(max_et.getText().toString())) {
                                new Toastor(getActivity()).showSingleLongToast("最高值不能为空");
                                return;
                            }
                            // Text that is not a number, or does not fit in an int, throws
                            // NumberFormatException and ends up in the toast below.
                            try {
                            // Requires min < max, min ≥ field minimum and max ≤ field maximum. For
                            // a 0..100 field, 30/30 is rejected, 30/60 passes, and -5/60 is
                            // rejected.
                            if (Integer.parseInt(min_et.getText().toString()) >= Integer.parseInt(max_et.getText().toString())) {
                                new Toastor(getActivity()).showSingleLongToast("最低值不能高于或等于最高值");
                                return;
                            }
                            if (Integer.parseInt(min_et.getText().toString()) < fieldsBean.getMinValue()) {
                                new Toastor(getActivity()).showSingleLongToast(TextUtils.concat("不能低于", String.valueOf(fieldsBean.getMinValue())).toString());

                                return;
                            }
                            if (Integer.parseInt(max_et.getText().toString()) > fieldsBean.getMaxValue()) {
                                new Toastor(getActivity()).showSingleLongToast(TextUtils.concat( "不能高于",String.valueOf(fieldsBean.getMaxValue())).toString());
                                return;
                            }
                            } catch (NumberFormatException e) {
                                new Toastor(getActivity()).showSingleLongToast("请输入有效的整数");
                                return;
                            }
                            // A range always becomes an "in" condition. linkOperator is "in"
                            // only for this selection.
                            String previousOperator = linkOperator;
                            linkOperator="in";
                            // For example, 30 and 60 give the value "30,60" and the description
                            // "(30,60)".
                            String right = min_et.getText().toString() + "," + max_et.getText().toString();
                            setChoiceItem(position, new ProtocolBean.FieldsBean.EnumerationBean((right), "(" + right + ")",linkOperator));
                            linkOperator = previousOperator;
                            // Closes only after a valid commit; the slider dialog above stays
                            // open.
                            alert.dismiss();
                        }

                    });

                    view = constrain_layout;
                    alert.setView(view);
                    alert.show();
                }
                break;
            default:
                break;
        }
        // Only the select case creates a ListView, so only it gets an item handler.
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick (AdapterView<?> parent, View view, int listPosition,
                                         long id) {
                    alert.dismiss();
                    // The chosen enumeration entry itself becomes the field's status, so
                    // setChoiceItem marks that entry as changed.
                    setChoiceItem(position, fieldsBean.getEnumeration().get(listPosition));
                }
            });
        }
    }

    /**
     * Binds each field to a row by item type: switch fields use a switch layout, while select and
     * slide fields share one layout with a status text.
     */
    public class SceneActionAdapter extends
            BaseMultiItemQuickAdapter<ProtocolBean.FieldsBean, BaseViewHolder> {
        private SceneActionAdapter (List<ProtocolBean.FieldsBean> fieldsBeen) {
            super(fieldsBeen);
            addItemType(ProtocolBean.FieldsBean.TYPE_SWITCH, R.layout.layout_scene_control_switch_item);
            addItemType(ProtocolBean.FieldsBean.TYPE_SELECT, R.layout.layout_scene_control_item);
            addItemType(ProtocolBean.FieldsBean.TYPE_SLIDE, R.layout.layout_scene_control_item);
        }

        @Override
        protected void convert (final BaseViewHolder viewHolder, final ProtocolBean.FieldsBean fieldsBean) {
            // Position captured at bind time and passed to setChoiceItem. change_pos is read again
            // when the row is clicked.
            final int position = viewHolder.getAdapterPosition();
            viewHolder.setText(R.id.tv_action_name, fieldsBean.getDesc().trim());
            switch (fieldsBean.getItemType()) {
                case ProtocolBean.FieldsBean.TYPE_SWITCH:
                    SwitchCompat switchCompat = viewHolder.getView(R.id.sw_action);
                    // Outside add-spring mode the current status is always shown. In add-spring
                    // mode it is shown only once isChange is set by setChoiceItem.
                    if (!LinkActionControlFragment.this.isAddSpring) {
                        switchCompat.setChecked(fieldsBean.getStatus().getValue() == 1);
                    } else {
                        if (fieldsBean.getStatus().isChange()) {
                            switchCompat.setChecked(fieldsBean.getStatus().getValue() == 1);
                        }
                    }
                    viewHolder.convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View v) {
                            change_pos = viewHolder.getAdapterPosition();
                            // Value 1 becomes 0 and any other value becomes 1, so 0 → 1 and 2 → 1.
                            int newValue = (fieldsBean.getStatus().getValue() == 1) ? 0 : 1;
                            setChoiceItem(position,
                                    new ProtocolBean.FieldsBean.EnumerationBean((newValue),
                                            fieldsBean.getDesc()));
                        }
                    });
                    break;
                case ProtocolBean.FieldsBean.TYPE_SELECT:
                    if (!LinkActionControlFragment.this.isAddSpring) {
                        viewHolder.setText(R.id.tv_action_status,
                                fieldsBean.getStatus().getDesc());
                    } else {
                        if (fieldsBean.getStatus().isChange()) {
                            viewHolder.setText(R.id.tv_action_status,
                                    fieldsBean.getStatus().getDesc());
                        }
                    }
                    viewHolder.convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View v) {
                            change_pos = viewHolder.getAdapterPosition();
                            alertActionControl(fieldsBean, position);
                        }
                    });
                    break;
                case ProtocolBean.FieldsBean.TYPE_SLIDE:
                    if (!LinkActionControlFragment.this.isAddSpring) {
                        // Shows the range text when one is set, such as "18,25", and the plain
                        // value otherwise.
                        if (TextUtils.isEmpty(fieldsBean.getStatus().getRangeValue())) {
                            viewHolder.setText(R.id.tv_action_status,
                                    String.valueOf(fieldsBean.getStatus().getValue()));
                        } else {
                            viewHolder.setText(R.id.tv_action_status, String.valueOf(fieldsBean.getStatus().getRangeValue()));
                        }
                    } else {
                        if (fieldsBean.getStatus().isChange()) {
                            if (TextUtils.isEmpty(fieldsBean.getStatus().getRangeValue())) {
                                viewHolder.setText(R.id.tv_action_status,
                                        String.valueOf(fieldsBean.getStatus().getValue()));
                            } else {
                                viewHolder.setText(R.id.tv_action_status, String.valueOf(fieldsBean.getStatus().getRangeValue()));
                            }
                        }
                    }
                    viewHolder.convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View v) {
                            change_pos = viewHolder.getAdapterPosition();
                            alertActionControl(fieldsBean, position);
                        }
                    });

                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Adds "cmdId", then the value or range of each field under its name, and appends one descList
     * entry per field in order. A second call would append a second set of entries after the
     * first.
     */
    private void getSceneCmdArgs () {

        int cmdId = protocolBean.getCmdId();
        cmdArgsJson.put("cmdId", cmdId);
        for (int i = 0; i < list.size(); i++) {
            if (change_pos == i) {
            }
            if(TextUtils.isEmpty(list.get(i).getStatus().getRangeValue())){
                cmdArgsJson.put(list.get(i).getName(), list.get(i).getStatus().getValue());
            }else {
                cmdArgsJson.put(list.get(i).getName(),  list.get(i).getStatus().getRangeValue());
            }

            setDescList(i, false);
        }

    }

    /**
     * Applies one choice. It marks the status as changed, stores it on the field, redraws the row,
     * writes cmdArgsJson, refreshes the description, and records a trigger condition that uses the
     * current linkOperator.
     */
    private void setChoiceItem (int position, ProtocolBean.FieldsBean.EnumerationBean
            status) {
        // Empties addSpring; addSpringJson rebuilds it from triggerParamsBeanMap.
        addSpring.clear();
        // Set before notifyItemChanged, because in add-spring mode the adapter only draws statuses
        // marked as changed.
        status.setChange(true);
        list.get(position).setStatus(status);
        adapter.notifyItemChanged(position);
        Object value;
        // Fields of data type STRING store their value as text, so 5 becomes "5"; other fields
        // keep the value as returned.
        if (TextUtils.equals(list.get(position).getDataType(), "STRING")) {
            value = String.valueOf(status.getValue());
        } else {
            value = status.getValue();
        }
        // A range takes precedence over the plain value, both here and in the trigger entries
        // below.
        if(TextUtils.isEmpty(status.getRangeValue())){
            cmdArgsJson.put(list.get(position).getName(), value);
        }else {
            cmdArgsJson.put(list.get(position).getName(), status.getRangeValue());
        }
        // Overwrites this field's descList entry and rebuilds the task description from all
        // entries.
        setDescList(position, true);
        sceneTaskBean.setDesc(list2String(descList));
        linlKey=list.get(position).getName();
        linkValue=value;
        if(TextUtils.isEmpty(status.getRangeValue())){
            triggerParamsBeen.add(new TriggerParamsBean(list.get(position).getName(),String.valueOf(value), linkOperator));
        }else {
            triggerParamsBeen.add(new TriggerParamsBean(list.get(position).getName(),status.getRangeValue(),linkOperator));
        }

        if(TextUtils.isEmpty(status.getRangeValue())){
            triggerParamsBeanMap.put(list.get(position).getName(),new TriggerParamsBean(list.get(position).getName(), String.valueOf(value),linkOperator));
        }else {
            triggerParamsBeanMap.put(list.get(position).getName(),new TriggerParamsBean(list.get(position).getName(), status.getRangeValue(),linkOperator));
        }
    }

    /**
     * Rebuilds addSpring with a first condition of cmdId == the protocol's cmdId, followed by one
     * condition per entry of triggerParamsBeanMap in first-chosen order. For example, cmdId 2 and
     * a "temp" range of 18..25 give [{cmdId == 2}, {temp in "18,25"}].
     */
    public JSONArray addSpringJson () {
        addSpring.clear();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("left", "cmdId");
        jsonObject.put("right", protocolBean.getCmdId());
        jsonObject.put("operator", "==");
        addSpring.add(jsonObject);
        for (TriggerParamsBean triggerParamsBean:triggerParamsBeen){
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("left",triggerParamsBean.getLeft());
            jsonObject1.put("right",triggerParamsBean.getRight());
            jsonObject1.put("operator",triggerParamsBean.getOperator());
        }
        for (Map.Entry<String,TriggerParamsBean> entry:triggerParamsBeanMap.entrySet()){
            TriggerParamsBean triggerParamsBean=entry.getValue();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("left",triggerParamsBean.getLeft());
            jsonObject1.put("right",triggerParamsBean.getRight());
            jsonObject1.put("operator",triggerParamsBean.getOperator());
            addSpring.add(jsonObject1);
        }

        return addSpring;
    }

    /**
     * Builds the task from the current cmdArgsJson and descList. addSceneTaskList replaces any
     * task with the same identity or appends a new one.
     */
    public void setSceneCmdArgs () {
        addSceneTaskList(sceneTaskBean.setCmdArgs(cmdArgsJson).setDesc(list2String(descList)).build());
    }

    /**
     * Joins the entries with single spaces: ["Power:1", "Mode:Auto"] becomes "Power:1 Mode:Auto",
     * and an empty list gives "". Empty entries still get their separators.
     */
    private String list2String (List<String> lists) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lists.size();
             i++) {
            sb.append(lists.get(i));
            if (i != lists.size() - 1) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * Builds "fieldDesc:value", using the enumeration description for select fields and the value
     * or "(range)" for the others, for example "Temp:(18,25)". When isSet is true it overwrites
     * the entry at position; otherwise it appends, adding an empty string in add-spring mode.
     */
    private void setDescList (int position, boolean isSet) {
        ProtocolBean.FieldsBean fieldsBean = list.get(position);
        String desc;
        if (fieldsBean.getItemType() == ProtocolBean.FieldsBean.TYPE_SELECT) {
            desc = (fieldsBean.getStatus().getDesc().trim());
        } else {
            if (TextUtils.isEmpty(fieldsBean.getStatus().getRangeValue())) {
                desc = String.valueOf((fieldsBean.getStatus().getValue()));
            } else {
                desc = String.valueOf("(" + fieldsBean.getStatus().getRangeValue() + ")");
            }

        }
        desc = TextUtils.concat(fieldsBean.getDesc().trim(), ":", desc).toString();
        if (isSet) {
            descList.set(position, desc);
        } else {
            if (!isAddSpring) {
                descList.add(desc);
            } else {
                descList.add("");
            }
        }


    }
}
