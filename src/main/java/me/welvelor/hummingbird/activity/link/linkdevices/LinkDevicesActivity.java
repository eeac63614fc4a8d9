/*
 * SceneDevicesFragment fills frame_layout, and further screens pile up on the fragment back stack
 * above it. The left title button walks back through that stack. The save button applies an open
 * action-control screen, found by the tag LinkSceneActionFrament gives it, and pops back.
 * setSceneList ends the flow by returning chosen tasks to the caller.
 */
package me.welvelor.hummingbird.activity.link.linkdevices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ixronex.library_base.ui.BaseTitleActivity;

import java.io.Serializable;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.activity.scene.fragment.SceneDevicesFragment;

public class LinkDevicesActivity extends BaseTitleActivity implements BaseTitleActivity.LeftButtonListener {


    private FragmentManager fragmentManager;


    /**
     * Both fragment fields are looked up afresh on every save click rather than kept between
     * clicks.
     */
    private LinkSceneActionFrament linkActionFragment;
    private LinkActionControlFragment actionControlFragment;

    @Override
    protected int setContentId() {
        return R.layout.activity_scene_devices;

    }

    @Override
    protected void initStart(Bundle savedInstanceState) {

        fragmentManager = getSupportFragmentManager();
        // On a fresh start the device list goes into frame_layout; after recreation the fragment
        // manager has already restored it.
        SceneDevicesFragment sceneDevicesFragment = new SceneDevicesFragment();
        if (fragmentManager.findFragmentById(R.id.frame_layout) == null && !sceneDevicesFragment.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.frame_layout, sceneDevicesFragment).commit();
        }

        setLeftButtonListener(this);//状态栏的左键的点击

        setTv_nextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //右键
                linkActionFragment = (LinkSceneActionFrament) fragmentManager.findFragmentByTag(LinkSceneActionFrament.FRAGMENT_TAG);
                actionControlFragment = (LinkActionControlFragment) fragmentManager.findFragmentByTag("SceneActionControlFragment");

                // An open control screen takes priority: its command arguments are applied first,
                // then its back-stack entry is popped to return to the action list.
                if (actionControlFragment != null) {
                    actionControlFragment.setSceneCmdArgs();
                    fragmentManager.popBackStack();
                    actionControlFragment = null;
                } else if (linkActionFragment != null) {
                    linkActionFragment = null;
                }


            }
        }, "保存");
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        // With nothing stacked the left button closes the activity; otherwise it undoes one
        // fragment step, such as control screen back to action list.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        } else {
            fragmentManager.popBackStack();
        }
    }


    public void setSceneList(List<SceneBean.SceneTaskListBean> sceneTaskListBeanList) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The cast needs a Serializable list such as ArrayList; the caller must read result code 1
        // and the key sceneTaskListBeanList.
        bundle.putSerializable("sceneTaskListBeanList", (Serializable) sceneTaskListBeanList);
        intent.putExtras(bundle);
        setResult(1, intent);
        finish();
        sceneTaskListBeanList.clear();
    }



}
