/*
 * Screen for editing an existing scene, built on SceneBaseActivity. It needs a HomeSceneBean in
 * the launch bundle under SCENE_BUNDLE_KEY, which both static starters put there. The bean
 * supplies the scene id, header image, name and the task list shown after filterDevice, and
 * setSceneBean writes a new SceneBean back into it. Leaving or completing returns the updated bean
 * under "HomeSceneBean" with result code 2 when something was saved. The more screen's code 1
 * updates the show type, and its code 2 is passed up as code 3.
 */
package me.welvelor.hummingbird.activity.scene;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneListBean;
import me.welvelor.hummingbird.bean.scene.HomeSceneBean;

/**
 * 功能描述:编辑场景
 */
public class SceneEditActivity extends SceneBaseActivity implements View.OnClickListener {
    /**
     * Key used both for the launch bundle and for the extra sent to SceneMoreActivity.
     */
    public static final String SCENE_BUNDLE_KEY = "homeSceneTaskList";
    /**
     * Code 1 is only read from child screens. Code 2 is read from them and is also sent back to
     * this screen's caller whenever a saved scene is returned.
     */
    public static final int RESPONSE_CODE_SCENE_MORE_SHOW_TYPE = 1;
    public static final int RESPONSE_CODE_SCENE_DELETE = 2;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_bar_bg)
    ImageView iv_bar_bg;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right2)
    ImageView iv_right2;
    @BindView(R.id.iv_right)
    ImageView iv_right;

    @BindView(R.id.tv_add_action)
            TextView tv_add_action;
    @BindView(R.id.recyclerView)
    SwipeMenuRecyclerView recyclerView;

    /**
     * Set by initData only when the bundle holds a HomeSceneBean. getSceneName and setSceneBean
     * assume it and its SceneBean are present.
     */
    private HomeSceneBean mHomeSceneBean;

    @Override
    protected int getContentId() {
        return R.layout.activity_scene_edit;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {

        iv_left.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.VISIBLE);
        iv_right2.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);

        iv_right.setOnClickListener(this);
        iv_right2.setOnClickListener(this);
        tv_add_action.setOnClickListener(this);

        // Empty listener, so editScene callbacks from the base class have no effect here.
        setSceneListener(new EditSceneListener() {
            @Override
            public void editScene(List<SceneBean.SceneTaskListBean> sceneTaskList, int status) {

            }
        });


        tv_title.setText("编辑场景");
        setListIsEnable(true);

    }

    @Override
    protected void initData(Bundle saveBundle) {
        Serializable mSerializable = getBundle().getSerializable(SCENE_BUNDLE_KEY);
        // A missing or wrongly typed extra finishes the screen, but super.initData below still
        // runs in that case.
        if (mSerializable == null || !(mSerializable instanceof HomeSceneBean)) {
            finish();
        } else {
            mHomeSceneBean = (HomeSceneBean) getBundle().getSerializable(SCENE_BUNDLE_KEY);


            // sceneId, inherited from the base class, and the header image are set only when the
            // bean holds a SceneBean; otherwise sceneId keeps its prior value.
            if (mHomeSceneBean != null && mHomeSceneBean.getSceneBean() != null) {
                sceneId = mHomeSceneBean.getSceneBean().getSceneId();
                iv_bar_bg.setImageDrawable(getResources().getDrawable(mHomeSceneBean.getSceneDrawableId()));

            }
        }
        super.initData(saveBundle);
    }

    @Override
    protected List<SceneListBean> getPostList() {
        List<SceneBean.SceneTaskListBean> list = new ArrayList<>();
        // Without a bean, an empty list goes to filterDevice; with one, the scene's own task list
        // does.
        if (mHomeSceneBean != null) {
            list = mHomeSceneBean.getSceneBean().getSceneTaskList();

        }
        return filterDevice(list);
    }

    @Override
    protected SwipeMenuRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected String getSceneName() {
        return mHomeSceneBean.getSceneBean().getSceneName();
    }

    @Override
    protected void setSceneBean(SceneBean bean) {
        this.mHomeSceneBean.setSceneBean(bean);
    }

    @Override
    protected void childFinish() {
        // Result code 2 carries the bean back, the same code used when leaving after a save.
        setResult(RESPONSE_CODE_SCENE_DELETE,
                new Intent().putExtra("HomeSceneBean", mHomeSceneBean));
        finish();
    }


    /**
     * Starts the editor without waiting for a result, so nothing this screen returns reaches the
     * caller.
     */
    public static void putBundleHomeScene(Context context, HomeSceneBean homeSceneBean) {
        Intent intent = new Intent(context, SceneEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SCENE_BUNDLE_KEY, homeSceneBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same bundle as putBundleHomeScene, but the caller receives the result under requestCode.
     */
    public static void putBundleHomeSceneForResult(Activity context, HomeSceneBean homeSceneBean, int requestCode) {
        Intent intent = new Intent(context, SceneEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SCENE_BUNDLE_KEY, homeSceneBean);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_action://添加方法
                selectDevActivity(this);
                break;
            case R.id.iv_right:
                jumpToMore();
                break;
            case R.id.iv_left:
                leaveEditScene();
                break;
            // Here editScene gets false, while the leave dialog's save passes true.
            case R.id.iv_right2:
                editScene(sceneId, false);
                break;
        }
    }


    private void jumpToMore() {
        // Request code 0. onActivityResult checks only the result code, so any child returning 1
        // or 2 is handled the same way.
        Intent intent = new Intent(this, SceneMoreActivity.class);
        intent.putExtra(SCENE_BUNDLE_KEY, mHomeSceneBean);
        startActivityForResult(intent, 0);
    }


    //离开编辑场景
    private void leaveEditScene() {

        // Edited: ask whether to save. Saved but not edited since: return code 2 with the bean.
        // Neither: finish with no result. In the dialog, "离开" also returns code 2 if an earlier
        // save happened.
        if (hasEdited()) {

            Dialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage("是否保存当前场景编辑？")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            editScene(sceneId, true);
                        }
                    })
                    .setNegativeButton("离开", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (hasSaved()) {

                                setResult(RESPONSE_CODE_SCENE_DELETE,
                                        new Intent().putExtra("HomeSceneBean", mHomeSceneBean));
                            }
                            finish();
                        }
                    }).create();

            alertDialog.show();

        } else if (hasSaved()) {
            setResult(RESPONSE_CODE_SCENE_DELETE,
                    new Intent().putExtra("HomeSceneBean", mHomeSceneBean));
            finish();

        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        leaveEditScene();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESPONSE_CODE_SCENE_MORE_SHOW_TYPE) {

            // A code-1 result without a "HomeSceneBean" extra, such as a device selection result,
            // is ignored here after super.onActivityResult has seen it.
            if (data != null && data.getSerializableExtra("HomeSceneBean") != null) {
                HomeSceneBean homeSceneBean = (HomeSceneBean) data.getSerializableExtra("HomeSceneBean");
                // Only the show type is copied from the returned bean; the rest of the local scene
                // is kept. Marking it saved makes a later exit return code 2.
                mHomeSceneBean.getSceneBean().setShowType(homeSceneBean.getSceneBean().getShowType());
                setHasSaved(true);

            }

        } else if (resultCode == RESPONSE_CODE_SCENE_DELETE) {
            // A child's code 2 is forwarded as 3, which keeps it distinct from the code 2 this
            // screen returns on an ordinary saved exit.
            setResult(RESPONSE_CODE_SCENE_DELETE + 1,
                    new Intent().putExtra("HomeSceneBean", mHomeSceneBean));
            finish();
        }
    }
}
