/*
 * Hosts SceneActionYSFragment for picking device actions, with a title and a save button that this
 * activity handles. getData empties the fragment's task list; pressing save clears it again, lets
 * the fragment rebuild it with addSceneTask, and returns the result.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.Serializable;
import java.util.List;

import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.activity.scene.fragment.SceneActionYSFragment;
import me.welvelor.hummingbird.http.BaseTitleYZWActivity;

public class LinkActionYsActivity extends BaseTitleYZWActivity implements View.OnClickListener {

    private SceneActionYSFragment sceneActionYSFragment;

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected Fragment showFragment(Bundle saveBundle) {
        sceneActionYSFragment = (SceneActionYSFragment) SceneActionYSFragment.newInstance(SceneActionYSFragment.class, saveBundle);
        return sceneActionYSFragment;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile("设备功能");
        setTv_nextClick(this, "保存");

    }

    @Override
    protected void getData(Bundle savedInstanceState) {
        if (sceneActionYSFragment != null) {
            sceneActionYSFragment.getSceneTask().clear();
        }
    }

    @Override
    public void onClick(View v) {
        if (sceneActionYSFragment != null) {
            sceneActionYSFragment.clearSceneTaskList();
            sceneActionYSFragment.addSceneTask();
            setSceneList(sceneActionYSFragment.getSceneTask());
        }
    }

    /**
     * 　将任务列表作为结果返回并关闭页面
     *
     * @param sceneTaskListBeanList 返回数据
     */
    private void setSceneList(List<SceneBean.SceneTaskListBean> sceneTaskListBeanList) {
        // The list travels as a Serializable extra under "sceneTaskListBeanList", so its concrete
        // list class must be serializable. BaseLinkHandleActivity.YS_DEVICE is passed as the
        // result code rather than RESULT_OK.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sceneTaskListBeanList", (Serializable) sceneTaskListBeanList);
        intent.putExtras(bundle);
        setResult(BaseLinkHandleActivity.YS_DEVICE, intent);
        finish();
    }
}
