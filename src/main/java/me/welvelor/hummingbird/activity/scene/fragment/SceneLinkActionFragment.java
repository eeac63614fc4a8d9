/*
 * Builds the list of actions a scene can run on one device and opens the matching control screen
 * when the user picks one. initSaveBundle reads the protocol list and flags from the fragment
 * arguments and keeps the frame-type-2 protocols that are marked for IFTTT. It may then fetch
 * infrared entries or camera actions over HTTP and append them to the same actionList that
 * QuickAdapter shows. startControl hides this fragment and pushes a control screen, passing it the
 * edit flag and, when editing, the shared sceneTaskList. The adapter is created before either
 * fetch starts, because addList calls notifyDataSetChanged on it from the callbacks.
 */
package me.welvelor.hummingbird.activity.scene.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixronex.library_base.ui.BaseFragment;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.Irda.bean.IrDaInfoBean;
import me.welvelor.hummingbird.activity.Irda.bean.SceneActionBean;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolBean;
import me.welvelor.hummingbird.activity.scene.fragment.base.SceneBaseFragment;
import me.welvelor.hummingbird.http.HekrHttpActions;
import me.welvelor.hummingbird.ys.bean.ThirdAction;

public class SceneLinkActionFragment extends SceneBaseFragment {

    public static final String FRAGMENT_TAG = "SceneLinkActionFragment";
    private List<SceneActionBean> actionList = new ArrayList<>();
    private QuickAdapter adapter;
    /**
     * 点动
     */
    private int cmdId = 10;

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        super.initSaveBundle(view_content, saveBundle);
        // If "protocolList" is absent, lists is null and all setup below is skipped, including
        // creating the adapter.
        List<ProtocolBean> lists = (ArrayList<ProtocolBean>) getArguments().getSerializable("protocolList");
        boolean isIrDa = getArguments().getBoolean("irDa", false);
        boolean isYsCamera = getArguments().getBoolean("ys_camera", false);
        if (lists != null && !lists.isEmpty()) {
            // Walks backwards, so qualifying protocols A, B, C given in that order are shown as C,
            // B, A.
            for (int i = lists.size() - 1; i >= 0; i--) {
                ProtocolBean protocolBean = lists.get(i);
                if (protocolBean.getFrameType() == 2 && protocolBean.isUsedForIFTTT()) {
                    actionList.add(new SceneActionBean(protocolBean));
                }
            }
            // The adapter wraps actionList itself, so items that addList appends later appear
            // after notifyDataSetChanged.
            adapter = new QuickAdapter();
            recyclerView.setAdapter(adapter);
            //判断是否为编辑场景
            if (isEditScene && !sceneTaskList.isEmpty() && lists.size() == 1 && !isIrDa) {
                //设备场景,协议模板只可能为1,直接进入设备控制页面(红外设备除外)
                startControl(lists.get(0), null);
            }
            //判断是否为红外设备
            if (isIrDa) {
                // The command id is read only for infrared devices, because only the infrared
                // control screen receives it.
                cmdId = getArguments().getInt("irDa_cmdId", 10);
                getIrDaList();
            }
            // Runs independently of the infrared fetch, so when both flags are set both kinds of
            // entries are appended.
            if (isYsCamera) {
                getYSActionList();
            }
        }
    }

    /**
     * Callers pass one non-null bean. If both were given, the infrared branch runs last and its
     * tag and fragment win. If both are null, nothing is committed.
     */
    private void startControl(ProtocolBean protocolBean, IrDaInfoBean irDaInfoBean) {
        FragmentTransaction ft = fm.beginTransaction();
        String tag = "";
        Bundle bundle = new Bundle();
        BaseFragment baseFragment = null;
        bundle.putBoolean("isEditScene", isEditScene);
        if (isEditScene) {
            // Only edit mode forwards the current tasks as "cmdList", which
            // SceneBaseFragment.onCreate loads into the shared static list when isEditScene is
            // true.
            bundle.putSerializable("cmdList", (Serializable) sceneTaskList);
        }
        if (protocolBean != null) {
            tag = SceneActionControlFragment.class.getSimpleName();
            bundle.putSerializable("protocolAction", protocolBean);
            baseFragment = newInstance(SceneActionControlFragment.class, bundle);
        }
        if (irDaInfoBean != null) {
            tag = SceneActionIrDaFragment.class.getSimpleName();
            bundle.putSerializable("irDaInfoAction", irDaInfoBean);
            bundle.putInt("irDa_cmdId", cmdId);
            baseFragment = newInstance(SceneActionIrDaFragment.class, bundle);
        }
        if (baseFragment != null) {
            if (!baseFragment.isAdded()) {
                // Hiding instead of replacing keeps this list alive on the back stack, so pressing
                // back shows it again with its items.
                ft.hide(this).add(R.id.frame_layout, baseFragment, tag).addToBackStack("设备功能").commit();
            } else {
                ft.hide(this).show(baseFragment).addToBackStack("设备功能").commit();
            }
        }
    }

    /**
     * Does nothing if there is no device or its ctrl key is empty; otherwise requests the user's
     * infrared entries for that key and appends them via addList.
     */
    private void getIrDaList() {
        if (baseDeviceBean != null) {
            String ctrlKey = baseDeviceBean.getCtrlKey();
            if (!TextUtils.isEmpty(ctrlKey)) {
                hekrHttpActions.getUserIrDaInfoList(ctrlKey, new ActionAdapter<List<IrDaInfoBean>>() {
                    @Override
                    public void next(List<IrDaInfoBean> irDaInfoBeen) {
                        super.next(irDaInfoBeen);
                        addList(irDaInfoBeen);
                    }
                });
            }
        }
    }

    /**
     * The ctrl key is only checked here, not sent; the request asks for the ACTION functions of
     * the camera device type.
     */
    private void getYSActionList() {
        if (baseDeviceBean != null) {
            String ctrlKey = baseDeviceBean.getCtrlKey();
            if (!TextUtils.isEmpty(ctrlKey)) {
                hekrHttpActions.getThirdFunctions(HekrHttpActions.DeviceType.YS_CAMERA, HekrHttpActions.FunctionType.ACTION
                        , new ActionAdapter<List<ThirdAction>>() {
                            @Override
                            public void next(List<ThirdAction> thirdActions) {
                                super.next(thirdActions);
                                addList(thirdActions);
                            }
                        });
            }
        }
    }

    /**
     * Appends rather than replaces, so fetched entries follow the protocol items already in the
     * list; convert decides later how each element type is shown.
     */
    private <T> void addList(List<T> ts) {
        for (T t : ts) {
            actionList.add(new SceneActionBean(t));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds one row per SceneActionBean from the shared actionList; the private constructor ties
     * it to this fragment's list.
     */
    public class QuickAdapter extends BaseQuickAdapter<SceneActionBean, BaseViewHolder> {

        private QuickAdapter() {
            super(R.layout.layout_scene_action_item, actionList);
        }

        @Override
        protected void convert(BaseViewHolder helper, SceneActionBean item) {
            // Any other action type, such as ThirdAction, is shown with empty text and no click
            // handler.
            if (item.getAction() instanceof ProtocolBean) {
                final ProtocolBean protocolBean = (ProtocolBean) item.getAction();
                // A protocol row shows its description and opens the protocol control screen when
                // tapped.
                helper.setText(R.id.tv_action_name, protocolBean.getDesc());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startControl(protocolBean, null);
                    }
                });
            } else if (item.getAction() instanceof IrDaInfoBean) {
                final IrDaInfoBean irDaInfoBean = (IrDaInfoBean) item.getAction();
                // Brand and device type are joined with no separator; for example, brand "Acme"
                // and type "TV" give "AcmeTV".
                helper.setText(R.id.tv_action_name, irDaInfoBean.getBrand() + irDaInfoBean.getDevType());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startControl(null, irDaInfoBean);
                    }
                });
            } else {
                helper.setText(R.id.tv_action_name, "");
                // Clearing the listener matters because a recycled row view may still hold the
                // click handler of an earlier protocol or infrared row.
                helper.itemView.setOnClickListener(null);
            }

        }
    }
}
