/*
 * Shows a product's setup pictures in a horizontally snapping list and, when the start button is
 * pressed, sends the user into the pairing flow chosen by the "bindType" argument. initSaveBundle
 * reads the product, picture URLs and bindType from the arguments, opens a progress dialog and,
 * for ZIG_BEE, fetches the user's gateways into gateWayList. The dialog is closed through
 * cancelProgress only once both loadDevice and loadLogo are true, so whichever finishes second,
 * the gateway request or a picture load, dismisses it. onClick routes to Wi-Fi, QR-code, gateway
 * or other setup screens, and onActivityResult handles scanned codes and reopens the scanner after
 * a successful scan-add.
 */
package me.welvelor.hummingbird.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.litesuits.common.assist.Toastor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.CaptureActivity;
import me.welvelor.hummingbird.activity.GateSubDeviceLinkActivity;
import me.welvelor.hummingbird.activity.ScanAddDeviceActivity;
import me.welvelor.hummingbird.activity.SendSSIDActivity;
import me.welvelor.hummingbird.bean.CategoryProductBean;
import me.welvelor.hummingbird.dbhelper.NewDeviceCacheUtil;
import me.welvelor.hummingbird.http.HekrHttpActions;
import me.welvelor.hummingbird.ui.CustomProgress;
import me.welvelor.hummingbird.util.CommonHelper;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.hummingbird.ys.Ys;
import me.welvelor.ys7.YsUtil;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设备说明书和 连网类型展示
 */
public class ConfigGuideFragment extends com.ixronex.library_base.ui.BaseFragment implements View.OnClickListener {

    @BindView(R.id.image_tip)
    RecyclerView recyclerView;
    @BindView(R.id.start_config)
    Button start;

    private static final String TAG = "ConfigGuideFragment";
    /**
     * Product passed under "subDevice"; it is forwarded unchanged to GateSubDeviceLinkActivity in
     * the ZIG_BEE path.
     */
    private CategoryProductBean.ProductsBean product;
    /**
     * Picture URLs from "logoList"; one default resource URI is appended when it is empty, so the
     * carousel has at least one item and at least one load callback fires.
     */
    private ArrayList<String> lists;
    private NewDeviceCacheUtil deviceCacheUtil;
    /**
     * Pairing mode from the arguments; onClick matches it against WIFI, QRSCAN, ZIG_BEE and OTHER,
     * and any other value makes the start button do nothing.
     */
    private String bindType;
    /**
     * Request codes matched in onActivityResult: SCAN_BIND_WHAT for CaptureActivity results,
     * GATE_WHAT for ScanAddDeviceActivity results.
     */
    private static final int SCAN_BIND_WHAT = 10003;
    private static final int GATE_WHAT = 10005;
    /**
     * Gateways returned by getGatewayDevice; it stays empty unless bindType is ZIG_BEE and the
     * request returns at least one device.
     */
    private ArrayList<CommonDeviceBean> gateWayList;
    private Toastor toastor;
    private String[] gatewayNames;
    private HekrHttpActions hekrHttpActions;
    private CustomProgress customProgress;
    /**
     * Completion flags for the two things the progress dialog waits on; the dialog is dismissed
     * only when both are true.
     */
    private boolean loadLogo;
    private boolean loadDevice;
    private ArrayList<CommonDeviceBean> list;

    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_config_guide;
    }

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        start.setOnClickListener(this);
        deviceCacheUtil = new NewDeviceCacheUtil();
        toastor = new Toastor(getActivity());
        hekrHttpActions = new HekrHttpActions();
        // The arguments must hold "subDevice", "logoList" and "bindType"; a missing "logoList"
        // leaves lists null and the toString call below throws NullPointerException.
        product = (CategoryProductBean.ProductsBean) getArguments().getSerializable("subDevice");
        lists = (ArrayList<String>) getArguments().getSerializable("logoList");
        bindType = getArguments().getString("bindType");
        Log.i(TAG, lists.toString());
        String defaultUrl="res://me.welvelor.hummingbird/2130903068";
        if (lists.isEmpty()) { //如果设备服务器logo为空就读默认logo
            lists.add(defaultUrl);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Each URL becomes one item whose SimpleDraweeView loads it in convert; those loads are
        // what set loadLogo.
        ImageShowAdapter imageShowAdapter = new ImageShowAdapter(R.layout.layout_config_gif, lists);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(imageShowAdapter);
        // SnapHelper，强制居中显示
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // 等网关设备和图片都加载出来后再取消进度框
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The dialog is created only while the host activity is live; cancelling it only
            // dismisses it and leaves loadLogo and loadDevice unchanged.
            customProgress = CustomProgress.getDialog(getActivity(), true, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (customProgress != null && customProgress.isShowing()) {
                        customProgress.dismiss();
                    }
                }
            });
        }
        if (!getActivity().isFinishing()) {
            // show() runs only if a dialog was created, and any exception it throws is caught and
            // ignored so the setup below still runs.
            try {
                if (customProgress != null) {
                    customProgress.show();
                }
            }catch (Exception e){}
        }
        gateWayList = new ArrayList<>();
        // Only the gateway sub-device mode needs the gateway list. Success and error both set
        // loadDevice so the dialog can close either way, and an error leaves gateWayList empty,
        // which makes the start button show the no-gateway toast.
        if ("ZIG_BEE".equals(bindType)) {
            //查看所有通道网关结果
            hekrHttpActions.getGatewayDevice(new ActionAdapter<List<CommonDeviceBean>>() {
                @Override
                public void next(List<CommonDeviceBean> devicesLists) {
                    super.next(devicesLists);
                    if (devicesLists != null && !devicesLists.isEmpty()) {
                        gateWayList.addAll(devicesLists);
                    }
                    loadDevice = true;
                    if (loadLogo) {
                        cancelProgress();
                    }
                }

                @Override
                public void error(Call call, Response response, Exception e, int errorCode) {
                    super.error(call, response, e, errorCode);
                    loadDevice = true;
                    if (loadLogo) {
                        cancelProgress();
                    }
                }
            });
        } else {
            // Other modes need no network data, so the device side counts as done at once and the
            // dialog waits only for a picture.
            loadDevice = true;
            if (loadLogo) {
                cancelProgress();
            }
        }
    }


    /**
     * Binds each picture URL to a layout_config_gif item and loads it with Fresco, with animations
     * set to play automatically. Its load callbacks are how the fragment learns that a picture has
     * finished.
     */
    public class ImageShowAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private DisplayImageOptions options;

        {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.ic_hekr_logo)
                    .showImageOnFail(R.mipmap.ic_hekr_logo)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .delayBeforeLoading(100)
                    .build();
        }

        //通过BaseQuickAdapter这个库来帮助Adapter快速编写
        ImageShowAdapter(int layoutResId, ArrayList<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, String url) {
            SimpleDraweeView simpleDraweeView =
                    (SimpleDraweeView) baseViewHolder.itemView.findViewById(R.id.normal_gif);
            simpleDraweeView.setVisibility(View.VISIBLE);
            // A new controller is built on every bind. onFinalImageSet and onFailure both set
            // loadLogo, so a broken URL still lets the dialog close; the other callbacks do
            // nothing.
            DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(Uri.parse(url))
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {
                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            loadLogo = true;
                            if (loadDevice) {
                                cancelProgress();
                            }
                        }

                        @Override
                        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            loadLogo = true;
                            if (loadDevice) {
                                cancelProgress();
                            }
                        }

                        @Override
                        public void onRelease(String id) {
                        }
                    })
                    .build();
            // Attaching the controller starts the load for this URL and hooks up the listener
            // above.
            simpleDraweeView.setController(mDraweeController);
        }


    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm held by NewDeviceCacheUtil; deviceCacheUtil is created in
        // initSaveBundle, so that must have run before destruction.
        deviceCacheUtil.closeRealm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_config:
                // A null or empty bindType does nothing, and so does any value not matched by a
                // case below.
                if (!TextUtils.isEmpty(bindType)) {
                    switch (bindType) {
                        // The WIFI and OTHER cases both open SendSSIDActivity and differ only in
                        // the "robot" flag: false here, true for OTHER.
                        case "WIFI": //Wi-Fi版
                            Bundle wifiBundle = new Bundle();
                            wifiBundle.putBoolean("robot", false);
                            skipActivity(SendSSIDActivity.class, wifiBundle);
                            break;
                        case "QRSCAN": //二维码扫描添加
                            // The scanned text comes back to onActivityResult under
                            // SCAN_BIND_WHAT.
                            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), SCAN_BIND_WHAT);
                            break;
                        case "ZIG_BEE"://网关子设备
                            // With exactly one gateway, the link screen opens at once without an
                            // isReallyOnline check. With two or more, the user picks from a dialog
                            // and only an online choice proceeds. Example: three gateways give a
                            // three-name list; tapping index 2 passes gateWayList.get(2) if that
                            // gateway is online, and shows the offline toast otherwise.
                            if (!gateWayList.isEmpty()) {
                                if (gateWayList.size() == 1) {
                                    Bundle bundle = new Bundle();
                                    Intent i = new Intent(getActivity(), GateSubDeviceLinkActivity.class);
                                    bundle.putSerializable("subDevice", product);
                                    bundle.putSerializable("gateWayDevice", gateWayList.get(0));
                                    i.putExtras(bundle);
                                    startActivity(i);
                                    if (null != getActivity()) {
                                        getActivity().overridePendingTransition(R.anim.pop_win_content_fade_in, R.anim.pop_win_content_fade_out);
                                    }
                                } else {
                                    // Names are filled in list order, so the dialog's "which"
                                    // index maps directly onto gateWayList.
                                    gatewayNames = new String[gateWayList.size()];
                                    Log.i(TAG, gateWayList.toString());
                                    for (int j = 0; j < gateWayList.size(); j++) {
                                        gatewayNames[j] = HekrCommandUtil.getDeviceName(getActivity(), gateWayList.get(j));
                                    }
                                    AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
                                            .setItems(gatewayNames, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (gateWayList.get(which).isReallyOnline()) {
                                                        Bundle bundle = new Bundle();
                                                        Intent i = new Intent(getActivity(), GateSubDeviceLinkActivity.class);
                                                        bundle.putSerializable("subDevice", product);
                                                        bundle.putSerializable("gateWayDevice", gateWayList.get(which));
                                                        i.putExtras(bundle);
                                                        startActivity(i);
                                                        if (null != getActivity()) {
                                                            getActivity().overridePendingTransition(R.anim.pop_win_content_fade_in, R.anim.pop_win_content_fade_out);
                                                        }
                                                    }else{
                                                        toastor.showSingletonToast("该网关设备已离线，请先让网关设备在线");
                                                    }
                                                }
                                            });
                                    b.create().show();
                                }
                            } else {
                                toastor.showSingletonToast("没有网关设备，请先添加网关设备");
                            }
                            break;
                        case "OTHER":   //其他
                            Bundle data = new Bundle();
                            data.putBoolean("robot", true);
                            skipActivity(SendSSIDActivity.class, data);
                            break;
                    }
                }
                break;
        }
    }

    //处理二维码扫描结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A scan is handled only when the scanner returned RESULT_OK with data. Codes that
            // YsUtil recognises go to the Ys binding flow, and all other codes are split into URL
            // parameters.
            case SCAN_BIND_WHAT:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    String result = data.getExtras().getString("result");
                    Log.i(TAG, "result:" + result);
                    if (YsUtil.isYsDevices(result)) {
                        Ys.getYsTokenAndBind(getActivity(), false, result, false);
                    } else {
                        HashMap<String, String> hashMap = CommonHelper.urlSplit(result);
                        // Only action=bind with non-empty devTid and bindKey opens
                        // ScanAddDeviceActivity. A bind code missing either value shows the
                        // unsupported-code toast, another action returns silently, and a code with
                        // no action key also shows that toast.
                        if (hashMap != null && hashMap.containsKey("action")) {
                            switch (hashMap.get("action")) {
                                case "bind":
                                    if (!TextUtils.isEmpty(hashMap.get("devTid")) && !TextUtils.isEmpty(hashMap.get("bindKey"))) {
                                        Intent i = new Intent(getActivity(), ScanAddDeviceActivity.class);
                                        i.putExtra("devTid", hashMap.get("devTid"));
                                        i.putExtra("bindKey", hashMap.get("bindKey"));
                                        // Awaited under GATE_WHAT; a successful add there reopens
                                        // the scanner.
                                        startActivityForResult(i, GATE_WHAT);
                                    } else {
                                        toastor.showSingletonToast(getResources().getString(R.string.activity_not_support_this_code));
                                        return;
                                    }
                                    if (null != getActivity()) {
                                        getActivity().overridePendingTransition(R.anim.pop_win_content_fade_in, R.anim.pop_win_content_fade_out);
                                    }
                                    break;
                                default:
                                    return;
                            }
                        } else {
                            toastor.showSingletonToast(getResources().getString(R.string.activity_not_support_this_code));
                        }
                    }
                }
                break;
            case GATE_WHAT://扫码添加设备页面返回
                // Returning RESULT_OK from the add screen launches the scanner again. The user can
                // keep scanning and adding devices until they cancel a scan or the add screen
                // returns a different result.
                if (resultCode == Activity.RESULT_OK) {
                    //再调二维码扫描
                    startActivityForResult(new Intent(getActivity(), CaptureActivity.class), SCAN_BIND_WHAT);
                }
                break;
        }
    }

    /**
     * Called from both load paths. It dismisses only while the activity is attached and not
     * finishing, and only if a dialog was created.
     */
    private void cancelProgress() {
        if (null != getActivity() && !getActivity().isFinishing()) {
            if (null != customProgress) {
                customProgress.dismiss();
            }
        }
    }

    //glide config
    public class GlideImageLoader extends ImageLoader {
        private static final long serialVersionUID = 4765495380874999337L;

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
            Uri uri = Uri.parse(path.toString());
            SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
            draweeView.setImageURI(uri);
        }
    }
}
