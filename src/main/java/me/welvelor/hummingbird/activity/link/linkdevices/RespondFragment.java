/*
 * Builds the screen where the user picks the task a linkage runs: a delay, a scene or a device
 * action. afterInit seeds the adapter and calls getScence, which adds scene rows and then calls
 * getCacheDevices, so device rows follow the scenes. A tap on a row's content view branches on the
 * row's click type. Delay and scene choices become a DataIFTTTBean that is posted on EventBus
 * before the activity finishes. A device choice either opens LinkActionYsActivity or fetches the
 * device's protocol template and shows LinkSceneActionFrament over this list.
 */
package me.welvelor.hummingbird.activity.link.linkdevices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixronex.library_base.ui.BaseFragment;
import com.ixronex.library_base.ui.BasePtrDefaultHandler2;
import com.ixronex.library_base.view.AgeSelectPoup;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.LinkDetailActivity;
import me.welvelor.hummingbird.activity.link.adapter.RespondAdapter;
import me.welvelor.hummingbird.activity.link.createlink.BaseLinkHandleActivity;
import me.welvelor.hummingbird.activity.link.createlink.LinkActionYsActivity;
import me.welvelor.hummingbird.activity.link.javabean.ClickTypeBean;
import me.welvelor.hummingbird.activity.link.javabean.LinkNewBean;
import me.welvelor.hummingbird.activity.link.javabean.RepsondEntity;
import me.welvelor.hummingbird.activity.link.javabean.RespondNewBean;
import me.welvelor.hummingbird.activity.link.javabean.up.CustomParamBean;
import me.welvelor.hummingbird.activity.link.javabean.up.DataIFTTTBean;
import me.welvelor.hummingbird.activity.link.javabean.up.IftttTasksBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ParamsBean;
import me.welvelor.hummingbird.activity.link.javabean.up.SbUtils;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolBean;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolTemplateBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.http.BaseRvFreshYZWFragment_T;
import me.welvelor.hummingbird.netcache.dbcache.SceneCacheUtil;
import me.welvelor.hummingbird.util.HekrAlert;
import me.welvelor.hummingbird.util.ProtocolTemplateUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择联动响应
 */
public class RespondFragment extends BaseRvFreshYZWFragment_T<RespondAdapter,RepsondEntity> {
    public static final String TITLE = "添加执行任务";
    /**
     * Scene cache handle fetched in afterInit, passed to getCustomCacheScene as the scene source,
     * and closed in onDestroy.
     */
    private SceneCacheUtil util;
    private int freshPage = 0;
    /**
     * Keeps the pull handler installed in afterInit; both of its overrides only call the base
     * class.
     */
    private BasePtrDefaultHandler2 basePtrDefaultHandler2;

    @Override
    protected RespondAdapter creatAdapter() {
        // Gets the content and header row layouts and no initial data; rows are added later
        // through notifyDefault, notifyAddPosOne and notifyOne.
        return new RespondAdapter(R.layout.item_respond_content,R.layout.item_respond_header,null,getActivity());
    }

    @Override
    protected void afterInit(View view_content, Bundle saveBundle) {
        // Clears SbUtils before anything is picked; both device branches below store the chosen
        // device there again with setDeviceBean.
        SbUtils.clean();
        util = SceneCacheUtil.getInstance(SceneCacheUtil.class);
        // With Mode.NONE the user can neither pull to refresh nor load more, so the list is filled
        // only by getScence and getCacheDevices.
        ptr_refresh.setMode(PtrFrameLayout.Mode.NONE);
        // Seeds the adapter's default rows; scene rows are later inserted from position 3 onward,
        // after the leading rows.
        adapter.notifyFresh(adapter.notifyDefault(),false);
        baseRecyview.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // Every tap builds fresh beans; they are final so the case 0 picker callback can
                // fill them when the user confirms.
                final DataIFTTTBean dataIFTTTBean = new DataIFTTTBean();
                final List<IftttTasksBean> tasksBeanList = new ArrayList<>();
                final IftttTasksBean iftttTasksBean = new IftttTasksBean();
                final ParamsBean paramsBean = new ParamsBean();
                List<CustomParamBean> customParamBeanList = new ArrayList<>();
                switch (view.getId()){
                    case R.id.item_respond_tv_content:
                        RepsondEntity body = (RepsondEntity) adapter.getData().get(position);
                        // The click type is the third RespondNewBean argument: the scene rows this
                        // file adds carry 1 and the device rows carry 2, so type 0 comes from rows
                        // the adapter supplies.
                        switch (body.t.getType_click()){
                            //延时
                            case 0:
                                AgeSelectPoup poup = new AgeSelectPoup(getActivity());
                                poup.setOnAgeSelectListener(new AgeSelectPoup.onAgeSelectListener() {
                                    @Override
                                    public void ageSelectListener(String message,String data) {
                                         new LinkNewBean(String.format(getStr(R.string.respond_after_set_time),data), new ClickTypeBean(1));
                                        dataIFTTTBean.setClickTypeBean(new ClickTypeBean(1));
                                        iftttTasksBean.setDesc(String.format(getStr(R.string.respond_after_set_time_2),data));
                                        iftttTasksBean.setType("DALAYTIME");//传task类型
                                        // message is stored as the task's time value, while data
                                        // is only formatted into the readable descriptions.
                                        paramsBean.setTime(message);
                                        paramsBean.setCtrlKey("time");
                                        paramsBean.setDevTid("time");//目标设备的devTid
                                        paramsBean.setType("DALAYTIME");
                                        paramsBean.setDescrible(String.format(getStr(R.string.respond_after_set_time_2),data));
                                        iftttTasksBean.setParams(paramsBean);
                                        // The posted list holds just this one task.
                                        tasksBeanList.add(iftttTasksBean);
                                        dataIFTTTBean.setIftttTasksBean(tasksBeanList);

                                        // EventBus post is not sticky, so only subscribers already
                                        // registered receive the task; the activity then closes.
                                        EventBus.getDefault().post(dataIFTTTBean);
                                        getActivity().finish();

                                    }
                                });
                                poup.showPopWin(getActivity());
                                break;
                            //场景
                            case 1:
                                // The scene branch needs no more input: ctrlKey, devTid and type
                                // all carry SCENETRIGGERSEND, and the scene id names which scene
                                // to run.
                                iftttTasksBean.setType("SCENETRIGGERSEND");
                                iftttTasksBean.setDesc("执行场景");
                                paramsBean.setCtrlKey("SCENETRIGGERSEND");
                                paramsBean.setDevTid("SCENETRIGGERSEND");
                                paramsBean.setSceneId(body.t.getSceneBean().getSceneId());
                                paramsBean.setDescrible(body.t.getSceneBean().getSceneName());
                                paramsBean.setType("SCENETRIGGERSEND");
                                iftttTasksBean.setParams(paramsBean);
                                tasksBeanList.add(iftttTasksBean);
                                dataIFTTTBean.setIftttTasksBean(tasksBeanList);
                                customParamBeanList.add(new CustomParamBean("",body.t.getSceneBean().getSceneName(),""));
                                iftttTasksBean.setCustomParam(new CustomParamBean("",body.t.getSceneBean().getSceneName(),""));
                                EventBus.getDefault().post(dataIFTTTBean);
                                getActivity().finish();
                                break;
                            //设备
                            case 2:
                                CommonDeviceBean deviceBean = body.t.getDeviceBean();
                                // Ys devices are edited in their own activity; every other device
                                // needs its protocol template first.
                                if (deviceBean.isYsDevice()) {
                                    startYsControl(deviceBean);
                                } else {
                                    String devTidHekr = ProtocolTemplateUtil.getDevTid(deviceBean);
                                    String ppk = deviceBean.getProductPublicKey();
                                    final String mid = deviceBean.getMid();
                                    // Only devices whose getResponse() is true can be chosen; a
                                    // tap on any other device does nothing.
                                    if(deviceBean.getResponse()){
                                        // The device is stored before the asynchronous template
                                        // request, so the action screen it leads to can read it
                                        // from SbUtils.
                                        SbUtils.setDeviceBean(deviceBean);
                                        getProtocol(deviceBean.getParentDevTid(),devTidHekr, ppk, mid);
                                    }


                                }
                                break;
                        }
                        break;
                }
            }
        });
        ptr_refresh.setPtrHandler(basePtrDefaultHandler2 = new BasePtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
               super.onRefreshBegin(frame);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                super.onLoadMoreBegin(frame);
            }
        });

        baseRecyview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastPos = manager.findLastCompletelyVisibleItemPosition();

                    if (lastPos >= manager.getItemCount() - 1) {
                    }
                }
            }

        });
        getScence();
    }
    /**
     * Stores the device in SbUtils and launches LinkActionYsActivity for a result, with
     * isEditScene false because a new task is being added.
     */
    private void startYsControl(CommonDeviceBean deviceBean) {
        SbUtils.setDeviceBean(deviceBean);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEditScene", false);
        Intent intent = new Intent(getActivity(), LinkActionYsActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0x231);
    }

    /**
     * 跳转任务页面
     */
    private void getProtocol(String parentDevTid,String devTidHekr, String ppk, String mid) {
        // Task state kept on LinkBaseFragment is cleared before the request starts, so it is
        // cleared whether or not the template arrives.
        LinkBaseFragment.clearTask();
        // On success the template string goes to changeAction; on error only the base handling
        // runs and the user stays on this list.
        hekrHttpActions.getCacheProtocolTemplate(devTidHekr, parentDevTid,mid, ppk, new ActionAdapter<String>() {
            @Override
            public void next(String protocolTemplateString) {
                super.next(protocolTemplateString);
                changeAction(protocolTemplateString);
            }

            @Override
            public void error(Call call, Response response,
                              Exception e, int id) {
                super.error(call, response, e, id);
            }

        });
    }


    /**
     * Parses the template and, if parsing yields a bean, hands its protocol list and IrDA flags to
     * LinkSceneActionFrament; a null bean leaves the screen unchanged.
     */
    private void changeAction(String protocolTemp) {

        ProtocolTemplateBean protocolTemplateBean = ProtocolTemplateUtil.getDeviceProtocolTemplateBean(
                protocolTemp);
        if ( null != protocolTemplateBean) {
            List<ProtocolBean> lists = protocolTemplateBean.getProtocolBeanArrayList();
            Log.d("Scene","getSuccess: "+protocolTemplateBean.toString());
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            Bundle bundle = new Bundle();
            // The cast works only when the list's runtime class implements Serializable, as
            // ArrayList does.
            bundle.putSerializable("protocolList", (Serializable) lists);
            bundle.putBoolean("is_spring",false);


            bundle.putBoolean("irDa", protocolTemplateBean.gotIsIrDa());
            bundle.putInt("irDa_cmdId", protocolTemplateBean.irDaCmdId());

            BaseFragment baseFragment = newInstance(LinkSceneActionFrament.class,bundle);

            if (baseFragment != null) {
                if (!baseFragment.isAdded()) {//判断是否添加到了栈里
                    // addToBackStack lets the Back key pop the action fragment and show this
                    // hidden list again.
                    ft.hide(this).add(R.id.fr_container_temple, baseFragment, "SceneLinkActionFragment").addToBackStack("设备功能").commit();
                } else {//已经添加过了
                    ft.hide(this).show(baseFragment).commit();
                }
            }
        }

    }

    /**
     * Shows the progress indicator, loads the scenes from the cache, drops scenes already named by
     * a filter, and inserts the rest after the leading rows.
     */
    private void getScence() {


        baseActivity.showBaseProgress(true);
        hekrHttpActions.getCustomCacheScene(util, false, 0, new ActionAdapter<List<SceneBean>>() {
            @Override
            public void next(List<SceneBean> sceneBeens) {
                super.next(sceneBeens);
                // Example: with scenes [A, B, C] and one filter string containing B's identity, B
                // is removed, A lands at position 3 and C at 4.
                if (sceneBeens != null && sceneBeens.size() > 0) {
                    for (int i = 0; i < BaseLinkHandleActivity.fileters_multy.size(); i++) {
                        for (int j = 0; j < sceneBeens.size(); j++) {
                            if(BaseLinkHandleActivity.fileters_multy.get(i).contains(sceneBeens.get(j).getIdentity())){
                                // Removing shifts later scenes left, so j steps back to test the
                                // scene that slid into slot j; without this the scene right after
                                // each removed one would be skipped.
                                sceneBeens.remove(j);
                                j--;
                            }
                        }
                    }
                    for (int i = 0; i < sceneBeens.size(); i++) {//添加3个tittle
                        // i + 3 puts scene i after the three leading title rows, keeping scenes in
                        // server order.
                        adapter.notifyAddPosOne(i + 3, new RepsondEntity(new RespondNewBean(null,sceneBeens.get(i),1)));
                    }
                }
                // Devices are requested after the scene list comes back, so device rows always
                // follow the scene rows.
                getCacheDevices(0, null);
            }

            @Override
            public void error(Call call, Response response,
                              Exception e, int id) {
                super.error(call, response, e,id );
                // A failed scene request still dismisses the progress indicator and goes on to
                // load devices, so device rows can appear without scenes.
                baseActivity.dismissBaseProgress();
                getCacheDevices(0, null);
            }
        });
    }

    /**
     * freshWay 0 marks a first load, which is what every call in this file passes, together with a
     * null frame.
     */
    private void getCacheDevices(final int freshWay, final PtrFrameLayout frame) {
        hekrHttpActions.getAllNewDev(false, new ActionAdapter<List<CommonDeviceBean>>() {
            @Override
            public void next(List<CommonDeviceBean> deviceBeens) {
                super.next(deviceBeens);
                if (deviceBeens != null && deviceBeens.size() > 0) {
                    for (int i = 0; i < BaseLinkHandleActivity.fileters_multy.size(); i++) {
                        for (int j = 0; j < deviceBeens.size(); j++) {
                            String identify = deviceBeens.get(j).getIdentity(-1);
                            String fileter = BaseLinkHandleActivity.fileters_multy.get(i);
                            Log.e("fileters","fileter="+fileter+"\nidentify="+identify);
                            // Only filter strings containing "condition" are applied to devices;
                            // other filter entries never remove a device.
                            if(fileter.contains("condition")){
                                if(fileter.contains(identify)){
                                    deviceBeens.remove(j);
                                    // Same step back as in the scene filter, so the device shifted
                                    // into slot j is tested too.
                                    j--;
                                    Log.e("fileters","过滤");
                                }
                            }

                        }
                    }

                    for (CommonDeviceBean deviceBean : deviceBeens) {
                        // Gateways are never listed, nor is the device whose identity equals
                        // LinkDetailActivity.fileter_header.
                        if (!deviceBean.getDevType().equals("GATEWAY")) {
                            if(!LinkDetailActivity.fileter_header.equals(deviceBean.getIdentity(-1)))
                                adapter.notifyOne(new RepsondEntity(new RespondNewBean(deviceBean,null,2)));
                        }
                    }
                    // Rows are appended one by one with notifyOne, then a single
                    // notifyDataSetChanged redraws the list once.
                    adapter.notifyDataSetChanged();
                } else {
                    //服务器没有更多内容
                        if (freshWay == 0) {
                            // An empty or null device list on a first load shows a no-devices
                            // alert instead of rows.
                            HekrAlert.hekrAlert(getActivity(), null, getString(R.string.no_devices_tips), null);
                        }
                }

                if (frame != null){
                    // Only a caller that passes a frame gets its refresh animation stopped; calls
                    // in this file pass null.
                    frame.refreshComplete();
                }

                // The progress indicator shown in getScence is dismissed here after either success
                // branch, or in error below.
                baseActivity.dismissBaseProgress();

            }
            @Override
            public void error(Call call, Response response,
                              Exception e, int id) {
                super.error(call, response, e,id );
                baseActivity.dismissBaseProgress();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the scene cache handle opened in afterInit.
        util.close();
    }


}
