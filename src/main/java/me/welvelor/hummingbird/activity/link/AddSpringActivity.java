/*
 * Hosts the flow for adding a trigger or a response in one fragment container. Intent extras
 * choose whether AddNewSpringFragment or RespondFragment is the first entry. Later fragments push
 * onto the same back stack, and the name of the top entry sets the title and whether the save
 * label shows. Save looks up tagged fragments, collects their scene tasks and returns them to the
 * caller through setResult (34 for control tasks, 565 for infrared tasks), then finishes. Back and
 * the left button pop the stack and finish at the first entry.
 */
package me.welvelor.hummingbird.activity.link;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixronex.library_base.ui.BaseFragment;
import com.ixronex.library_base.ui.BaseTitleActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.createlink.BaseLinkHandleActivity;
import me.welvelor.hummingbird.activity.link.eventbean.TitleChangeBean;
import me.welvelor.hummingbird.activity.link.javabean.LinkSceneBean;
import me.welvelor.hummingbird.activity.link.javabean.up.TriggerParamsBean;
import me.welvelor.hummingbird.activity.link.linkdevices.LinkActionControlFragment;
import me.welvelor.hummingbird.activity.link.linkdevices.LinkBaseFragment;
import me.welvelor.hummingbird.activity.link.linkdevices.LinkSceneActionFrament;
import me.welvelor.hummingbird.activity.link.linkdevices.RespondFragment;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.activity.scene.fragment.SceneActionIrDaFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddSpringActivity extends BaseTitleActivity implements BaseTitleActivity.LeftButtonListener {
    private boolean isAddSpring = false;
    /**
     * These three fragments are looked up by tag on each save click, not held from creation.
     */
    private LinkSceneActionFrament linkActionFragment;
    private LinkActionControlFragment actionControlFragment;

    private FragmentManager fragmentManager;
    private SceneActionIrDaFragment sceneActionIrDaFragment;
    private int act_type;
    private boolean isOnlyDevice;

    @Override
    protected int setContentId() {
        return R.layout.activity_link_device_detail;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        if (getIntent() != null) {
            isAddSpring = getIntent().getBooleanExtra("is_spring", false);
            act_type = getIntent().getIntExtra("act_type", 0);
            isOnlyDevice = getIntent().getBooleanExtra("isOnlyDevice", false);
        }
        // The task list is static and shared, so it is cleared here to stop tasks from an earlier
        // visit reaching this result.
        LinkBaseFragment.sceneTaskList.clear();
        setTv_tile(getStr(isAddSpring ? R.string.spring_add : R.string.respond_add));
        fragmentManager = getSupportFragmentManager();
        // Only the trigger variant receives act_type and isOnlyDevice; the response fragment gets
        // only the is_spring flag.
        BaseFragment baseFragment = isAddSpring ? AddNewSpringFragment.newInstance(AddNewSpringFragment.class, setBundle("is_spring", isAddSpring, "act_type", act_type, "isOnlyDevice", isOnlyDevice)) : RespondFragment.newInstance(RespondFragment.class, setBundle("is_spring", isAddSpring));
        // Skips the add when the container already holds a fragment, for example after recreation,
        // so no second first entry is stacked.
        if (fragmentManager.findFragmentById(R.id.fr_container_temple) == null && !baseFragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.fr_container_temple, baseFragment).addToBackStack(isAddSpring ? AddNewSpringFragment.TITLE : "添加执行任务").commit();
        }

        setLeftButtonListener(this);
        EventBus.getDefault().register(this);
        setTv_nextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkActionFragment = (LinkSceneActionFrament) fragmentManager.findFragmentByTag("SceneLinkActionFragment");
                actionControlFragment = (LinkActionControlFragment) fragmentManager.findFragmentByTag("SceneActionControlFragment");
                sceneActionIrDaFragment = (SceneActionIrDaFragment) fragmentManager.findFragmentByTag("SceneActionIrDaFragment");
                // The checks run in order: control fragment, then infrared, then link action. In
                // response mode the tasks are read from the link action fragment, not the control
                // fragment.
                if (actionControlFragment != null) {
                    if (isAddSpring) {
                        actionControlFragment.setSceneCmdArgs();
                        setSceneList(actionControlFragment.getSceneTask());
                    } else {
                        actionControlFragment.setSceneCmdArgs();
                        setSceneList(linkActionFragment.getSceneTask());
                        actionControlFragment = null;
                    }
                } else if (sceneActionIrDaFragment != null) {
                    sceneActionIrDaFragment.clearSceneTaskList();
                    sceneActionIrDaFragment.addSceneTask();
                    setIrDaList(sceneActionIrDaFragment.getSceneTask());
                    sceneActionIrDaFragment = null;
                } else if (linkActionFragment != null) {
                    linkActionFragment = null;
                    // When only the link action fragment exists, the activity finishes without
                    // setting a result.
                    finish();
                }

            }
        }, "保存");

        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The top entry's name becomes the title. For example, after "设备功能" is pushed, the
                // title shows it and titleInit returns "保存". Back at a first-level entry, the
                // label is an empty string.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    String title = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
                    setTv_tile(title);
                    setTv_right(titleInit(title));
                }
            }
        });
    }

    /**
     * Converts SceneBean tasks to LinkSceneBean tasks by serializing them to JSON with fastjson
     * and parsing the result back, so fields carry over by matching names.
     */
    private void setIrDaList(List<SceneBean.SceneTaskListBean> sceneTask) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        List<LinkSceneBean.SceneTaskListBean> linkTask = new ArrayList<>();
        String data = JSONArray.toJSONString(sceneTask);
        linkTask = JSONArray.parseArray(data, LinkSceneBean.SceneTaskListBean.class);
        bundle.putSerializable("sceneTaskListBeanList", (Serializable) linkTask);
        Log.e("setIrDaList", JSONArray.toJSONString(linkTask));
        intent.putExtras(bundle);
        setResult(565, intent);
        finish();
    }

    /**
     * Returns an empty label for the two first-level titles and "保存" for any other title.
     */
    private String titleInit(String title) {
        String dec = "";
        switch (title) {
            case AddNewSpringFragment.TITLE:
            case "添加执行任务":
                break;
            default:
                dec = "保存";
                break;
        }
        return dec;
    }

    public void setSceneList(List<LinkSceneBean.SceneTaskListBean> sceneTaskListBeanList) {
        // A null or empty list finishes without a result, so the caller sees no result code.
        if (sceneTaskListBeanList != null && sceneTaskListBeanList.size() != 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("sceneTaskListBeanList", (Serializable) sceneTaskListBeanList);
            me.welvelor.support.utils.Log.e("sceneTaskListBeanList", "size==" + sceneTaskListBeanList.size());
            for (LinkSceneBean.SceneTaskListBean bean : sceneTaskListBeanList) {
                me.welvelor.support.utils.Log.e("sceneTaskListBeanList", bean.toString());
            }
            if (isAddSpring) {
                // Trigger mode also attaches the trigger parameters. actionControlFragment is
                // still set at this point because the trigger branch does not clear it before
                // calling here.
                bundle.putSerializable("spring", (Serializable) JSON.parseArray(actionControlFragment.addSpringJson().toJSONString(), TriggerParamsBean.class));
            }
            intent.putExtras(bundle);
            setResult(34, intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void getData(Bundle savedInstanceState) {

    }

    @Subscribe
    public void titleChange(TitleChangeBean titleChangeBean) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        leave();
    }

    /**
     * 返回按钮点击事件
     */
    @Override
    public void onBackPressed() {
        leave();
    }

    public void leave() {
        // One entry means only the first fragment remains; popping it would leave the container
        // empty, so the activity finishes instead.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            finish();
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In response mode, a YS_DEVICE result from a child activity is passed through unchanged
        // to this activity's caller.
        if (!isAddSpring && resultCode == BaseLinkHandleActivity.YS_DEVICE) {
            setResult(resultCode, data);
            finish();
        }
    }
}
