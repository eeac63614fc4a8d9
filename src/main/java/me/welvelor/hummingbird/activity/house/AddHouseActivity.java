/*
 * Creates a new room: the user enters a name and ticks devices taken from the default folder
 * (folder id "0"), and the done button sends the name and the ticked devices to addFolder. Devices
 * are loaded once into FolderRequest rows in requestArrayList and shown by
 * MultiDevicesSelectAdapter, whose clicks flip each row's checked flag in that same list. The done
 * handler reads those flags, numbers the ticked rows in list order and submits them. The activity
 * finishes with result 1 after a successful add and 0 on cancel.
 */
package me.welvelor.hummingbird.activity.house;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.bean.FolderBean;
import com.ixronex.library_okhttp.okhttpnet.bean.FolderRequest;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.bean.DevInFolderBean;
import me.welvelor.hummingbird.http.BaseViewYZWActivity;
import me.welvelor.hummingbird.util.HekrCommandUtil;

import okhttp3.Call;
import okhttp3.Response;

public class AddHouseActivity extends BaseViewYZWActivity {

    @BindView(R.id.et_house_name)
    EditText etHouseName;
    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.recyclerView_devices)
    RecyclerView recyclerView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView imgNext;
    @BindView(R.id.iv_left)
    ImageView imgLeft;

    private MultiDevicesSelectAdapter adapter;
    /**
     * The adapter holds this same list, so refilling it and calling notifyDataSetChanged updates
     * the screen; it also carries each row's checked state.
     */
    private List<FolderRequest> requestArrayList = new ArrayList<>();


    private DisplayImageOptions mOptions;

    @Override
    protected int getContentId() {
        return R.layout.activity_add_house;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {

        setStatusStyle();

        tvTitle.setText("新建房间");
        imgNext.setVisibility(View.VISIBLE);
        imgLeft.setVisibility(View.VISIBLE);
        imgNext.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_actionbar_done));
        imgLeft.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_actionbar_cancel));

        initAdapter();

        getDevices(false);


    }

    @Override
    protected void initData(Bundle saveBundle) {

    }

    @SuppressWarnings("unused")
    @OnClick({R.id.iv_right, R.id.iv_left})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_right:
                List<FolderRequest> list = new ArrayList<>();
                // Ticked rows are numbered in list order: with A ticked, B not and C ticked, A
                // gets deviceSort 0 and C gets 1.
                int i = 0;
                for (FolderRequest folderRequest : requestArrayList) {
                    if (folderRequest.isChecked()) {
                        folderRequest.setDeviceSort(i);
                        list.add(folderRequest);
                        i++;
                    }
                }
                // The name is trimmed, so a name of only spaces counts as empty and is rejected.
                // The list may be empty, and a room with no devices is still submitted.
                addFolder(etHouseName.getText().toString().trim(), list);
                break;

            case R.id.iv_left:
                // Result 0 here and 1 from addFolder let the caller tell whether a room was
                // created.
                setResult(0);
                finish();
                break;

        }
    }

    private void initAdapter() {

        // The logo stands in while loading, on failure and for empty URLs. Images are cached in
        // memory and on disk, decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888)
        // and loaded after a 100 ms delay.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_hekr_logo) // resource
                .showImageOnFail(R.mipmap.ic_hekr_logo) // resource
                .showImageForEmptyUri(R.mipmap.ic_hekr_logo) // resource
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .build();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiDevicesSelectAdapter(R.layout.layout_add_house_devices_item, requestArrayList);
        recyclerView.setAdapter(adapter);

    }

    private class MultiDevicesSelectAdapter extends BaseQuickAdapter<FolderRequest, BaseViewHolder> {

        MultiDevicesSelectAdapter(@LayoutRes int layoutResId, @Nullable List<FolderRequest> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder viewHolder, final FolderRequest folderRequest) {

            // Every row gets the default folder label because rows only come from folder "0".
            viewHolder.setText(R.id.tv_folder_name, R.string.default_folder_name);
            viewHolder.setText(R.id.tv_dev_name, folderRequest.getDevName());
            TextView tvStatus = viewHolder.getView(R.id.tv_status);
            ImageView ivIcon = viewHolder.getView(R.id.img_icon);

            ImageLoader.getInstance().displayImage(folderRequest.getLogo(), ivIcon, mOptions);

            // Online rows show the computed status in the normal color; offline rows always show
            // "离线" in the abnormal color, whatever their status.
            if (folderRequest.isOnline()) {
                tvStatus.setText(folderRequest.getStatus());
                tvStatus.setTextColor(ContextCompat.getColor(AddHouseActivity.this, R.color.text_color));
            } else {
                tvStatus.setText("离线");
                tvStatus.setTextColor(ContextCompat.getColor(AddHouseActivity.this, R.color.state_abnormal_text));
            }
            // The checkbox is set from the model on every bind, so recycled views show the right
            // state.
            viewHolder.setChecked(R.id.cb_add, folderRequest.isChecked());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the row's flag is what the done handler later reads to decide which
                    // devices go into the room.
                    folderRequest.setChecked(!folderRequest.isChecked());
                    viewHolder.setChecked(R.id.cb_add, folderRequest.isChecked());
                    requestArrayList.get(viewHolder.getAdapterPosition()).setChecked(folderRequest.isChecked());
                }
            });

            // Hides the status line when its text is empty, for example an online device whose
            // computed status is "".
            if (!TextUtils.isEmpty(tvStatus.getText())) {
                tvStatus.setVisibility(View.VISIBLE);
            } else {
                tvStatus.setVisibility(View.GONE);
            }
        }

    }

    /**
     * An empty name stops here with a prompt before any request. Otherwise the progress indicator
     * is shown and is dismissed on success and on error alike.
     */
    private void addFolder(String folderName, List<FolderRequest> folderRequest) {
        if (TextUtils.isEmpty(folderName)) {
            showToaster("房间名称不能为空");
        } else {
            showBaseProgress(true);
            hekrHttpActions.addFolder(folderName, folderRequest, new ActionAdapter<FolderBean>() {
                @Override
                public void next(FolderBean folderBean) {
                    super.next(folderBean);
                    showToaster("添加成功");
                    dismissBaseProgress();
                    setResult(1);
                    finish();
                }

                @Override
                public void error(Call call, Response response, Exception e, int errorCode) {
                    super.error(call, response, e, errorCode);
                    showToaster(HekrCommandUtil.errorCode2Msg(errorCode));
                    dismissBaseProgress();
                }
            });
        }


    }


    private void getDevices(boolean fresh) {
        hekrHttpActions.getDevInFolder(fresh, new ActionAdapter<List<DevInFolderBean>>() {
            @Override
            public void next(List<DevInFolderBean> lists) {
                super.next(lists);

                // A null or empty response leaves the previous rows in place and skips the notify.
                if (lists != null && !lists.isEmpty()) {

                    requestArrayList.clear();
                    for (int i = 0; i < lists.size(); i++) {
                        DevInFolderBean devInFolderBean = lists.get(i);

                        // Only the folder with id "0" is used; every other folder is skipped.
                        if (!"0".equals(devInFolderBean.getFolderId())) {
                            continue;
                        }

                        List<CommonDeviceBean> list = devInFolderBean.getDeviceList();

                        for (CommonDeviceBean deviceBean : list) {
                            // Cameras are skipped. Every other device becomes a row with the
                            // display, category and status text from HekrCommandUtil, plus the
                            // getReally… control key, device ids and online state.
                            if (!TextUtils.equals("YS_CAMERA", deviceBean.getDevType())) {
                                FolderRequest.Builder builder = new FolderRequest.Builder();
                                String cidName = HekrCommandUtil.getCateName(AddHouseActivity.this, deviceBean);
                                String devName = HekrCommandUtil.getDeviceName(AddHouseActivity.this, cidName, deviceBean);
                                String status = HekrCommandUtil.getStatus(deviceBean);
                                builder.ctrlKey(deviceBean.getReallyCtrlKey())
                                        .devName(devName)
                                        .devTid(deviceBean.getReallyDevTid())
                                        .subDevTid(deviceBean.getReallySubDevTid())
                                        .logo(deviceBean.getLogo())
                                        .online(deviceBean.isReallyOnline())
                                        .status(status)
                                        .cidName(cidName);

                                requestArrayList.add(builder.build());
                            }
                        }
                        // Stops after the first folder with id "0", so any later folder with the
                        // same id is ignored.
                        break;
                    }
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                // Nothing beyond the base handling happens, so the list stays as it was.
                super.error(call, response, e, errorCode);
            }
        });
    }
}
