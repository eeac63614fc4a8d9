/*
 * Builds the list of actions a linkage can respond with and hands the chosen one back over
 * EventBus. The adapter is first filled with its default rows. getScence then loads cached scenes
 * and inserts them after the first three positions, and only when that succeeds does getDevices
 * append the devices. Tapping a row's content text builds a result from the row's click type: a
 * delay picked in a popup, a scene trigger, or a device. The screen then posts the result and
 * finishes. onDestroy closes the scene cache and calls cancelTagNet on the HTTP helper.
 */
package me.welvelor.hummingbird.activity.link;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixronex.library_base.ui.BasePtrDefaultHandler2;
import com.ixronex.library_base.view.AgeSelectPoup;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.adapter.RespondAdapter;
import me.welvelor.hummingbird.activity.link.eventbean.SpringBean;
import me.welvelor.hummingbird.activity.link.javabean.ClickTypeBean;
import me.welvelor.hummingbird.activity.link.javabean.LinkNewBean;
import me.welvelor.hummingbird.activity.link.javabean.RepsondEntity;
import me.welvelor.hummingbird.activity.link.javabean.RespondNewBean;
import me.welvelor.hummingbird.activity.link.javabean.up.DataIFTTTBean;
import me.welvelor.hummingbird.activity.link.javabean.up.IftttTasksBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ParamsBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.http.BaseTitleRvFreshYZWActivity;
import me.welvelor.hummingbird.http.HekrHttpActions;
import me.welvelor.hummingbird.netcache.dbcache.SceneCacheUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 联动响应
 */

public class RespondActivity extends BaseTitleRvFreshYZWActivity<RespondAdapter,RepsondEntity> {

    private HekrHttpActions hekrHttpActions;  //用于获取设备场景
    private SceneCacheUtil util;    //场景
    private SpringBean springBean;  //定时
    @Override
    protected RespondAdapter creatAdapter() {
        return new RespondAdapter(R.layout.item_respond_content,R.layout.item_respond_header,null,this);
    }

    @Override
    protected void afterStart(Bundle savedInstanceState) {
        util=SceneCacheUtil.getInstance(SceneCacheUtil.class);
        hekrHttpActions=HekrHttpActions.getInstance(this);
        ptr_refresh.setMode(PtrFrameLayout.Mode.LOAD_MORE);
        // Starts with an empty description and type 1; the delay branch overwrites the description
        // when a time is picked.
        springBean=new SpringBean("",1);
        setTv_tile(getStr(R.string.respond_add));
        // Seeds the adapter with its default rows before any network data arrives; scene rows are
        // later inserted relative to these positions.
        adapter.notifyFresh(adapter.notifyDefault(),false);
        baseRecyview.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {


            }

            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                super.onItemChildClick(adapter, view, position);
               // Fresh holders are made on every child click, so each DataIFTTTBean posted from
               // here carries a task list with exactly one task.
               final DataIFTTTBean dataIFTTTBean = new DataIFTTTBean();
               final List<IftttTasksBean> tasksBeanList = new ArrayList<>();
               final IftttTasksBean iftttTasksBean = new IftttTasksBean();
               final ParamsBean paramsBean = new ParamsBean();
                switch (view.getId()){
                    case R.id.item_respond_tv_content: //点击每一项

                        RepsondEntity entity= (RepsondEntity) adapter.getData().get(position);
                        // type_click picks the branch: 0 opens the delay picker, 1 is used for
                        // scene rows and 2 for device rows, matching the third RespondNewBean
                        // argument used when scenes and devices are added; any other value does
                        // nothing.
                        switch (entity.t.getType_click()){
                            case 0:

                                AgeSelectPoup poup=new AgeSelectPoup(RespondActivity.this);
                                poup.setOnAgeSelectListener(new AgeSelectPoup.onAgeSelectListener() {
                                    @Override
                                    public void ageSelectListener(String age, String desc) {
                                        // The popup returns age, stored below as the raw delay
                                        // time, and desc, a readable label used in every
                                        // description built here.
                                        springBean.setDescribe(String.format(getStr(R.string.respond_after_set_time),desc));

                                        LinkNewBean newBean=new LinkNewBean(String.format(getStr(R.string.respond_after_set_time),desc),new ClickTypeBean(1));

                                        dataIFTTTBean.setClickTypeBean(new ClickTypeBean(1));

                                        // 设置好所有信息 数据传送过去
                                        iftttTasksBean.setDesc(String.format(getStr(R.string.respond_after_set_time_2),desc));
                                        // The type string DALAYTIME is written to both the task
                                        // and its params, and ctrlKey and devTid both get the
                                        // fixed value "time".
                                        iftttTasksBean.setType("DALAYTIME");

                                        paramsBean.setTime(age);
                                        paramsBean.setCtrlKey("time");
                                        paramsBean.setDevTid("time");
                                        paramsBean.setType("DALAYTIME");
                                        paramsBean.setDescrible(String.format(getStr(R.string.respond_after_set_time_2),desc));
                                        iftttTasksBean.setParams(paramsBean);
                                        tasksBeanList.add(iftttTasksBean);

                                        dataIFTTTBean.setIftttTasksBean(tasksBeanList);
                                        // Posting and finishing happen inside the listener, so the
                                        // screen stays open until the popup reports a selection.
                                        EventBus.getDefault().post(dataIFTTTBean);
                                        finish();
                                    }
                                });
                                poup.showPopWin(RespondActivity.this);
                                break;
                            case 1:

                                // Scene responses use the scene's name for both descriptions and
                                // pass its id through params; type, ctrlKey and devTid all hold
                                // SCENETRIGGERSEND.
                                iftttTasksBean.setType("SCENETRIGGERSEND");
                                iftttTasksBean.setDesc(entity.t.getSceneBean().getSceneName());
                                paramsBean.setCtrlKey("SCENETRIGGERSEND");
                                paramsBean.setDevTid("SCENETRIGGERSEND");
                                paramsBean.setSceneId(entity.t.getSceneBean().getSceneId());
                                paramsBean.setDescrible(entity.t.getSceneBean().getSceneName());
                                paramsBean.setType("SCENETRIGGERSEND");
                                iftttTasksBean.setParams(paramsBean);
                                tasksBeanList.add(iftttTasksBean);

                                dataIFTTTBean.setIftttTasksBean(tasksBeanList);
                                EventBus.getDefault().post(dataIFTTTBean);
                                finish();

                                break;//场景
                            case 2:
                                // Device rows skip the IFTTT holders and post a LinkNewBean
                                // carrying the device with click type 3.
                                EventBus.getDefault().post(new LinkNewBean(entity.t.getDeviceBean(),new ClickTypeBean(3)));
                                finish();
                                break;  //设备
                            default:
                                break;
                        }
                        break;
                }
            }
        });
        ptr_refresh.setPtrHandler(new BasePtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                super.onLoadMoreBegin(frame);
            }
        });

    }

    @Override
    protected void getData(Bundle savedInstanceState) {
        // Only scenes are requested here; devices are requested from the scene callback, so device
        // rows always come after the scene rows.
        getScence();
    }

    //获取场景
    private void getScence(){
        hekrHttpActions.getCustomCacheScene(util,false,0,new ActionAdapter<List<SceneBean>>(){
            @Override
            public void next(List<SceneBean> sceneBeens) {
                super.next(sceneBeens);
                for (int i = 0; i <sceneBeens.size() ; i++) {
                    // Scene i is inserted at position i+3, so the first three rows stay ahead:
                    // scene 0 lands at 3, scene 1 at 4, and so on in list order.
                    adapter.notifyAddPosOne(i+3,new RepsondEntity(new RespondNewBean(null,sceneBeens.get(i),1)));
                }
                // Page 0 and a null frame are passed because no pull gesture started this load.
                getDevices(0,null);
            }

            @Override
            public void error(Call call, Response response, Exception e, int code) {
                // On failure only the base handling runs, so no device request is made and only
                // the default rows remain.
                super.error(call, response, e, code);
            }
        });
    }
    //获取设备
    private void getDevices(int page, final PtrFrameLayout frame){
        hekrHttpActions.getAllNewDev(true, new ActionAdapter<List<CommonDeviceBean>>() {
            @Override
            public void next(List<CommonDeviceBean> devicesLists) {
                super.next(devicesLists);
                // Each device is appended with notifyOne, then a single notifyDataSetChanged
                // refreshes the list; a null or empty result changes nothing.
                if(devicesLists != null&&devicesLists.size()>0) {
                    for (CommonDeviceBean deviceBean : devicesLists) {
                        adapter.notifyOne(new RepsondEntity(new RespondNewBean(deviceBean,null,2)));
                    }
                    adapter.notifyDataSetChanged();
                }

                // frame is null for the initial load, so completion is reported only when a caller
                // supplied a frame; the error path does the same.
                if (frame != null){
                    frame.refreshComplete();
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int code) {
                super.error(call, response, e, code);
                if (frame != null){
                    frame.refreshComplete();
                }
            }
        });
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the scene cache obtained in afterStart, then calls cancelTagNet on the HTTP
        // helper obtained with this activity.
        util.close();
        hekrHttpActions.cancelTagNet();
    }
}
