/*
 * Builds the list of actions a linked device offers and opens a control screen for the one tapped.
 * initSaveBundle filters the protocol list from the fragment arguments down to IFTTT-capable
 * entries, by frame type 1 or 2 depending on is_spring, and wraps each in a SceneActionBean. For
 * infrared devices it also fetches IR entries asynchronously and appends them to the same list.
 * QuickAdapter renders that shared list, and a tap hides this fragment behind a control fragment
 * pushed onto the back stack.
 */
package me.welvelor.hummingbird.activity.link.linkdevices;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixronex.library_base.ui.BaseFragment;
import com.ixronex.library_base.utils.DividerItemDecoration;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.Irda.bean.IrDaInfoBean;
import me.welvelor.hummingbird.activity.Irda.bean.SceneActionBean;
import me.welvelor.hummingbird.activity.link.javabean.up.SbUtils;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolBean;
import me.welvelor.hummingbird.activity.scene.fragment.SceneActionIrDaFragment;

public class LinkSceneActionFrament extends LinkBaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    /**
     * Stays null until the protocol branch or the IR callback creates it.
     */
    private QuickAdapter adapter;
    /**
     * LinkDevicesActivity looks this fragment up by this tag when save is pressed.
     */
    public static final String FRAGMENT_TAG = "SceneLinkActionFragment";
    public static final String TITLE = "设备功能";
    /**
     * Read from the is_spring flag; it chooses the filtering rule and is forwarded to every
     * control screen opened from here.
     */
    private boolean is_Spring = false;


    /**
     * Defaults to 10 and is replaced by irDa_cmdId only when IR actions are requested.
     */
    private int cmdId = 10;

    /**
     * Shared by reference with QuickAdapter, so items added later appear after
     * notifyDataSetChanged.
     */
    private List<SceneActionBean> actionList = new ArrayList<>();//数据集合


    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_scene_devices;
    }


    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        //设置分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.gray_line_base, 1));

        is_Spring = saveBundle.getBoolean("is_spring", false);
        boolean isIrDa = saveBundle.getBoolean("irDa", false);

        // protocolList comes from the fragment arguments, while the two flags above come from
        // saveBundle.
        ArrayList<ProtocolBean> lists = (ArrayList<ProtocolBean>) getArguments().getSerializable("protocolList");
        if (lists != null && !lists.isEmpty()) {
            /**---------------筛选可用于联动的协议并搭建适配器-----------------*/
            for (int i = lists.size() - 1; i >= 0; i--) {
                ProtocolBean protocolBean = lists.get(i);
                // With is_spring set, a protocol survives only if it has frame type 1, is marked
                // for IFTTT, and keeps at least one IFTTT field after non-IFTTT fields are
                // stripped; fields [a: IFTTT, b: not] leave [a], while [b] alone drops the
                // protocol.
                if (is_Spring) {
                    if (protocolBean.getFrameType() == 1 && protocolBean.isUsedForIFTTT()) {
                        List<ProtocolBean.FieldsBean> fieldList = protocolBean.getFields();
                        if (fieldList != null && !fieldList.isEmpty()) {
                            for (int j = fieldList.size() - 1; j >= 0; j--) {
                                ProtocolBean.FieldsBean fieldsBean = fieldList.get(j);
                                if (!fieldsBean.isUsedForIFTTT()) {
                                    fieldList.remove(j);
                                }
                            }
                            if (fieldList.isEmpty()) {
                                lists.remove(i);
                            }
                        } else lists.remove(i);
                    } else lists.remove(i);
                } else {
                    // Without is_spring only frame type 2 IFTTT protocols stay, and their fields
                    // are left untouched.
                    if (!(protocolBean.getFrameType() == 2 && protocolBean.isUsedForIFTTT())) {
                        lists.remove(i);
                    }
                }
            }
            for (ProtocolBean protocolBean : lists) {
                actionList.add(new SceneActionBean(protocolBean));
            }

            // Created even if filtering emptied the list, so the IR callback then only needs to
            // notify.
            adapter = new QuickAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        }

        if (isIrDa) {
            cmdId = saveBundle.getInt("irDa_cmdId", 10);
            getIrDaList();
        }
    }

    /**
     * 获得红外列表
     */
    private void getIrDaList() {
        // Nothing is requested unless SbUtils holds a device with a non-empty ctrlKey, which
        // leaves the list protocol-only.
        CommonDeviceBean deviceBean = SbUtils.getDeviceBean();
        if (deviceBean != null) {
            String ctrlKey = deviceBean.getCtrlKey();
            if (!TextUtils.isEmpty(ctrlKey)) {
                // Runs asynchronously; IR entries are appended after the protocol actions already
                // in actionList.
                hekrHttpActions.getUserIrDaInfoList(ctrlKey, new ActionAdapter<List<IrDaInfoBean>>() {
                    @Override
                    public void next(List<IrDaInfoBean> irDaInfoBeen) {
                        super.next(irDaInfoBeen);
                        for (IrDaInfoBean irDaInfoBean : irDaInfoBeen) {
                            actionList.add(new SceneActionBean(irDaInfoBean));
                        }
                        if (adapter == null) {
                            //没有协议动作时适配器尚未创建
                            adapter = new QuickAdapter();
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }


    /**
     * Binds each SceneActionBean to layout_scene_action_item and gives its row a click listener
     * that opens the matching control screen.
     */
    public class QuickAdapter extends BaseQuickAdapter<SceneActionBean, BaseViewHolder> {

        private QuickAdapter() {
            super(R.layout.layout_scene_action_item, actionList);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, SceneActionBean sceneActionBean) {
            // Any action that is not a ProtocolBean is treated as an IrDaInfoBean.
            if (sceneActionBean.getAction() instanceof ProtocolBean) {
                //协议
                final ProtocolBean protocolBean = (ProtocolBean) sceneActionBean.getAction();

                viewHolder.setText(R.id.tv_action_name, protocolBean.getDesc());
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startControl(protocolBean, null);
                    }
                });
            } else {
                //红外
                final IrDaInfoBean irDaInfoBean = (IrDaInfoBean) sceneActionBean.getAction();
                // Brand and device type are joined with no separator.
                viewHolder.setText(R.id.tv_action_name, irDaInfoBean.getBrand() + irDaInfoBean.getDevType());
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startControl(null, irDaInfoBean);
                    }
                });
            }

        }
    }

    /**
     * 在框架中开启设备控制界面
     */
    private void startControl(ProtocolBean protocolBean, IrDaInfoBean irDaInfoBean) {
        // Only one argument is used: an IR entry opens SceneActionIrDaFragment, otherwise the
        // protocol opens LinkActionControlFragment, and both receive is_spring.
        baseActivity.showBaseProgress(false);
        FragmentManager fm = getActivity().getSupportFragmentManager();


        FragmentTransaction ft = fm.beginTransaction();
        BaseFragment baseFragment = null;
        String tag = "";

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_spring", is_Spring);
        if (irDaInfoBean != null) {
            bundle.putSerializable("irDaInfoAction", irDaInfoBean);
            baseFragment = newInstance(SceneActionIrDaFragment.class, bundle);
            tag = "SceneActionIrDaFragment";
        } else {
            bundle.putSerializable("protocolAction", protocolBean);
            baseFragment = newInstance(LinkActionControlFragment.class, bundle);
            // LinkDevicesActivity's save button searches for this tag to apply the command
            // arguments.
            tag = "SceneActionControlFragment";
        }

        if (baseFragment != null) {
            if (!baseFragment.isAdded()) {
                // Hiding rather than replacing keeps this list alive, so popping the back stack
                // shows it again with its state.
                ft.hide(LinkSceneActionFrament.this)
                        .add(R.id.fr_container_temple, baseFragment, tag)
                        .addToBackStack("设备控制").commit();
            } else {
                ft.hide(LinkSceneActionFrament.this)
                        .show(baseFragment)
                        .addToBackStack(TITLE).commit();
            }
        }

        // Progress is shown and dismissed around the transaction within the same call.
        baseActivity.dismissBaseProgress();
    }
}
