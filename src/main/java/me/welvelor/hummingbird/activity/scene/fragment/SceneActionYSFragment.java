/*
 * Builds a camera's action panel for a scene or linkage rule. It fetches the camera's actions from
 * the server, shows them as single-choice radio rows, and turns the chosen row into a scene task.
 * initSaveBundle sets up the adapter, picks the device, then starts the fetch, and the fetch's
 * after callback calls getSceneCmdArgs to preselect any saved action. addSceneTask later writes
 * the selection into sceneTaskBean and edits or appends an entry in sceneTaskList. The rows and
 * the build methods share selectItem as the chosen index.
 */
package me.welvelor.hummingbird.activity.scene.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.createlink.LinkActionYsActivity;
import me.welvelor.hummingbird.activity.link.javabean.up.SbUtils;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.activity.scene.fragment.base.SceneActionBaseFragment;
import me.welvelor.hummingbird.http.HekrHttpActions;
import me.welvelor.hummingbird.ys.bean.ThirdAction;

/**
 * Detail：萤石摄像头的动作面板
 */
public class SceneActionYSFragment extends SceneActionBaseFragment {

    /**
     * ********************
     * <p>
     * 类型的全局标记
     * ********************
     */
    public static final String FRAGMENT_TAG = "SceneActionYSFragment";

    /**
     * Wraps the same list instance that the fetch fills, so a notify after addAll is enough to
     * show the new rows.
     */
    private SceneActionAdapter adapter;

    private List<ThirdAction> list = new ArrayList<>();

    /**
     * Set to true only when sceneTaskList already has a task with a function for this device, so
     * addSceneTask edits that task instead of appending.
     */
    private boolean isEditTask = false;

    /**
     * Index into list of the checked row; it stays 0 if no saved function matches, so the first
     * action is chosen by default.
     */
    private int selectItem = 0;

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        super.initSaveBundle(view_content, saveBundle);
        adapter = new SceneActionAdapter(list);
        recyclerView.setAdapter(adapter);
        // A rule's pick is held by SbUtils; a scene's is set in baseDeviceBean by SceneDevicesFragment.
        if (baseDeviceBean == null || getActivity() instanceof LinkActionYsActivity) {
            baseDeviceBean = SbUtils.getDeviceBean();
        }
        // Fetched last so that baseDeviceBean is resolved before getSceneCmdArgs runs in the
        // request's after callback.
        getYSActionList();
    }

    /**
     * 获取动作指令参数
     */
    private void getSceneCmdArgs() {
        // The ids of the first existing task fill sceneTaskBean, and the built bean gives the
        // devTid+subDevTid key to match against.
        if (!sceneTaskList.isEmpty()) {
            SceneBean.SceneTaskListBean sceneTaskListBean = sceneTaskList.get(0);
            sceneTaskBean.setDevTid(sceneTaskListBean.getDevTid())
                    .setCustomParam(sceneTaskListBean.getCustomParam())
                    .setCtrlKey(sceneTaskListBean.getCtrlKey())
                    .setSubDevTid(sceneTaskListBean.getSubDevTid());
            SceneBean.SceneTaskListBean finalBean = sceneTaskBean.build();
            for (SceneBean.SceneTaskListBean taskBean : sceneTaskList) {
                // The key is string concatenation, so a null subDevTid becomes "null" on both
                // sides and still matches; tasks without a function are skipped.
                if (!TextUtils.equals(taskBean.getDevTid() + taskBean.getSubDevTid(),
                        finalBean.getDevTid() + finalBean.getSubDevTid()) || TextUtils.isEmpty(taskBean.getFunction())) {
                    continue;
                }
                isEditTask = true;
                // 获取当前动作的指令并显示
                for (int i = 0; i < list.size(); i++) {
                    String function = list.get(i).getName();
                    // If no fetched action has this name, selectItem keeps its current value.
                    if (taskBean.getFunction().equals(function)) {
                        selectItem = i;
                        break;
                    }
                }
                // Only the first matching task is used for preselection.
                return;
            }
        } else {
            // With no existing tasks, the tid comes from the scene's device, or else from the one
            // held by SbUtils.
            if (baseDeviceBean != null) {
                setSceneTaskBeanTid(baseDeviceBean);
            } else if (SbUtils.getDeviceBean() != null) {
                CommonDeviceBean deviceBean = SbUtils.getDeviceBean();
                setSceneTaskBeanTid(deviceBean);
            }
        }
    }

    private void setChoiceItem(int position) {
        ThirdAction thirdAction = list.get(position);
        // The description is the fixed camera prefix, a colon and the action's Chinese label.
        String desc = TextUtils.concat("萤石摄像头", ":", thirdAction.getLang().getZh()).toString();
        sceneTaskBean.setDesc(desc);
        sceneTaskBean.setFunction(list.get(position).getName());
    }

    /**
     * Fills function and description from the currently checked row, then builds the bean.
     */
    public SceneBean.SceneTaskListBean setSceneCmdArgs() {
        setChoiceItem(selectItem);
        return sceneTaskBean.build();
    }

    public void addSceneTask() {
        // Nothing is added before the action list has loaded.
        if (list.isEmpty()) {
            return;
        }
        // 设置sceneTaskBean参数
        setSceneCmdArgs();
        SceneBean.SceneTaskListBean finalBean = sceneTaskBean.build();
        // When editing, a device entry with the same function is replaced at its index. With a
        // different function, the new task is appended only when the device matches the last entry
        // of sceneTaskList.
        if (isEditTask && !sceneTaskList.isEmpty()) {
            for (int i = 0; i < sceneTaskList.size(); i++) {
                SceneBean.SceneTaskListBean sceneTaskListBean = sceneTaskList.get(i);
                // 判断是那一个设备的动作
                if (TextUtils.equals(sceneTaskListBean.getDevTid() + sceneTaskListBean.getSubDevTid(),
                        finalBean.getDevTid() + finalBean.getSubDevTid())) {
                    // 编辑动作
                    if (TextUtils.equals(sceneTaskListBean.getFunction(), finalBean.getFunction())) {
                        editSceneTaskList(i, finalBean);
                        return;
                    } else if (i == sceneTaskList.size() - 1) {
                        addSceneTaskList(finalBean);
                        return;
                    }
                }
            }
        } else {
            addSceneTaskList(finalBean);
        }
    }

    private void getYSActionList(){
        showProgress(true);
        // next appends the returned actions; after then hides progress and runs preselection.
        hekrHttpActions.getThirdFunctions(HekrHttpActions.DeviceType.YS_CAMERA, HekrHttpActions.FunctionType.ACTION, new ActionAdapter<List<ThirdAction>>() {
            @Override
            public void next(List<ThirdAction> thirdActions) {
                super.next(thirdActions);
                list.addAll(thirdActions);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void after(Exception e) {
                super.after(e);
                dismissProgress();
                // Must run after next so that the function names can be looked up in list.
                getSceneCmdArgs();
            }
        });
    }

    private class SceneActionAdapter extends BaseMultiItemQuickAdapter<ThirdAction, BaseViewHolder> {

        private SceneActionAdapter(List<ThirdAction> thirdActions) {
            super(thirdActions);
            // Only item type 0 is registered, and each row uses the radio layout.
            addItemType(0, R.layout.layout_scene_control_radio_item);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, ThirdAction thirdAction) {
            // Captured so the click listener compares against this row's own position.
            final int position = viewHolder.getAdapterPosition();
            viewHolder.setText(R.id.tv_action_name, thirdAction.getLang().getZh());
            switch (thirdAction.getItemType()) {
                case 0:
                    viewHolder.setChecked(R.id.rb_action_status, selectItem == position);
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectItem != position) {
                                selectItem = position;
                                // A full refresh is needed so that the previously checked row is
                                // redrawn unchecked.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    break;
            }
        }
    }
}
