/*
 * Lists the choices for adding actions to a scene: a linkage header row, a delay row and the
 * account's devices, which are fetched from the server with gateways left out. Tapping the linkage
 * row expands or collapses the linkage rules loaded by getLink, minus those already in the scene's
 * task list. Tapping a rule or the delay row opens a popup, and each choice is appended to the
 * inherited sceneTaskList, which is then handed to the host SceneDevicesActivity. Tapping a device
 * loads its protocol template and opens SceneLinkActionFragment in the same container, or
 * SceneActionYSFragment for YS_CAMERA devices without loading a template. The "scene_task_list"
 * argument must be set before the view is created, and the caches are closed in onDestroy.
 */
package me.welvelor.hummingbird.activity.scene.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_base.utils.DividerItemDecoration;
import com.ixronex.library_base.view.AgeSelectPoup;
import com.ixronex.library_base.view.LinkEnablePop;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.createlink.LinkDataListBean;
import me.welvelor.hummingbird.activity.scene.SceneDevicesActivity;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolBean;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolTemplateBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneActionBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.activity.scene.fragment.base.SceneBaseFragment;
import me.welvelor.hummingbird.dbhelper.DeviceCacheUtil;
import me.welvelor.hummingbird.netcache.dbcache.LinkBeanCacheUtil;
import me.welvelor.hummingbird.util.HekrAlert;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.hummingbird.util.ProtocolTemplateUtil;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 添加联动设备列表
 */

public class SceneDevicesFragment extends SceneBaseFragment {
    /**
     * Bound by ButterKnife from R.layout.fragment_scene_devices before initSaveBundle uses it.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private QuickAdapter adapter;
    private List<SceneActionBean> lists;
    /**
     * Linkage rules from the last successful getLink call, minus those already in the scene; the
     * expand branch inserts rows from this list.
     */
    private List<LinkDataListBean> linList = new ArrayList<>();
    /**
     * True while linkage rule rows sit directly below the linkage header at index 0.
     */
    private boolean linkDevIsShow = false;
    /**
     * How many rule rows the last expand inserted, so a collapse removes that many even if linList
     * has been reloaded since.
     */
    private int linkRowCount = 0;
    /**
     * Created in initSaveBundle and only closed in onDestroy within this class.
     */
    private DeviceCacheUtil helper;
    /**
     * Cache passed to getLinkList and closed in onDestroy.
     */
    private LinkBeanCacheUtil util = new LinkBeanCacheUtil();
    /**
     * Tasks already in the scene, read from the arguments, and used to hide rules (and, in the
     * filter helpers, devices) that are already chosen.
     */
    private List<SceneBean.SceneTaskListBean> taskList = new ArrayList<>();

    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_scene_devices;
    }

    @Override
    protected void initSaveBundle(View viewContent, Bundle saveBundle) {
        // getArguments() must not be null here. If the key is absent, taskList becomes null, which
        // filterIfTTT accepts and then filters nothing.
        taskList = (ArrayList<SceneBean.SceneTaskListBean>) getArguments().getSerializable("scene_task_list");
        // Clears the inherited selection list so that tasks from an earlier setup of this view are
        // not sent to the activity again.
        sceneTaskList.clear();
        lists = new ArrayList<>();
        // The four fixed rows come first. The linkage toggle must stay at index 0, because expand
        // inserts at index 1 and collapse removes indices 1 to linkRowCount.
        lists.add(new SceneActionBean(1));
        lists.add(new SceneActionBean("延时"));
        lists.add(new SceneActionBean(3));
        lists.add(new SceneActionBean("设备"));
        helper = new DeviceCacheUtil();
        adapter = new QuickAdapter(lists);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.gray_line_base, 1));
        recyclerView.setLayoutManager(linearLayoutManager);
        // The device and linkage requests run independently. Until getLink succeeds, linList is
        // empty, so expanding the linkage row adds nothing and sets linkRowCount to 0.
        getDevices(0);
        getLink();
    }

    /**
     * page is not sent to getAllNewDev. It only decides whether an empty result shows the
     * no-devices alert. Device rows are appended after the fixed rows.
     */
    private void getDevices(final int page) {
        showProgress(true);
        hekrHttpActions.getAllNewDev(false, new ActionAdapter<List<CommonDeviceBean>>() {
            @Override
            public void next(List<CommonDeviceBean> devicesLists) {
                super.next(devicesLists);
                dismissProgress();
                // An empty first page shows the alert and leaves only the fixed rows.
                if (page == 0 && devicesLists.isEmpty()) {
                    showNoDevicesTips();
                } else {
                    for (CommonDeviceBean deviceBean : devicesLists) {
                        // Gateways cannot be scene actions here, so they are skipped. For example,
                        // a result of [GATEWAY, SUB, SUB] adds two rows.
                        if (TextUtils.equals("GATEWAY", deviceBean.getDevType())) {
                            continue;
                        }
                        SceneActionBean sceneActionBean = new SceneActionBean(deviceBean);
                        lists.add(sceneActionBean);
                    }
                    // A full refresh, because rows were appended at the end in a batch.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                // On failure only the progress dialog is closed, and the list keeps its fixed
                // rows.
                dismissProgress();
            }
        });
    }

    /**
     * Looks up the template by device id, parent id and product key. Success passes it to
     * startSceneAction, which dismisses the progress dialog. Failure dismisses it here.
     */
    private void getProtocolTemplate(CommonDeviceBean deviceBean) {
        showProgress(true);
        String parentDevTid = deviceBean.getParentDevTid();
        String devTid = deviceBean.getDevTid();
        String ppk = deviceBean.getProductPublicKey();

        hekrHttpActions.getCacheProtocolTemplate(devTid, parentDevTid, ppk, new ActionAdapter<String>() {
            @Override
            public void next(String template) {
                super.next(template);
                startSceneAction(template);
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                dismissProgress();
            }
        });
    }

    /**
     * Shows the YS control page in R.id.frame_layout with isEditScene false. This fragment is
     * hidden and the step goes on the back stack, so Back returns to the list.
     */
    private void startYSControl() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEditScene", false);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // newInstance may return null, and then nothing happens. The target's task list is cleared
        // so the new page starts with no selections.
        SceneActionYSFragment sceneActionYSFragment = (SceneActionYSFragment) newInstance(SceneActionYSFragment.class, bundle);
        if (sceneActionYSFragment != null) {
            sceneActionYSFragment.getSceneTask().clear();
            // A fragment that is already added is shown again instead of being added a second
            // time, which would fail for an added fragment.
            if (!sceneActionYSFragment.isAdded()) {
                ft.hide(this).add(R.id.frame_layout, sceneActionYSFragment, "SceneActionYSFragment").addToBackStack("设备功能").commit();
            } else {
                ft.hide(this).show(sceneActionYSFragment).addToBackStack("设备功能").commit();
            }
        }
    }

    /**
     * Parses the template and passes its protocol list to SceneLinkActionFragment. It also tells
     * that fragment whether the device has an infrared command, and gives the command's id.
     */
    private void startSceneAction(String template) {
        dismissProgress();
        ProtocolTemplateBean protocolTemplateBean = ProtocolTemplateUtil.getDeviceProtocolTemplateBean(template);
        // This local list shadows the field lists, so the adapter data is not touched here.
        List<ProtocolBean> lists = protocolTemplateBean.getProtocolBeanArrayList();
        Log.d("Scene", "getSuccess: " + protocolTemplateBean.toString());
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        // The cast requires the parsed list to be Serializable, otherwise a ClassCastException is
        // thrown.
        bundle.putSerializable("protocolList", (Serializable) lists);

        Map<String, ProtocolBean> maps = protocolTemplateBean.getProtocol();
        // 10 is sent when no infrared entry exists. Otherwise the first infrared entry met in the
        // map's iteration order wins, so an infrared entry with cmdId 3 gives irDa true and
        // irDa_cmdId 3.
        int cmdId = 10;
        boolean devIsIrDa = false;
        for (String key : maps.keySet()) {
            ProtocolBean protocolBean = maps.get(key);

            if (protocolBean.devIsIrDa()) {
                cmdId = protocolBean.getCmdId();
                devIsIrDa = true;
                break;
            }
        }
        bundle.putSerializable("irDa", devIsIrDa);
        bundle.putInt("irDa_cmdId", cmdId);

        SceneLinkActionFragment sceneLinkActionFragment = (SceneLinkActionFragment) newInstance(SceneLinkActionFragment.class, bundle);
        if (sceneLinkActionFragment != null) {
            sceneLinkActionFragment.getSceneTask().clear();
            if (!sceneLinkActionFragment.isAdded()) {
                ft.hide(this).add(R.id.frame_layout, sceneLinkActionFragment, "SceneLinkActionFragment").addToBackStack("设备功能").commit();
            } else {
                ft.hide(this).show(sceneLinkActionFragment).addToBackStack("设备功能").commit();
            }
        }
    }

    /**
     * Maps item types to layouts, and types 1, 3 and 4 share the same row layout. The item type of
     * each SceneActionBean is decided by its constructor.
     */
    public class QuickAdapter extends BaseMultiItemQuickAdapter<SceneActionBean, BaseViewHolder> {
        private QuickAdapter(List<SceneActionBean> data) {
            super(data);
            addItemType(1, R.layout.layout_scene_devices_item);   //联动
            addItemType(2, R.layout.layout_scene_link_item); // 联动
            addItemType(5, R.layout.layout_scene_head); //头部显示
            addItemType(3, R.layout.layout_scene_devices_item); //延时
            addItemType(4, R.layout.layout_scene_devices_item); //设备
        }

        @Override
        protected void convert(BaseViewHolder holder, final SceneActionBean sceneActionBean) {
            // Binds each row by its type. Type 5 rows only show the description text.
            switch (sceneActionBean.getItemType()) {
                case 1:
                    holder.setText(R.id.tv_dev_name, "联动开关");
                    holder.setImageDrawable(R.id.img_icon, ContextCompat.getDrawable(getActivity(), R.drawable.ic_tabbar_auto));
                    break;
                case 2:
                    LinkDataListBean linkNewBean = sceneActionBean.getLinkNewBean();
                    holder.setText(R.id.tv_dev_name, linkNewBean.getRuleName());
                    break;
                case 3:
                    holder.setText(R.id.tv_dev_name, "延时设置");
                    holder.setImageDrawable(R.id.img_icon, ContextCompat.getDrawable(getActivity(), R.drawable.ic_scene_time));

                    break;
                case 4:
                    CommonDeviceBean deviceBean = sceneActionBean.getDeviceBean();
                    String deviceName = HekrCommandUtil.getDeviceName(getActivity(), deviceBean);
                    // Stores the resolved display name on the bean, so the device object passed on
                    // a tap carries it.
                    deviceBean.setDeviceName(deviceName);
                    holder.setText(R.id.tv_dev_name, deviceName);
                    ImageView imgIcon = holder.getView(R.id.img_icon);
                    ImageLoader.getInstance().displayImage(deviceBean.getLogo(), imgIcon, options);
                    // Devices that are not responding are greyed out, and their row view is
                    // disabled, so a tap does not reach the click listener below.
                    if (deviceBean.getResponse()) {
                        holder.setTextColor(R.id.tv_dev_name, ContextCompat.getColor(getActivity(), R.color.text_color));
                        holder.itemView.setEnabled(true);
                    } else {
                        holder.setTextColor(R.id.tv_dev_name, ContextCompat.getColor(getActivity(), R.color.devices_enable));
                        holder.itemView.setEnabled(false);
                    }

                    break;
                case 5:
                    holder.setText(R.id.tv_head, sceneActionBean.getDesc());
            }

            // The listener is replaced on every bind and captures the bean bound at that moment,
            // so a recycled view acts on its current item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (sceneActionBean.getItemType()) {

                        case 1:
                            //联动设备
                            if (linkDevIsShow) {
                                // Collapsing removes exactly linkRowCount rows, from index
                                // linkRowCount down to 1, the number inserted on expand. Going from
                                // the highest index down keeps the lower indices valid while rows
                                // are removed.
                                for (int i = linkRowCount; i > 0; i--) {
                                    lists.remove(i);
                                    adapter.notifyItemRemoved(i);
                                }
                                linkDevIsShow = false;
                            } else {
                                // Each rule is inserted at index 1, so the rows end up in reverse
                                // order. For example, linList [A, B] gives [toggle, B, A, delay,
                                // ...].
                                for (LinkDataListBean linkNewBean : linList) {
                                    SceneActionBean sceneActionBeanTemp = new SceneActionBean(linkNewBean);
                                    adapter.notifyItemInserted(1);
                                    lists.add(1, sceneActionBeanTemp);
                                }
                                // Recorded so the collapse branch removes exactly the rows added
                                // here.
                                linkRowCount = linList.size();
                                linkDevIsShow = true;
                            }

                            break;
                        case 2:
                            //设置联动
                            setLinkEnablePopupWindow(sceneActionBean.getLinkNewBean());
                            break;
                        case 3:
                            //添加时间
                            setTimePopupWindow();
                            break;
                        case 4:
                            //添加设备任务
                            sceneActionBean.getDeviceBean().getProductPublicKey();
                            // The selected device is kept in the inherited baseDeviceBean field
                            // before moving to the next page.
                            baseDeviceBean = sceneActionBean.getDeviceBean();
                            // YS cameras use their own control page and skip the protocol template
                            // request.
                            if (TextUtils.equals("YS_CAMERA", baseDeviceBean.getDevType())) {
                                startYSControl();
                            } else {
                                getProtocolTemplate(baseDeviceBean);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Each chosen delay is appended as a new task, and the whole accumulated list is handed to the
     * host activity, so choosing twice adds two delay tasks.
     */
    private void setTimePopupWindow() {
        AgeSelectPoup popup = new AgeSelectPoup(getActivity());
        popup.setOnAgeSelectListener(new AgeSelectPoup.onAgeSelectListener() {
            @Override
            public void ageSelectListener(String age, String ageDesc) {
                // ageDesc "5" gives the task description "延时5s".
                String desc = String.format("延时%ss", ageDesc);
                // age must be a decimal integer string, otherwise Integer.valueOf throws
                // NumberFormatException.
                SceneBean.SceneTaskListBean sceneTaskListBean = new SceneBean.SceneTaskListBean.Builder(desc).setTime(Integer.valueOf(age)).build();
                sceneTaskList.add(sceneTaskListBean);
                // The host activity must be a SceneDevicesActivity, or this cast throws.
                SceneDevicesActivity devicesActivity = (SceneDevicesActivity) getActivity();
                devicesActivity.setSceneList(sceneTaskList);
            }
        });
        popup.showPopWin(getActivity());
    }

    /**
     * Appends a task that sets the rule's enabled state, identified by the rule's name and id, and
     * then pushes the whole list to the activity, as the delay popup does.
     */
    private void setLinkEnablePopupWindow(final LinkDataListBean linkNewBean) {
        LinkEnablePop popup = new LinkEnablePop(getActivity());
        popup.setTitle(linkNewBean.getRuleName());
        popup.setOnCheckChangeListener(new LinkEnablePop.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isEnable, String desc, String enable) {
                SceneBean.SceneTaskListBean sceneTaskListBean = new SceneBean.SceneTaskListBean.Builder(desc).setLinkStatus(linkNewBean.getRuleName(), linkNewBean.getRuleId(), enable).build();
                sceneTaskList.add(sceneTaskListBean);
                SceneDevicesActivity devicesActivity = (SceneDevicesActivity) getActivity();
                devicesActivity.setSceneList(sceneTaskList);
            }
        });
        popup.showPopWin(getActivity());
    }


    /**
     * On success the contents of linList are replaced. Rows that are already expanded keep the old
     * beans until the next collapse and expand.
     */
    private void getLink() {
        hekrHttpActions.getLinkList(false, util, 0, 999, new ActionAdapter<List<LinkDataListBean>>() {
            @Override
            public void next(List<LinkDataListBean> linkDataList) {
                super.next(linkDataList);
                linList.clear();
                linList.addAll(filterIfTTT(linkDataList));
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                // On failure linList keeps its previous contents, which is empty on the first
                // load.
                super.error(call, response, e, errorCode);
            }
        });

    }

    /**
     * Removes, in place, every rule whose id matches an IFTTT task's iftttId, and returns the same
     * list. It walks backwards so that a removal does not shift rules not yet checked. For
     * example, rules [r1, r2, r3] with an IFTTT task for r2 give [r1, r3].
     */
    private List<LinkDataListBean> filterIfTTT(List<LinkDataListBean> linkList) {
        if (null != taskList && !taskList.isEmpty()) {
            for (int i = linkList.size() - 1; i >= 0; i--) {
                for (SceneBean.SceneTaskListBean sceneTaskListBean : taskList) {
                    if (sceneTaskListBean.getTaskType() == SceneBean.SceneTaskListBean.ACTION_TYPE.TYPE_IFTTT) {
                        if (TextUtils.equals(linkList.get(i).getRuleId(), sceneTaskListBean.getIftttId())) {
                            linkList.remove(i);
                            // Stops after the first match, because index i has already been
                            // removed.
                            break;
                        }
                    }
                }
            }
        }

        return linkList;
    }

    /**
     * Removes, in place, devices that a DEV task already uses. For a SUB device whose task has a
     * subDevTid, both keys join parent and child ids with "-". For example, parent P1 and child S1
     * match a task with devTid P1 and subDevTid S1 as "P1-S1".
     */
    private List<CommonDeviceBean> filterDevList(List<CommonDeviceBean> deviceList) {
        String devKey;
        String taskKey;
        if (null != taskList && !taskList.isEmpty()) {
            for (int i = deviceList.size() - 1; i >= 0; i--) {

                CommonDeviceBean deviceBean = deviceList.get(i);
                devKey = deviceBean.getDevTid();
                for (SceneBean.SceneTaskListBean sceneTaskListBean : taskList) {
                    if (sceneTaskListBean.getTaskType() == SceneBean.SceneTaskListBean.ACTION_TYPE.TYPE_DEV) {
                        taskKey = sceneTaskListBean.getDevTid();
                        if (TextUtils.equals("SUB", deviceBean.getDevType())) {//子设备拼接父设备Tid比较
                            if (!TextUtils.isEmpty(sceneTaskListBean.getSubDevTid())) {
                                devKey = TextUtils.concat(deviceBean.getParentDevTid(), "-", deviceBean.getDevTid()).toString();
                                taskKey = TextUtils.concat(taskKey, "-", sceneTaskListBean.getSubDevTid()).toString();
                            }
                        }
                        if (TextUtils.equals(devKey, taskKey)) {
                            deviceList.remove(i);
                            break;
                        }
                    }
                }
            }
        }

        return deviceList;
    }

    /**
     * Walks the list backwards and removes entries that match IFTTT or DEV tasks.
     */
    private List<SceneActionBean> filterSceneList(List<SceneActionBean> sceneActionList) {
        String devKey;
        String taskKey;
        if (null != taskList && !taskList.isEmpty()) {
            for (int i = sceneActionList.size() - 1; i >= 0; i--) {
                SceneActionBean sceneActionBean = sceneActionList.get(i);
                for (SceneBean.SceneTaskListBean sceneTaskListBean : taskList) {
                    switch (sceneTaskListBean.getTaskType()) {
                        case TYPE_IFTTT:
                            if (TextUtils.equals(sceneActionBean.getLinkNewBean().getRuleId(), sceneTaskListBean.getIftttId())) {
                                sceneActionList.remove(i);
                                continue;
                            }
                            break;
                        case TYPE_DEV:
                            break;
                        // Task types other than IFTTT and DEV move straight on to the next task.
                        default:
                            continue;
                    }
                    CommonDeviceBean deviceBean = sceneActionBean.getDeviceBean();
                    devKey = deviceBean.getDevTid();
                    if (sceneTaskListBean.getTaskType() == SceneBean.SceneTaskListBean.ACTION_TYPE.TYPE_DEV) {
                        taskKey = sceneTaskListBean.getDevTid();
                        if (TextUtils.equals("SUB", deviceBean.getDevType())) {
                            devKey = TextUtils.concat(devKey, "-", deviceBean.getDevTid()).toString();
                            taskKey = TextUtils.concat(taskKey, "-", sceneTaskListBean.getSubDevTid()).toString();
                        }
                        if (TextUtils.equals(devKey, taskKey)) {
                            sceneActionList.remove(i);
                        }
                    }
                }
            }
        }

        return sceneActionList;
    }

    /**
     * 没有设备
     */
    private void showNoDevicesTips() {
        // Shows the no-devices text in an alert, with null for the other two arguments.
        HekrAlert.hekrAlert(getActivity(), null, getString(R.string.no_devices_tips), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (util != null)
            util.close();
        // helper is assigned only in initSaveBundle, so this call needs that method to have run
        // first.
        helper.closeRealm();
    }
}
