/*
 * Binds protocol fields to the rows of a multi-type list and lets the user pick a new value for
 * each one. Type 0 rows show a switch, type 1 rows show an enumeration choice, and type 2 rows
 * show a number or a range. Tapping a row either flips the switch value directly or opens a dialog
 * built in alertActionControl. Every path ends in setChoiceItem, which marks the chosen
 * EnumerationBean as changed, stores it as that row's status and redraws the row. The isSpring
 * flag changes both what the rows show and which dialog type 2 opens, and the shared leve field
 * carries the comparison operator between the dialog listeners.
 */
package me.welvelor.hummingbird.activity.link.adapter;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.litesuits.common.assist.Toastor;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.javabean.up.LinkDetailChageBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ParamsBean;
import me.welvelor.hummingbird.activity.link.javabean.up.SbUtils;
import me.welvelor.hummingbird.activity.link.javabean.up.TriggerParamsBean;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolBean;
import me.welvelor.hummingbird.ui.HekrButton;
import me.welvelor.support.utils.Log;

public class ControlAdapter extends BaseMultiItemQuickAdapter<ProtocolBean.FieldsBean, BaseViewHolder> {
    /**
     * Used to build dialogs, inflate layouts and show toasts; only the two-argument constructor
     * sets it, so an adapter built with the one-argument constructor has none for
     * alertActionControl to use.
     */
    private Activity activity;
    /**
     * Only stored and returned here; nothing in this adapter reads it.
     */
    private boolean isChange;
    /**
     * Replaced through setLinkDetailChageBean, which also recomputes isSpring from it.
     */
    private LinkDetailChageBean linkDetailChageBean = new LinkDetailChageBean();
    /**
     * Its cmdId is the key showDesc matches against the data entries of SbUtils.
     */
    private ProtocolBean protocolBean = new ProtocolBean();
    private List<TriggerParamsBean> triggerParamsBeenList = new ArrayList<>();



    public LinkDetailChageBean getLinkDetailChageBean() {
        return linkDetailChageBean;
    }

    /**
     * Call this before rows are bound, because convert and alertActionControl read isSpring; the
     * setter does not call notifyDataSetChanged, so rows already on screen keep their old display
     * until they are rebound.
     */
    public void setLinkDetailChageBean(LinkDetailChageBean linkDetailChageBean) {
        this.linkDetailChageBean = linkDetailChageBean;
        isSpring = linkDetailChageBean.getConditionBean()!=null;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }


    public ProtocolBean getProtocolBean() {
        return protocolBean;
    }

    public void setProtocolBean(ProtocolBean protocolBean) {
        this.protocolBean = protocolBean;
    }

    /**
     * 多类型
     */
    public ControlAdapter(List<ProtocolBean.FieldsBean> data) {
        super(data);
        // Item type ids come from FieldsBean.getItemType(); types 1 and 2 share one layout because
        // both show their value in tv_action_status.
        addItemType(0, R.layout.layout_scene_control_switch_item);
        addItemType(1, R.layout.layout_scene_control_item);
        addItemType(2, R.layout.layout_scene_control_item);
    }

    public ControlAdapter(Activity activity, List<ProtocolBean.FieldsBean> data) {
        this(data);
        this.activity = activity;
    }

    /**
     * True when the link detail has a condition bean; rows then show only statuses flagged as
     * changed, and type 2 dialogs edit a min,max range instead of a single slider value.
     */
    private boolean isSpring;

    @Override
    protected void convert(BaseViewHolder viewHolder, final ProtocolBean.FieldsBean fieldsBean) {
        // Captured at bind time and used later by the click listeners to index getData();
        // notifyItemChanged and notifyFresh rebind rows, which refreshes this value.
        final int position = viewHolder.getAdapterPosition();
        viewHolder.setText(R.id.tv_action_name, fieldsBean.getDesc().trim());
        switch (fieldsBean.getItemType()) {
            case 0:
                SwitchCompat switchCompat = viewHolder.getView(R.id.sw_action);
                // Outside isSpring mode the switch always mirrors status value 1; in isSpring mode
                // it is set only after setChoiceItem has flagged the status, otherwise it is left
                // as it is.
                if (!isSpring)
                    switchCompat.setChecked(fieldsBean.getStatus().getValue() == 1 ? true : false);
                else {
                    if (fieldsBean.getStatus().isChange())
                        switchCompat.setChecked(fieldsBean.getStatus().getValue() == 1 ? true : false);
                }
                viewHolder.convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the opposite value as a new status: value 1 becomes (0, "0"), and
                        // any other value, such as 0 or 2, becomes (1, "1").
                        setChoiceItem(position, new ProtocolBean.FieldsBean.EnumerationBean(fieldsBean.getStatus().getValue() == 1 ? 0 : 1, String.valueOf(fieldsBean.getStatus().getValue() == 1 ? 0 : 1)));
                    }
                });
                break;
            case 1:
                if (!isSpring)
                    viewHolder.setText(R.id.tv_action_status, fieldsBean.getStatus().getDesc());
                else {
                    if (fieldsBean.getStatus().isChange())
                        viewHolder.setText(R.id.tv_action_status, fieldsBean.getStatus().getDesc());
                }
                viewHolder.convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertActionControl(fieldsBean, position);
                    }
                });
                break;
            case 2:
                // Shows the range text when the status has one, for example "20,80" from the range
                // dialog, and otherwise shows the single integer value.
                if (!isSpring) {
                    if (TextUtils.isEmpty(fieldsBean.getStatus().getRangeValue())) {
                        viewHolder.setText(R.id.tv_action_status, String.valueOf(fieldsBean.getStatus().getValue()));
                    } else {
                        viewHolder.setText(R.id.tv_action_status, String.valueOf(fieldsBean.getStatus().getRangeValue()));
                    }
                } else {
                    if (fieldsBean.getStatus().isChange()) {
                        if (TextUtils.isEmpty(fieldsBean.getStatus().getRangeValue())) {
                            viewHolder.setText(R.id.tv_action_status, String.valueOf(fieldsBean.getStatus().getValue()));
                        } else {
                            viewHolder.setText(R.id.tv_action_status, String.valueOf(fieldsBean.getStatus().getRangeValue()));
                        }
                    }
                }


                viewHolder.convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertActionControl(fieldsBean, position);
                    }
                });
                break;
        }

    }

    /**
     * Scans every entry in the SbUtils params list whose data cmdId equals protocolBean's cmdId,
     * reads that data as a string map, and uses the value stored under this field's name as an
     * index into the enumeration list. For example, a value of "2" returns
     * enumeration.get(2).getDesc(). A later match overwrites an earlier one, and the default text
     * is returned when nothing matches. A cmdId or value that is not numeric throws
     * NumberFormatException.
     */
    private String showDesc(ProtocolBean.FieldsBean fieldsBean) {
        String spring_action_desc = "未选择";
        List<ProtocolBean.FieldsBean.EnumerationBean> enumerationBeanList = fieldsBean.getEnumeration();
        for (int j = 0; j < SbUtils.getParamsBeanList().size(); j++) {
            if (protocolBean.getCmdId() == Integer.valueOf(SbUtils.getParamsBeanList().get(j).getData().getString("cmdId"))) {
                LinkedHashMap<String, String> action_String_map = JSON.parseObject(SbUtils.getParamsBeanList().get(j).getData().toJSONString(), new TypeReference<LinkedHashMap<String, String>>() {
                });
                for (Map.Entry<String, String> entry : action_String_map.entrySet()) {
                    Log.e("showDesc",entry.getKey()+"=="+fieldsBean.getName());
                    if (entry.getKey().equals(fieldsBean.getName())) {
                        spring_action_desc = enumerationBeanList.get(Integer.valueOf(entry.getValue())).getDesc();
                    }
                }
            }
        }
        return spring_action_desc;
    }

    /**
     * Flags the bean so that isSpring rows will display it, makes it the row's status, and redraws
     * only that row through convert.
     */
    private void setChoiceItem(int position, ProtocolBean.FieldsBean.EnumerationBean enumerationBean) {
        Log.e("leve", "setChoiceItem=" + enumerationBean.getOperator());
        // For type 1 choices this bean is the enumeration entry itself, so the changed flag also
        // stays on that shared list element.
        enumerationBean.setChange(true);
        getData().get(position).setStatus(enumerationBean);
        notifyItemChanged(position);
    }


    /**
     * Operator shared by the dialog listeners; each call to alertActionControl resets it to "==".
     */
    String leve = "";
    private void alertActionControl(ProtocolBean.FieldsBean fieldsBean, final int position) {
        leve = "==";
        // The item type picks the dialog; type 0 reaches the default case and opens nothing,
        // because convert already flips it inline.
        int actionType = fieldsBean.getItemType();
        View view;
        final AlertDialog alert = new AlertDialog.Builder(activity).create();
        ListView listView = null;
        switch (actionType) {
            case 1:
                listView = new ListView(activity);
                final List<ProtocolBean.FieldsBean.EnumerationBean> data_list = fieldsBean.getEnumeration();
                for (int i = 0; i < data_list.size(); i++) {
                    if (data_list.get(i).getDesc().equals("状态保持")) {
                    }
                }
                // Shows one row per enumeration option, labelled with its description.
                listView.setAdapter(new CommonAdapter<ProtocolBean.FieldsBean.EnumerationBean>(activity, R.layout.layout_bottom_sheet_item, data_list) {
                    @Override
                    public void convert(ViewHolder holder, ProtocolBean.FieldsBean.EnumerationBean enumerationBean) {
                        holder.setText(R.id.tv_text, enumerationBean.getDesc());
                    }
                });
                view = listView;
                alert.setTitle(fieldsBean.getDesc());
                alert.setView(view);
                alert.show();
                break;
            case 2:
                // In isSpring mode, type 2 edits an inclusive min,max range with the "in" operator
                // instead of a single value.
                if (isSpring) {
                    final ConstraintLayout constrain_layout = (ConstraintLayout) activity.getLayoutInflater().inflate(R.layout.layout_link_range, null);
                    final EditText min_et = (EditText) constrain_layout.findViewById(R.id.min_et);
                    final EditText max_et = (EditText) constrain_layout.findViewById(R.id.max_et);
                    HekrButton commit = (HekrButton) constrain_layout.findViewById(R.id.commit);
                    TextView tip = (TextView) constrain_layout.findViewById(R.id.tip);
                    TextView title = (TextView) constrain_layout.findViewById(R.id.title);
                    title.setText(fieldsBean.getDesc());
                    String format = activity.getResources().getString(R.string.range_tip);
                    // The tip shows the field's allowed bounds, which are filled into the
                    // range_tip format string as text.
                    String result = String.format(format, String.valueOf(fieldsBean.getMinValue()), String.valueOf(fieldsBean.getMaxValue()));
                    tip.setText(result);
                    // Both boxes start at the field's full range and are then overwritten by a
                    // stored range when the status operator is "in" and its rangeValue splits into
                    // exactly two parts; for example, "10,30" gives min 10 and max 30.
                    min_et.setText(String.valueOf(fieldsBean.getMinValue()));
                    min_et.setSelection(min_et.getText().length());
                    max_et.setText(String.valueOf(fieldsBean.getMaxValue()));
                    if (fieldsBean.getStatus() != null)
                        if (TextUtils.equals("in", fieldsBean.getStatus().getOperator())) {
                            if (!TextUtils.isEmpty(fieldsBean.getStatus().getRangeValue())) {
                                if (fieldsBean.getStatus().getRangeValue().contains(",")) {
                                    String[] rangeValues = fieldsBean.getStatus().getRangeValue().split(",");
                                    if (rangeValues.length == 2) {

                                        min_et.setText(rangeValues[0]);
                                        // Puts the cursor at the end of the text but never past
                                        // index 10; a 12-character value leaves the cursor at 10.
                                        if (rangeValues[0].length() >= 10) {
                                            min_et.setSelection(10);
                                        } else {
                                            min_et.setSelection(rangeValues[0].length());
                                        }
                                        max_et.setText(rangeValues[1]);
                                        if (rangeValues[1].length() >= 10) {
                                            max_et.setSelection(10);
                                        } else {
                                            max_et.setSelection(rangeValues[1].length());
                                        }

                                    }
                                }
                            }
                        }

                    // Checks run in order: both boxes non-empty, both parse as int, min below max,
                    // min not below the field minimum, and max not above the field maximum. Each
                    // failure shows a toast and returns with the dialog still open. With a field
                    // range of 0 to 100, the input 20 and 80 passes, 80 and 20 fails the order
                    // check, and 20 and 150 fails the maximum check.
                    commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (min_et.getText() != null) {
                                if (TextUtils.isEmpty(min_et.getText().toString())) {
                                    new Toastor(activity).showSingleLongToast("最低值不能为空");
                                    return;
                                }
                            }

                            if (max_et.getText() != null) {
                                if (TextUtils.isEmpty(max_et.getText().toString())) {
                                    new Toastor(activity).showSingleLongToast("最高值不能为空");
                                    return;
                                }

                            }
                            // Text that does not parse as an int, such as a number too large for
                            // int, is rejected here with a toast.
                            try {
                                Integer.parseInt(min_et.getText().toString());
                                Integer.parseInt(max_et.getText().toString());
                            } catch (NumberFormatException e) {
                                new Toastor(activity).showSingleLongToast("请输入有效的整数");
                                return;
                            }
                            // Equal values are rejected as well, so a range always spans at least
                            // two integers.
                            if (Integer.parseInt(min_et.getText().toString()) >= Integer.parseInt(max_et.getText().toString())) {
                                new Toastor(activity).showSingleLongToast("最低值不能高于或等于最高值");
                                return;
                            }
                            if (Integer.parseInt(min_et.getText().toString()) < fieldsBean.getMinValue()) {
                                new Toastor(activity).showSingleLongToast(TextUtils.concat("不能低于", String.valueOf(fieldsBean.getMinValue())).toString());
                                return;
                            }
                            if (Integer.parseInt(max_et.getText().toString()) > fieldsBean.getMaxValue()) {
                                new Toastor(activity).showSingleLongToast(TextUtils.concat("不能高于", String.valueOf(fieldsBean.getMaxValue())).toString());
                                return;

                            }
                            leve = "in";
                            // For input 20 and 80 this builds "20,80", and the status receives
                            // "20,80", "(20,80)" and the operator "in".
                            String right = min_et.getText().toString() + "," + max_et.getText().toString();
                            setChoiceItem(position, new ProtocolBean.FieldsBean.EnumerationBean(right, "(" + right + ")", leve));
                            alert.dismiss();
                        }
                    });
                    view = constrain_layout;
                    alert.setView(view);
                    alert.show();
                    break;
                } else {
                    // Reached only when isSpring is false, so leve keeps the "==" set on entry and
                    // that operator goes with every slider result.
                    LinearLayout constrain_layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.layout_sence_slider, null);
                    TextView tv_min = (TextView) constrain_layout.findViewById(R.id.tv_min);
                    SegmentedGroup sg = (SegmentedGroup) constrain_layout.findViewById(R.id.sg_choose);
                    RadioButton rb_left = (RadioButton) constrain_layout.findViewById(R.id.rb_left);
                    RadioButton button = (RadioButton) constrain_layout.findViewById(R.id.rb_middle);
                    RadioButton rb_right = (RadioButton) constrain_layout.findViewById(R.id.rb_right);

                    if (isSpring)
                        sg.setVisibility(View.VISIBLE);
                    else
                        sg.setVisibility(View.GONE);
                    final TextView tv_status = (TextView) constrain_layout.findViewById(R.id.tv_status);
                    TextView tv_max = (TextView) constrain_layout.findViewById(R.id.tv_max);
                    SeekBar seekBar = (SeekBar) constrain_layout.findViewById(R.id.seekBar);
                    // The bar runs from 0 to max minus min, and the label adds min back. For a
                    // field range of 16 to 30 with value 20, the bar max is 14, the progress is 4,
                    // and onProgressChanged shows 16 + 4 = 20.
                    seekBar.setMax((int) (fieldsBean.getMaxValue() - fieldsBean.getMinValue()));
                    seekBar.setProgress((int) (fieldsBean.getStatus().getValue() - fieldsBean.getMinValue()));
                    tv_status.setText(String.valueOf(fieldsBean.getStatus().getValue()));
                    if (isSpring) {
                        if (fieldsBean.getStatus() != null) {
                            leve = fieldsBean.getStatus().getOperator();
                            Log.e("leve", "leve=" + leve);
                            // A ">" operator checks the left button and "<" checks the right one;
                            // any other operator, "==" included, also checks the left button.
                            switch (leve) {
                                case ">":
                                    rb_left.setChecked(true);
                                    Log.e("leve", "rb_left");
                                    break;
                                case "<":
                                    rb_right.setChecked(true);
                                    Log.e("leve", "rb_right");
                                    break;
                                default:
                                    rb_left.setChecked(true);
                                    Log.e("leve", "rb_mid");
                                    break;

                            }
                        } else {
                            rb_left.setChecked(true);
                        }
                    }

                    //单选按钮监听
                    sg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (checkedId) {
                                case R.id.rb_left:
                                    leve = ">";
                                    Log.e("leve", "checkedId   rb_mid");
                                    break;
                                case R.id.rb_middle:
                                    Log.e("leve", "checkedId   rb_mid");
                                    leve = "==";
                                    break;
                                case R.id.rb_right:
                                    Log.e("leve", "checkedId rb_mid");

                                    leve = "<";
                                    break;
                            }
                            setChoiceItem(position, new ProtocolBean.FieldsBean.EnumerationBean(Integer.valueOf(tv_status.getText().toString()), tv_status.getText().toString(), leve));
                        }
                    });

                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Only updates the label while dragging; the value is committed once,
                            // when the drag stops.
                            tv_status.setText(String.valueOf(fieldsBean.getMinValue() + progress));

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Commits the label text, which already holds min plus progress.
                            setChoiceItem(position, new ProtocolBean.FieldsBean.EnumerationBean(Integer.valueOf(tv_status.getText().toString()), tv_status.getText().toString(), leve));

                        }
                    });
                    tv_min.setText(String.valueOf(fieldsBean.getMinValue()));
                    tv_max.setText(String.valueOf(fieldsBean.getMaxValue()));
                    view = constrain_layout;
                    alert.setTitle(fieldsBean.getDesc());
                    alert.setView(view);
                    alert.show();
                    break;
                }
            default:
                break;
        }

        // Only the type 1 case builds a list; a tap closes the dialog and commits the enumeration
        // entry at the tapped index.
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
     * A null or empty list is ignored and the current rows stay. Otherwise the adapter's list is
     * refilled in place and every row is rebound, which also refreshes the captured positions.
     */
    public void notifyFresh(List<ProtocolBean.FieldsBean> freshData) {
        if (freshData == null || freshData.size() == 0) {
            return;
        }

        getData().clear();
        getData().addAll(freshData);
        notifyDataSetChanged();
    }

}
