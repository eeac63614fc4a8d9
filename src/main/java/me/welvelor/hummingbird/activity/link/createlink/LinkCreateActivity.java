/*
 * Three-step wizard that creates a link rule inside one fragment container: step 0 edits execution
 * tasks, step 1 edits trigger conditions, step 2 collects the name and schedule. stepPos and
 * StepsView move together on the title buttons. Each move calls changeFragment, which hides every
 * tagged fragment and then shows or adds the one for the new step, caching the reference. The
 * bottom button starts adding a task or condition, and results come back through RespondResult and
 * SpringResult into those fragments. At step 2 the done button validates everything, merges both
 * lists and submits them through upLinkData.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.ui.StepsView;

public class LinkCreateActivity extends BaseLinkHandleActivity implements View.OnClickListener {
    @BindView(R.id.tv_title_left)
    ImageView tv_left;
    @BindView(R.id.tv_title_right)
    ImageView tv_right;
    @BindView(R.id.stepview)
    StepsView stepsView;

    @BindView(R.id.appbarlayout)
    AppBarLayout appbarlayout;

    /**
     * Bottom button taken from the custom view added in initData. Its label and visibility follow
     * the current step.
     */
    private TextView tv_bottom;

    // 联动执行任务
    private AddRespondFragment addRespondFragment;
    // 联动执行条件
    private AddSpringFragment2 addSpringFragment2;
    // 完成联动创建
    private LinkCompleteFragment linkCompleteFragment;

    // 标记，当前在哪一步
    private int stepPos = 0;

    private FragmentManager fm;

    @Override
    protected int getContentId() {
        return R.layout.act_link_create;
    }

    @Override
    protected void initStart(Bundle saveBundle) {
        // addFragment and changeFragment both use fm, so it has to be assigned before either runs.
        fm = getSupportFragmentManager();
        stepsView.setTitle(new String[]{"执行任务", "触发动作", "完成"});
    }

    @Override
    protected void initData(Bundle saveBundle) {
        // Added under the tag "AddRespondFragment", so changeFragment later finds this instance
        // instead of creating a second one.
        addFragment(addRespondFragment = AddRespondFragment.newInstance2(AddRespondFragment.class, saveBundle));

        // tv_bottom exists only after this inflation; changeFragment and onClick both dereference
        // it.
        View view_custom = addCustomView(R.layout.link_add_custom, Gravity.BOTTOM);
        tv_bottom = (TextView) view_custom.findViewById(R.id.tv_bottom);
        tv_bottom.setText("添加执行任务");
        tv_bottom.setOnClickListener(this);
    }

    public void addFragment(Fragment addFragment) {
        // Always uses the tag "AddRespondFragment", whatever fragment is passed. commitNow makes
        // it visible to findFragmentByTag right away.
        fm.beginTransaction()
                .add(R.id.fr_container, addFragment, "AddRespondFragment")
                .commitNowAllowingStateLoss();
    }

    @OnClick({R.id.tv_title_left, R.id.tv_title_right})
    public void OnClick(View v) {
        // Expands the app bar on every button press so the step bar is in view.
        appbarlayout.setExpanded(true);
        switch (v.getId()) {
            case R.id.tv_title_left:
                // 第一步，退出
                if (stepPos == 0) {
                    onBackPressed();
                    return;
                }
                // stepsView and stepPos must move in step. Going back from step 2 leaves stepPos
                // at 1 and redisplays the trigger fragment.
                stepsView.back();
                stepPos--;
                break;
            case R.id.tv_title_right:
                // 完成联动创建
                if (stepPos == 2) {
                    saveComplete();
                    return;
                }
                // Reached only from steps 0 and 1; for example, from 1 this gives 2 and
                // changeFragment shows the completion form.
                stepPos++;
                stepsView.next();
                break;
        }
        // Skipped when leaving at step 0 or saving at step 2, because those branches return early.
        changeFragment();
    }

    private void saveComplete() {
        // Only reachable at step 2, when changeFragment has already assigned addSpringFragment2
        // and linkCompleteFragment. Checks run in order (conditions, tasks, name), and the first
        // failure stops the save.
        if (addSpringFragment2.getSaveData().size() == 0) {
            showToaster("请先添加联动触发条件");
            return;
        }
        if (addRespondFragment.getSaveData().size() == 0) {
            showToaster("请先添加联动执行动作");
            return;
        }
        if (!linkCompleteFragment.isComplete()) {
            return;
        }

        List<LinkDetailTypeBean> responds = addRespondFragment.getSaveData();
        List<LinkDetailTypeBean> addSpring = addSpringFragment2.getSaveData();
        // The completion bean carries the name, push and schedule; the and/or logic is added from
        // the trigger fragment.
        AddLinkDataBean addLinkDataBean = linkCompleteFragment.getAddLinkDataBean();
        // and || or
        addLinkDataBean.setConditionLogic(addSpringFragment2.getLogic());

        // Tasks come first, then conditions, in one list sent together with the bean.
        List<LinkDetailTypeBean> all_data = new ArrayList<>();
        for (LinkDetailTypeBean bean : responds) {
            all_data.add(bean);
        }
        for (LinkDetailTypeBean bean : addSpring) {
            all_data.add(bean);
        }

        upLinkData(all_data, addLinkDataBean, true, null);
    }

    private void changeFragment() {
        FragmentTransaction transaction = fm.beginTransaction();
        // Hides all three before showing one, so only the current step's fragment is visible.
        clearHideAll(transaction);
        Fragment fg;
        switch (stepPos) {
            case 0:
                tv_bottom.setText("添加执行任务");
                tv_bottom.setVisibility(View.VISIBLE);
                tv_left.setImageResource(R.drawable.ic_actionbar_cancel);
                tv_right.setImageResource(R.drawable.ic_actionbar_next);

                // Reuses the tagged fragment if present, otherwise creates and adds it. The field
                // is set only while null, so the first instance stays cached.
                fg = fm.findFragmentByTag("AddRespondFragment");
                if (null == fg) {
                    fg = new AddRespondFragment();
                    transaction.add(R.id.fr_container, fg, "AddRespondFragment");
                } else {
                    transaction.show(fg);
                }
                if (null == addRespondFragment) {
                    addRespondFragment = (AddRespondFragment) fg;
                }
                break;
            case 1:
                tv_bottom.setText("添加触发动作");
                tv_bottom.setVisibility(View.VISIBLE);
                tv_left.setImageResource(R.drawable.ic_actionbar_back_orange);
                tv_right.setImageResource(R.drawable.ic_actionbar_next);

                fg = fm.findFragmentByTag("AddSpringFragment2");
                if (null == fg) {
                    fg = new AddSpringFragment2();
                    transaction.add(R.id.fr_container, fg, "AddSpringFragment2");
                } else {
                    transaction.show(fg);
                }
                if (null == addSpringFragment2) {
                    addSpringFragment2 = (AddSpringFragment2) fg;
                }
                break;
            case 2:
                tv_left.setImageResource(R.drawable.ic_actionbar_back_orange);
                tv_right.setImageResource(R.drawable.ic_actionbar_done);
                // The completion step has no add button.
                tv_bottom.setVisibility(View.GONE);

                fg = fm.findFragmentByTag("LinkCompleteFragment");
                if (null == fg) {
                    fg = new LinkCompleteFragment();
                    transaction.add(R.id.fr_container, fg, "LinkCompleteFragment");
                } else {
                    transaction.show(fg);
                }
                if (null == linkCompleteFragment) {
                    linkCompleteFragment = (LinkCompleteFragment) fg;
                }
                break;
        }
        // Unlike addFragment, this commit is not immediate; the fragment becomes findable by tag
        // only after the transaction runs.
        transaction.commitAllowingStateLoss();
    }

    private void clearHideAll(FragmentTransaction transaction) {
        if (null != fm.findFragmentByTag("AddSpringFragment2")) {
            transaction.hide(fm.findFragmentByTag("AddSpringFragment2"));
        }
        if (null != fm.findFragmentByTag("AddRespondFragment")) {
            transaction.hide(fm.findFragmentByTag("AddRespondFragment"));
        }
        if (null != fm.findFragmentByTag("LinkCompleteFragment")) {
            transaction.hide(fm.findFragmentByTag("LinkCompleteFragment"));
        }
    }

    @Override
    protected String getUpLinkData() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Step 2 hides the bottom button, so only steps 0 and 1 are handled.
        switch (stepPos) {
            case 0:
                // 添加执行任务
                makeLinkOrSpring(false, 1, false);
                break;
            case 1:
                // 添加执行条件
                if (addSpringFragment2.checkAddMore()) {
                    makeLinkOrSpring(true, 1, !addSpringFragment2.dataEmpty());
                } else {
                    showSpringAddError();
                }
                break;
        }
    }

    @Override
    public void SpringResult(int requestCode, LinkDetailTypeBean linkDetailTypeBean, int position, boolean isAdd) {
        // Writes the result into the condition list at position; requestCode and isAdd are not
        // used here.
        addSpringFragment2.notifyItem(linkDetailTypeBean, position);
    }

    @Override
    public void RespondResult(int requestCode, LinkDetailTypeBean linkDetailTypeBean, int position, boolean isAdd) {
        addRespondFragment.notifyItem(linkDetailTypeBean, position);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.app_name))
                .setMessage("确定退出联动编辑？")
                .setNegativeButton(getStr(R.string.negative_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.positive_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LinkCreateActivity.this.finish();
                    }
                })
                .show();
    }
}
