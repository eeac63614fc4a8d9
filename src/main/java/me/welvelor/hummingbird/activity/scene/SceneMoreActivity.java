/*
 * Provides the "more" screen for one scene, letting the user toggle whether the scene is shown on
 * the home page and delete it through hekrHttpActions. initData reads the HomeSceneBean from the
 * launching bundle and finishes at once if it is missing; the later handlers all read and mutate
 * that single mHomeSceneBean. Results go back to the caller through setResult with the bean
 * attached. That is a delete code after a successful deletion, or a show-type code when the user
 * leaves by the back key or the left arrow. Outcomes are also posted as SceneEvent on the default
 * EventBus.
 */
package me.welvelor.hummingbird.activity.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.captain_miao.optroundcardview.OptRoundCardView;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;

import java.io.Serializable;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.scene.bean.SceneRule;
import me.welvelor.hummingbird.activity.scene.event.SceneEvent;
import me.welvelor.hummingbird.bean.scene.HomeSceneBean;
import me.welvelor.hummingbird.http.BaseHttpYZWActivity;
import me.welvelor.support.utils.Log;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class SceneMoreActivity extends BaseHttpYZWActivity implements View.OnClickListener {
    /**
     * Show-type values sent to the server: MAIN marks a home-page scene, COMMON an ordinary one.
     */
    private static final String SCENE_MAIN = "MAIN";
    private static final String SCENE_COMMON = "COMMON";
    private static final String TAG = SceneMoreActivity.class.getSimpleName();
    /**
     * Bundle key under which the launcher must store the HomeSceneBean.
     */
    public static final String SCENE_BUNDLE_KEY = "homeSceneTaskList";
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_title)
    AppCompatTextView tv_title;
    @BindView(R.id.tb_scene_add_main)
    ToggleButton tb_scene_add_main;
    @BindView(R.id.card_scene_delete)
    OptRoundCardView card_scene_delete;
    private boolean preChecked;

    /**
     * Shared by every handler. It is set in initData, changed in place by resortScene, and handed
     * back to the caller by finishForResult or after deletion.
     */
    private HomeSceneBean mHomeSceneBean;

    @Override
    protected int getContentId() {
        return R.layout.activity_scene_more;
    }

    @Override
    protected void initStart(Bundle saveBundle) {
        ButterKnife.bind(this);
        tv_title.setText("更多");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        card_scene_delete.setOnClickListener(this);
        tb_scene_add_main.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle saveBundle) {
        Serializable homeSceneBean = getBundle().getSerializable(SCENE_BUNDLE_KEY);
        // The instanceof test also rejects null, so anything other than a HomeSceneBean ends the
        // activity without a result being set.
        if (homeSceneBean != null && homeSceneBean instanceof HomeSceneBean) {
            mHomeSceneBean = (HomeSceneBean) getBundle().getSerializable(SCENE_BUNDLE_KEY);
            if (mHomeSceneBean != null && mHomeSceneBean.getSceneBean() != null) {
                // 当已是主页场景时
                if (TextUtils.equals(mHomeSceneBean.getSceneBean().getShowType(), SCENE_MAIN)){
                    // The toggle is set only when the type is MAIN; otherwise it keeps the state
                    // the layout gives it.
                    tb_scene_add_main.setChecked(true);
                    preChecked = true;
                }else {
                    preChecked = false;
                }

            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The ToggleButton has already flipped when onClick runs, so isChecked() is the state
            // the user asked for and is sent as is.
            case R.id.tb_scene_add_main:
                showBaseProgress(true);
                if (tb_scene_add_main.isChecked()) {//设置 主页场景
                    resortScene(true);
                } else {//取消 主页场景
                    resortScene(false);
                }
                break;
            case R.id.card_scene_delete:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage("是否删除当前场景？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion starts with the bare scene id; deleteScene may then
                                // open a second confirmation with linked rule ids appended.
                                deleteScene(mHomeSceneBean.getSceneBean().getSceneId());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.iv_left:
                // The left arrow and the back key both leave through finishForResult, so the
                // caller receives the current bean either way.
                finishForResult();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishForResult();
    }

    /**
     * 判断是否是缺省场景
     */
    private boolean isDefaultScene(String sceneName) {
        boolean isDefault = true;
        if (!TextUtils.isEmpty(mHomeSceneBean.getSceneBean().getSceneId())) {
            switch (sceneName) {
                case "回家场景":
                case "清晨场景":
                case "外出场景":
                case "睡眠场景":
                    break;
                default:
                    isDefault = false;
                    break;
            }
        }

        return isDefault;
    }

    /**
     * 设置是否为主页场景
     *
     * @param checked isChecked
     */
    private void resortScene(final boolean checked) {


        // Saved so the bean can be restored if the request fails. The new show type is written
        // before the call because the request sends the bean itself.
        final String prevShowType = mHomeSceneBean.getSceneBean().getShowType();
        if (checked) {
            mHomeSceneBean.getSceneBean().setShowType(SCENE_MAIN);
        } else {
            mHomeSceneBean.getSceneBean().setShowType(SCENE_COMMON);
        }
        Log.d(TAG, mHomeSceneBean.getSceneBean().toString());
        hekrHttpActions.resortScene(mHomeSceneBean.getSceneBean(), new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                Log.d(TAG, "Resort scenes success");
                // SCENE_REFRESH is posted before SCENE_ADD, and SceneListActivity finishes when it
                // receives SCENE_ADD.
                EventBus.getDefault().post(new SceneEvent(SceneEvent.SCENE_REFRESH));
                showToaster("修改成功");
                EventBus.getDefault().post(new SceneEvent(SceneEvent.SCENE_ADD));
                mHomeSceneBean.getSceneBean().setShowType(checked ? SCENE_MAIN : SCENE_COMMON);
                dismissBaseProgress();
            }

            @Override
            public void error(Call call, Response response, Exception e, int id) {
                super.error(call, response, e, id);
                Log.e(TAG, "Resort scenes fail: " + id + ", exception: " + e);
                showToaster("修改失败");
                // Reverting both the toggle and the show type keeps the screen and the bean
                // consistent with the server after a failed change.
                tb_scene_add_main.setChecked(!checked);
                mHomeSceneBean.getSceneBean().setShowType(prevShowType);
                dismissBaseProgress();
            }
        });
    }

    /**
     * 删除场景
     *
     * @param sceneId 场景id
     */
    protected void deleteScene(@NotNull final String sceneId) {
        showBaseProgress(false);
        hekrHttpActions.deleteScene(sceneId, new ActionAdapter<List<SceneRule>>() {
            @Override
            public void next(List<SceneRule> rules) {
                super.next(rules);
                dismissBaseProgress();
                // A null or empty rule list is treated as a completed deletion. A non-empty list
                // names rules that still use the scene, and the user is asked again before the
                // deletion is retried.
                if (rules == null || rules.isEmpty()) {
                    EventBus.getDefault().post(new SceneEvent(SceneEvent.SCENE_DELETE));
                    showToaster("删除成功");
                    dismissBaseProgress();
                    Intent intent = new Intent();
                    intent.putExtra("HomeSceneBean", mHomeSceneBean);
                    // The caller learns of the deletion through RESPONSE_CODE_SCENE_DELETE, with
                    // the bean under the "HomeSceneBean" extra.
                    setResult(SceneEditActivity.RESPONSE_CODE_SCENE_DELETE, intent);
                    finish();
                } else {
                    // Joins the rule ids with commas and no trailing separator: ids 7, 9 and 12
                    // give "7,9,12".
                    StringBuilder ids = new StringBuilder();
                    for (int i = 0; i < rules.size(); i++) {
                        SceneRule rule = rules.get(i);
                        ids.append(rule.getRuleId());
                        if (i != rules.size() - 1) {
                            ids.append(",");
                        }
                    }
                    //提示删除联动
                    showInLinkDialog(sceneId, ids.toString(), "当前场景在联动中，确认删除？");
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int id) {
                super.error(call, response, e, id);
                showToaster("删除失败");
                dismissBaseProgress();
            }
        });
    }

    private void showInLinkDialog(String sceneId, String iftttIds, String title) {
        if (!TextUtils.isEmpty(iftttIds)) {
            // The ids travel as a query string on the id. Scene "abc" with ids "7,9" becomes
            // "abc?iftttIds=7,9", which deleteScene then sends in place of the plain id.
            sceneId += "?iftttIds=" + iftttIds;
        }
        // Copied into a final local because the anonymous listener below can capture only final
        // variables, and sceneId was reassigned.
        final String finalSceneId = sceneId;
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(title)
                .setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteScene(finalSceneId);
                    }
                })
                .setNegativeButton(R.string.negative_button, null)
                .create()
                .show();
    }

    /**
     * Returns RESPONSE_CODE_SCENE_MORE_SHOW_TYPE with the bean, whose show type reflects any
     * toggle change that succeeded or was reverted.
     */
    private void finishForResult() {
        Intent intent = new Intent().putExtra("HomeSceneBean", mHomeSceneBean);
        setResult(SceneEditActivity.RESPONSE_CODE_SCENE_MORE_SHOW_TYPE, intent);
        finish();
    }
}
