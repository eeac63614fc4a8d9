/*
 * Host screen for choosing a device and its action for a scene. It shows one fragment at a time in
 * R.id.frame_layout and returns the chosen task list to the caller. The launch bundle picks the
 * first fragment: in edit mode, either the YS action fragment or the single-device link action
 * fragment; otherwise, the device list fragment. Each fragment goes on the back stack under a name
 * that becomes the title. The right-hand button looks up the action fragments by tag and returns
 * the task list of the first one found with result code 1. Back navigation pops fragments until
 * one remains, then finishes.
 */
package me.welvelor.hummingbird.activity.scene;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.ixronex.library_base.ui.BaseTitleActivity;

import java.io.Serializable;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.activity.scene.fragment.SceneActionControlFragment;
import me.welvelor.hummingbird.activity.scene.fragment.SceneActionIrDaFragment;
import me.welvelor.hummingbird.activity.scene.fragment.SceneActionYSFragment;
import me.welvelor.hummingbird.activity.scene.fragment.SceneDevicesFragment;
import me.welvelor.hummingbird.activity.scene.fragment.SceneLinkActionFragment;

public class SceneDevicesActivity extends BaseTitleActivity implements BaseTitleActivity.LeftButtonListener {

    public final static String BUNDLE_KEY = "scene_task_list";
    /**
     * Read here together with BUNDLE_KEY_YS to choose the first fragment.
     */
    public final static String BUNDLE_KEY_IS_EDIT = "isEditScene";


    public final static String BUNDLE_KEY_YS = "ys_camera";
    public final static String BUNDLE_KEY_IrDa = "irDa";
    public final static String BUNDLE_KEY_IrDa_CMDID = "irDa_cmdId";


    /**
     * Cached references only. The save handler re-reads all four from the FragmentManager by tag
     * before using them, so values set in initStart do not carry into its decision.
     */
    private SceneActionControlFragment actionControlFragment;
    private SceneActionIrDaFragment actionIrDaFragment;
    private SceneActionYSFragment actionYSFragment;
    private SceneLinkActionFragment linkActionFragment;
    private FragmentManager fragmentManager;


    @Override
    protected int setContentId() {
        return R.layout.activity_scene_devices;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {


        Bundle bundle = getBundle();

        // Both flags default to false, so a bundle without them opens the device list. The YS flag
        // is only consulted when the edit flag is true.
        boolean isEditScene = bundle.getBoolean(BUNDLE_KEY_IS_EDIT, false);
        boolean isYSEditScene = bundle.getBoolean(BUNDLE_KEY_YS, false);
        fragmentManager = getSupportFragmentManager();


        if (isEditScene) {

            if (isYSEditScene) {
                //是否是编辑 场景 萤石摄像头
                actionYSFragment = (SceneActionYSFragment) SceneLinkActionFragment.newInstance(SceneActionYSFragment.class, bundle);
                // The transaction is committed only when newInstance produced a fragment that is
                // not already attached. Its tag is the one the save handler searches for.
                if (actionYSFragment != null && !actionYSFragment.isAdded()) {
                    fragmentManager.beginTransaction()
                            .add(R.id.frame_layout, actionYSFragment, "SceneActionYSFragment")
                            .addToBackStack("设备功能")
                            .commit();
                }
            } else {
                //是否是编辑 场景 单个设备功能
                linkActionFragment = (SceneLinkActionFragment) SceneLinkActionFragment.newInstance(SceneLinkActionFragment.class, bundle);

                // The tag "SceneLinkActionFragment" must match the lookup in the save handler;
                // otherwise saving in edit mode finds nothing.
                if (linkActionFragment != null && !linkActionFragment.isAdded()) {
                    fragmentManager.beginTransaction()
                            .add(R.id.frame_layout, linkActionFragment, "SceneLinkActionFragment")
                            .addToBackStack("设备功能")
                            .commit();
                }

            }

        } else {

            // Added without a tag. When only this fragment is shown, the save handler matches none
            // of its four tags and does nothing.
            SceneDevicesFragment sceneDevicesFragment = (SceneDevicesFragment) SceneDevicesFragment.newInstance(SceneDevicesFragment.class, bundle);


            if (sceneDevicesFragment != null && !sceneDevicesFragment.isAdded()) {
                fragmentManager.beginTransaction()
                        .add(R.id.frame_layout, sceneDevicesFragment)
                        .addToBackStack("设备列表")
                        .commit();
            }
        }


        setLeftButtonListener(this);
        // Save handler. It checks IrDa first, then YS, then control, then link, and uses only the
        // first one present. Example: if both the link and control fragments are in the manager,
        // the control fragment's tasks are returned.
        setTv_nextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                linkActionFragment = (SceneLinkActionFragment) fragmentManager.findFragmentByTag("SceneLinkActionFragment");
                actionControlFragment = (SceneActionControlFragment) fragmentManager.findFragmentByTag("SceneActionControlFragment");
                actionIrDaFragment = (SceneActionIrDaFragment) fragmentManager.findFragmentByTag("SceneActionIrDaFragment");
                actionYSFragment = (SceneActionYSFragment) fragmentManager.findFragmentByTag("SceneActionYSFragment");

                if (actionIrDaFragment != null) {

                    // The three action fragments are cleared and refilled through addSceneTask
                    // before getSceneTask is read. The link fragment's list is read as it stands.
                    actionIrDaFragment.clearSceneTaskList();
                    actionIrDaFragment.addSceneTask();
                    setSceneList(actionIrDaFragment.getSceneTask());
                    actionIrDaFragment = null;

                } else if (actionYSFragment != null) {
                    actionYSFragment.clearSceneTaskList();
                    actionYSFragment.addSceneTask();
                    setSceneList(actionYSFragment.getSceneTask());
                    actionYSFragment = null;
                } else if (actionControlFragment != null) {
                    actionControlFragment.clearSceneTaskList();
                    actionControlFragment.addSceneTask();
                    setSceneList(actionControlFragment.getSceneTask());
                    actionControlFragment = null;

                } else if (linkActionFragment != null) {
                    setSceneList(linkActionFragment.getSceneTask());
                    linkActionFragment = null;
                }

            }
        });

        // Retitles the screen from the name of the top back-stack entry and does nothing when the
        // stack is empty. Example: "设备功能" sets that title and shows "保存" on the right; "设备列表"
        // clears the right-hand text.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    String title = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
                    setTv_tile(title);
                    setTv_right(TextUtils.equals("设备列表", title) ? "" : "保存");
                }

            }
        });
    }

    @Override
    protected void getData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        // The title bar's left button behaves the same as the system back key.
        leave();

    }

    /**
     * 找到设备后带着场景信息传回
     *
     * @param sceneTaskListBeanList
     */
    public void setSceneList(List<SceneBean.SceneTaskListBean> sceneTaskListBeanList) {
        // The list travels in a Bundle under "sceneTaskListBeanList" with result code 1, and the
        // screen finishes. A list type that is not Serializable makes the cast throw.
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("sceneTaskListBeanList", (Serializable) sceneTaskListBeanList);
        mIntent.putExtras(mBundle);
        setResult(1, mIntent);
        finish();
    }


    @Override
    public void onBackPressed() {
        leave();

    }


    private void leave() {
        // With one entry left, finishing avoids popping the last fragment and leaving the frame
        // empty. With two entries, the pop returns to the previous fragment, and the back-stack
        // listener restores its title.
        int count = fragmentManager.getBackStackEntryCount();
        if (count == 1) {
            finish();
        } else fragmentManager.popBackStack();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }
}
