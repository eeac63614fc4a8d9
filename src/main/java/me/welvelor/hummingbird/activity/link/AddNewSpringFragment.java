/*
 * Shows default rows followed by the user's devices as trigger candidates. afterInit reads flags
 * from its bundle, resets the shared SbUtils selection, fills the default rows and calls
 * getDevicesCache. That call loads the devices, drops filtered ones and appends the rest. Tapping
 * a device row stores the device in SbUtils; if the device reports a condition, getProtocol
 * fetches its protocol template and changeAction parses it and pushes a LinkSceneActionFrament
 * with the protocol list onto the activity's back stack. Position 1 opens TimeSettingActivity
 * instead.
 */
package me.welvelor.hummingbird.activity.link;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.litesuits.android.log.Log;
import com.ixronex.library_base.ui.BaseFragment;
import com.ixronex.library_base.ui.BasePtrDefaultHandler2;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.adapter.AddSpringAdapter;
import me.welvelor.hummingbird.activity.link.createlink.BaseLinkHandleActivity;
import me.welvelor.hummingbird.activity.link.javabean.SpringAddEntity;
import me.welvelor.hummingbird.activity.link.javabean.up.SbUtils;
import me.welvelor.hummingbird.activity.link.linkdevices.LinkSceneActionFrament;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolBean;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolTemplateBean;
import me.welvelor.hummingbird.http.BaseRvFreshYZWFragment_T;
import me.welvelor.hummingbird.util.HekrAlert;
import me.welvelor.hummingbird.util.ProtocolTemplateUtil;

import okhttp3.Call;
import okhttp3.Response;

public class AddNewSpringFragment extends BaseRvFreshYZWFragment_T<AddSpringAdapter, SpringAddEntity> {
    /**
     * AddSpringActivity uses this as the back stack name for this fragment and compares it in
     * titleInit, so both must match exactly.
     */
    public static final String TITLE = "添加触发";

    /**
     * Read from the bundle in afterInit and passed on unchanged to the action fragment that
     * changeAction creates.
     */
    private boolean is_Spring = false;
    private int freshPage = 0;

    @Override
    protected AddSpringAdapter creatAdapter() {
        return new AddSpringAdapter(R.layout.item_addspring_content, R.layout.item_addspring_title, null, getActivity());
    }

    private BasePtrDefaultHandler2 basePtrDefaultHandler2;

    @Override
    protected void afterInit(final View view_content, Bundle saveBundle) {
        Log.i("sss:", "afterInit:" + Thread.currentThread().getName());
        // saveBundle must not be null, because getBoolean is called on it directly here and again
        // inside the click handler.
        is_Spring = saveBundle.getBoolean("is_spring", false);
        SbUtils.clean();
        // Replaces the adapter's data with the default rows before any device is appended.
        adapter.notifyFresh(adapter.notifyDefault(), false);
        baseRecyview.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {
                    case R.id.item_header_spring_content:
                        // Positions 0 and 2 do nothing, position 1 is the time trigger, and
                        // position 3 and later are device rows added by getDevicesCache.
                        if (position == 0 || position == 2) {
                            return;
                        }
                        if (position == 1) {
                            // When the caller passed isOnlyDevice, a time trigger is refused with
                            // a toast rather than opened.
                            if (saveBundle.getBoolean("isOnlyDevice", false)) {
                                showToaster("触发设备已存在");
                                return;
                            }
                            skipActivity(TimeSettingActivity.class, setBundle("is_change", false, "act_type", saveBundle.getInt("act_type")));
                            return;
                        }
                        // The cast is needed because the listener receives a raw adapter; the
                        // entity's t field holds the device the row was built from.
                        SpringAddEntity springAddEntity = (SpringAddEntity) adapter.getData().get(position);
                        CommonDeviceBean deviceBean = springAddEntity.t;
                        SbUtils.setDeviceBean(deviceBean);
                        String ppk = deviceBean.getProductPublicKey();
                        String devTid = ProtocolTemplateUtil.getDevTid(deviceBean);
                        String mid = deviceBean.getMid();
                        // A device whose getCondition is false is still stored in SbUtils, but no
                        // protocol is fetched and the screen does not change.
                        if (deviceBean.getCondition()) {
                            getProtocol(deviceBean.getParentDevTid(), devTid, ppk, mid);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Mode NONE turns off pull gestures, so the handler below is never the source of a reload.
        ptr_refresh.setMode(PtrFrameLayout.Mode.NONE);
        ptr_refresh.setPtrHandler(basePtrDefaultHandler2 = new BasePtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                super.onLoadMoreBegin(frame);
            }
        });
        baseRecyview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://值为0时，表示空闲
                        int lastPos = manager.findLastCompletelyVisibleItemPosition();
                        //判断当前位置是否是最后一项
                        if (lastPos >= manager.getItemCount() - 1) {
                        }
                        break;
                }
            }
        });
        // Page 0 with no frame is the first load: the adapter is reset, the no-devices alert can
        // show, and refreshComplete is skipped.
        getDevicesCache(0, null);
    }

    private void getProtocol(String parentDevTid, String devTid, String ppk, String mid) {
        // The template string goes to changeAction; on error only the base handling runs, so the
        // screen stays where it was.
        hekrHttpActions.getCacheProtocolTemplate(devTid, parentDevTid, mid, ppk, new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                changeAction(s);
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
            }
        });
    }

    private void changeAction(String protocolTemp) {
        // If the template cannot be parsed into a bean, the method returns without switching
        // fragments.
        ProtocolTemplateBean protocolTemplateBean = ProtocolTemplateUtil.getDeviceProtocolTemplateBean(protocolTemp);
        if (protocolTemplateBean != null) {
            final List<ProtocolBean> lists = protocolTemplateBean.getProtocolBeanArrayList();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("protocolList", (Serializable) lists);
            bundle.putBoolean("is_spring", is_Spring);
            BaseFragment baseFragment = newInstance(LinkSceneActionFrament.class, bundle);
            if (baseFragment != null) {
                if (!baseFragment.isAdded()) {
                    // Hides this fragment instead of removing it, so popping the back stack shows
                    // it again. The tag is the one AddSpringActivity looks up when saving. The
                    // back stack name becomes the title through that activity's listener, which
                    // also shows the save label for it.
                    ft.hide(this).add(R.id.fr_container_temple, baseFragment, "SceneLinkActionFragment")
                            .addToBackStack("设备功能").commit();
                } else {
                    ft.hide(this).show(baseFragment).commit();
                }
            }

        }
    }

    private void getDevicesCache(final int page, final PtrFrameLayout frame) {
        // The progress indicator is dismissed in both next and error, so every finished request
        // clears it.
        baseActivity.showBaseProgress(true);
        hekrHttpActions.getAllNewDev(false, new ActionAdapter<List<CommonDeviceBean>>() {
            @Override
            public void next(List<CommonDeviceBean> devicesLists) {
                super.next(devicesLists);
                if (devicesLists != null && devicesLists.size() > 0) {
                    if (page == 0) {
                        // Only the first page resets the adapter to its default rows; later pages
                        // would append after the existing ones.
                        adapter.initDefault();
                    }
                    // Removes every device whose identity is a substring of any filter string. j--
                    // keeps the index on the element that moved down: with [A,B,C], removing B at
                    // j=1 makes C index 1, and j returns to 1 after the loop increment.
                    for (int i = 0; i < BaseLinkHandleActivity.fileters_multy.size(); i++) {
                        for (int j = 0; j < devicesLists.size(); j++) {
                            String identify = devicesLists.get(j).getIdentity(-1);
                            String fileter = BaseLinkHandleActivity.fileters_multy.get(i);
                            if (fileter.contains(identify)) {
                                devicesLists.remove(j);
                                j--;
                            }
                        }
                    }
                    for (CommonDeviceBean deviceBean : devicesLists) {
                        //除开两者设备
                        if (LinkDetailActivity.fileter_header.equals(deviceBean.getIdentity(-1)) || deviceBean.getDevType().equals("GATEWAY")) {
                            continue;
                        }
                        // Rows are appended one at a time, and the list is redrawn once by the
                        // notifyDataSetChanged call that follows the loop.
                        adapter.notifyOne(new SpringAddEntity(deviceBean));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (page == 0) {
                        // The alert shows only on the first page, when the result is null or
                        // empty.
                        HekrAlert.hekrAlert(getActivity(), null, getString(R.string.no_devices_tips), null);
                    }
                }
                if (frame != null) {
                    frame.refreshComplete();
                }
                baseActivity.dismissBaseProgress();
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                baseActivity.dismissBaseProgress();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
