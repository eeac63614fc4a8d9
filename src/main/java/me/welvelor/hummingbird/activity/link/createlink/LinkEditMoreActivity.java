/*
 * Screen for editing an existing linkage rule: rename it, turn its push message on or off, or
 * delete it. initStart takes the LinkDataListBean from the bundle, and getData fills the views and
 * wires two rename listeners from it. Each change first updates that shared bean and posts an
 * EidtMoreChangeBean on EventBus. It then sends the whole rule through hekrHttpActions.putLinkData
 * and posts an EventChangeBean only when the server succeeds. Deletion asks for confirmation and
 * may need a second confirmation when the server answers with a randomKey.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.eventbean.EventChangeBean;
import me.welvelor.hummingbird.activity.link.javabean.up.PushMsgBean;
import me.welvelor.hummingbird.http.BaseTitleYZWActivity;
import me.welvelor.hummingbird.ui.HekrEditView;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑
 */
public class LinkEditMoreActivity extends BaseTitleYZWActivity {
    @BindView(R.id.link_et_name)
    SubEditText et_name;
    @BindView(R.id.item_link_tb_open)
    ToggleButton tb_change;
    /**
     * The rule being edited, shared by every handler and changed in place before each upload, so a
     * failed upload still leaves the new name or push state in this object.
     */
    private LinkDataListBean linkDataListBean;
    @BindView(R.id.et_dev_name)
    HekrEditView hekrEditView;
    @BindView(R.id.img_rename)
    ImageView imgRename;

    @Override
    protected int setContentId() {
        return R.layout.act_link_editmore;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile("更多");
        // Expects a serialized LinkDataListBean under the key "link"; when it is absent the bean
        // stays null, getData skips all view setup, and the toggle and delete handlers only show a
        // message or do nothing.
        linkDataListBean = (LinkDataListBean) savedInstanceState.getSerializable("link");
    }

    @Override
    protected void getData(Bundle savedInstanceState) {

        if (linkDataListBean != null) {
            // Both name editors start from the current rule name so the unchanged check below has
            // something to compare against.
            et_name.setEditText(linkDataListBean.getRuleName());
            hekrEditView.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            hekrEditView.setText(linkDataListBean.getRuleName());
            // The checks run in order: unchanged, then empty, then save. An empty entry for a rule
            // whose name is already empty therefore reports "unchanged" rather than asking for a
            // name.
            hekrEditView.setDoneView(imgRename, new HekrEditView.EditOverListener() {
                @Override
                public void over(String name) {
                    if (name.equals(linkDataListBean.getRuleName())) {
                        showToaster("联动名称未修改");
                    } else if (name.isEmpty()) {
                        showToaster("请输入联动名称");
                    } else {
                        // Posted before the request, so listeners see the new name even if the
                        // upload later fails.
                        EventBus.getDefault().post(new EidtMoreChangeBean(name));
                        linkDataListBean.setRuleName(name);
                        // Sends the whole rule body from gotAddLinkDataBean, with its id and
                        // current enabled flag unchanged, rather than just the name.
                        hekrHttpActions.putLinkData(linkDataListBean.gotAddLinkDataBean(), linkDataListBean.getRuleId(), linkDataListBean.isEnabled(), new ActionAdapter<String>() {
                            @Override
                            public void next(String s) {
                                super.next(s);
                                showToaster("联动名称修改成功");
                                // Only a successful upload triggers EventChangeBean; an error
                                // shows a toast and posts nothing more.
                                EventBus.getDefault().post(new EventChangeBean());
                            }

                            @Override
                            public void error(Call call, Response response, Exception e, int i) {
                                super.error(call, response, e, i);
                                showToaster("联动名称修改失败");
                            }
                        });
                    }
                }
            });
            // Second rename path from the SubEditText. Same checks as the HekrEditView path, and
            // the request passes isEnabled() as the enabled flag.
            et_name.addSubCommitListener(new SubEditText.SubCommitListener() {
                @Override
                public void subCommit(String name) {
                    if (name.equals(linkDataListBean.getRuleName())) {
                        showToaster("联动名称未修改");
                    } else if (name.isEmpty()) {
                        showToaster("请输入联动名称");
                    } else {
                        EventBus.getDefault().post(new EidtMoreChangeBean(name));
                        linkDataListBean.setRuleName(name);
                        hekrHttpActions.putLinkData(linkDataListBean.gotAddLinkDataBean(), linkDataListBean.getRuleId(), linkDataListBean.isEnabled(), new ActionAdapter<String>() {
                            @Override
                            public void next(String s) {
                                super.next(s);
                                showToaster("联动名称修改成功");
                                EventBus.getDefault().post(new EventChangeBean());
                            }

                            @Override
                            public void error(Call call, Response response, Exception e, int i) {
                                super.error(call, response, e, i);
                                showToaster("联动名称修改失败");
                            }

                            // after() only defers to the adapter; it adds nothing beyond what the
                            // first rename path does.
                            @Override
                            public void after(Exception e) {
                                super.after(e);
                            }
                        });
                    }
                }
            });
            // The toggle reflects the stored push state only when a PushMsgBean exists; otherwise
            // it keeps the state from the layout.
            if (linkDataListBean.getPushMsg() != null)
                tb_change.setChecked(linkDataListBean.getPushMsg().isPushEnable());
        }
        // Runs even when no rule was supplied.
        et_name.init();
    }


    /**
     * Both bound views route here through the view binding; any other id is ignored.
     */
    @OnClick({R.id.item_link_tb_open, R.id.tv_edit_more_delete})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.item_link_tb_open:
                changeStatus();
                break;
            case R.id.tv_edit_more_delete:
                deleteItem();
                break;
        }
    }


    /**
     * The push toggle is refused unless the rule has at least one condition and at least one task,
     * so an incomplete rule is never uploaded from here.
     */
    private void changeStatus() {
        if (linkDataListBean == null) {
            showToaster("联动信息不完整");
        } else {
            if (linkDataListBean.getConditionList() == null || linkDataListBean.getConditionList().isEmpty()
                    || linkDataListBean.getIftttTasks() == null || linkDataListBean.getIftttTasks().size() == 0) {
                showToaster("联动条件不完善,请检查...");
            } else {
                // The progress dialog is dismissed in both next and error, so every request
                // outcome closes it.
                showBaseProgress(false);
                // Creates a PushMsgBean on first use so rules without one can still be toggled.
                if (linkDataListBean.getPushMsg() == null) {
                    linkDataListBean.setPushMsg(new PushMsgBean());
                }
                PushMsgBean pushMsgBean = linkDataListBean.getPushMsg();
                // Flips push, then sets alarm to its opposite: turning push on (false to true)
                // sets alarm false, and turning it off sets alarm true.
                pushMsgBean.setPushEnable(!pushMsgBean.isPushEnable());
                pushMsgBean.setAlarm(pushMsgBean.isPushEnable() ? false : true);
                linkDataListBean.setPushMsg(pushMsgBean);
                // The PushMsgBean is posted both bare and wrapped in EidtMoreChangeBean, before
                // the upload result is known.
                EventBus.getDefault().post(pushMsgBean);
                EventBus.getDefault().post(new EidtMoreChangeBean(pushMsgBean));
                hekrHttpActions.putLinkData(linkDataListBean.gotAddLinkDataBean(), linkDataListBean.getRuleId(), linkDataListBean.isEnabled(), new ActionAdapter<String>() {
                    @Override
                    public void next(String string) {
                        super.next(string);
                        // The wording follows the toggle's checked state, which the click has
                        // already flipped by the time this runs.
                        showToaster(String.format("联动推送%s", tb_change.isChecked() ? "开启" : "关闭"));
                        dismissBaseProgress();
                        EventBus.getDefault().post(new EventChangeBean());
                    }

                    @Override
                    public void error(Call call, Response response, Exception e, int id) {
                        super.error(call, response, e, id);
                        dismissBaseProgress();
                        showToaster("修改失败");
                    }
                });
            }
        }

    }

    /**
     * Does nothing when no rule was supplied. Otherwise it asks for confirmation and then calls
     * deleteDataJson, closing the dialog in both outcomes.
     */
    private void deleteItem() {
        if (linkDataListBean != null) {
            new android.support.v7.app.AlertDialog.Builder(this).setCancelable(false)
                    .setTitle(getString(R.string.app_name)).setMessage("是否删除联动?")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hekrHttpActions.deleteDataJson(linkDataListBean.getRuleId(), new ActionAdapter<String>() {
                                @Override
                                public void next(String s) {
                                    super.next(s);
                                    dialog.dismiss();
                                    // An empty body means the delete went through, so the list is
                                    // told with EventChangeBean(-100) and the screen closes.
                                    if (TextUtils.isEmpty(s)) {
                                        EventBus.getDefault().post(new EventChangeBean(-100));
                                        finish();
                                    } else {
                                        try {
                                            // A non-empty body is read as JSON holding randomKey,
                                            // which showDelete sends back to confirm the delete. A
                                            // parse failure is only printed, and the screen stays
                                            // open.
                                            String randomKey = new JSONObject(s).getString("randomKey");
                                            showDelete(randomKey, linkDataListBean.getRuleId());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void error(Call call, Response response, Exception e, int i) {
                                    super.error(call, response, e, i);
                                    Toast.makeText(LinkEditMoreActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            });
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Second confirmation, used when the rule belongs to a scene. On success it ends the same way
     * as a direct delete; on failure it shows a toast and keeps the screen open.
     */
    private void showDelete(final String key, final String ruleId) {
        new android.support.v7.app.AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
                .setCancelable(false).setMessage("该联动存在场景中确定删除?").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hekrHttpActions.deleteCommitDataJson(ruleId, key, new ActionAdapter<String>() {
                    @Override
                    public void next(String s) {
                        super.next(s);
                        dialog.dismiss();

                        EventBus.getDefault().post(new EventChangeBean(-100));
                        finish();
                    }

                    @Override
                    public void error(Call call, Response response, Exception e, int i) {
                        super.error(call, response, e, i);
                        dialog.dismiss();
                        Toast.makeText(LinkEditMoreActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
