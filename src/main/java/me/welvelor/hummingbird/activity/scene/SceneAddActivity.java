/*
 * Screen for creating a new scene, built on SceneBaseActivity, which provides saving, the edited
 * and saved flags, and device selection. It starts with no tasks and an empty name, and routes the
 * back arrow, save icon and add-action text to onClick. When leaving, the two flags decide the
 * outcome: finish quietly, report result code 1, or ask whether to save first. childFinish returns
 * the SceneBean last stored through setSceneBean under the "SceneBean" extra, with result code 1.
 */
package me.welvelor.hummingbird.activity.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneListBean;

/**
 * 功能描述:新建场景
 */
public class SceneAddActivity extends SceneBaseActivity implements View.OnClickListener {
    /**
     * Written only by setSceneBean; if that has not run, childFinish puts a null extra.
     */
    private SceneBean mSceneBean;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.rv_action)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.tv_add_action)//添加方法
            TextView tv_add_action;

    @Override
    protected int getContentId() {
        return R.layout.activity_scene_add;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        tv_title.setText("新建场景");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        iv_right.setImageResource(R.drawable.ic_actionbar_save_white);
        iv_right.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tv_add_action.setOnClickListener(this);
        setListIsEnable(true);

        // The listener body is empty, so editScene callbacks from the base class do nothing on
        // this screen.
        setSceneListener(new EditSceneListener() {
            @Override
            public void editScene(List<SceneBean.SceneTaskListBean> sceneTaskList, int status) {

            }
        });

        setListIsEnable(true);
    }

    @Override
    protected void initData(Bundle saveBundle) {
        super.initData(saveBundle);
    }

    @Override
    protected List<SceneListBean> getPostList() {
        // A new scene has no preloaded tasks, so the list starts empty.
        return new ArrayList<>();
    }

    @Override
    protected SwipeMenuRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected String getSceneName() {
        // A new scene has no name yet.
        return "";
    }

    @Override
    protected void setSceneBean(SceneBean bean) {
        this.mSceneBean = bean;
    }

    @Override
    protected void childFinish() {
        // Result code 1 with the "SceneBean" extra tells the caller a scene was created.
        Intent mIntent = new Intent();
        mIntent.putExtra("SceneBean", mSceneBean);
        setResult(1, mIntent);
        finish();
    }

    //离开新增场景
    private void leaveAddScene() {

        // Three cases. Saved and not edited since: result 1 with no data. Never saved and not
        // edited: finish with no result set. Any unsaved edit: show the dialog.
        if (hasSaved() && !hasEdited()) {
            setResult(1);
            finish();
        } else if (!hasSaved() && !hasEdited()) {
            finish();

        } else {
            AlertDialog mAlertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage("是否保存当前场景？")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saving from the dialog takes the same path as the save icon.
                            saveScene(true);
                        }
                    })
                    .setNegativeButton("离开", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Leaving reports result 1 without data if the scene was saved earlier.
                            if (hasSaved()) {
                                setResult(1);
                            }
                            finish();
                        }
                    }).create();

            mAlertDialog.show();
        }

    }

    @Override
    public void onBackPressed() {
        // Back goes through the same checks as the left arrow, so unsaved edits always prompt
        // before the screen closes.
        leaveAddScene();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_action:
                // Device selection is handed to the base class.
                selectDevActivity(this);
                break;

            case R.id.iv_right:
                saveScene(true);
                break;

            case R.id.iv_left:
                leaveAddScene();
                break;
        }

    }
}
