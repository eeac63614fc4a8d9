/*
 * Shows devices in a list, each with a checkbox, and lets the user pick devices up to a limit. The
 * picks live in a static map passed in by the constructor, keyed by device id plus sub-device id.
 * Every adapter instance and the static getCheckList and release share that map. Each bind sets
 * the checkbox from the map, and a row click adds or removes the device there. Additions are
 * refused once the map holds maxNumber entries, unless the limit is negative.
 */
package me.welvelor.hummingbird.activity.house.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.litesuits.common.assist.Toastor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.util.HekrCommandUtil;

public class CheckDevicesAdapter extends BaseQuickAdapter<CommonDeviceBean, BaseViewHolder> {
    private List<CommonDeviceBean> list;
    private DisplayImageOptions mOptions;
    /**
     * This limit is shared by all instances, and a negative value turns it off; each new adapter's
     * constructor overwrites it.
     */
    private static int maxNumber = 10;
    private Toastor toastor;
    private Context mContext;
    /**
     * This is the caller's map itself, not a copy, so picks made here show up in the caller too.
     */
    private static Map<String, CommonDeviceBean> devMap;

    public CheckDevicesAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<CommonDeviceBean> data, int number, Map<String, CommonDeviceBean> map) {
        super(layoutResId, data);
        this.list = data;
        this.mContext = context;
        this.maxNumber = number;
        this.devMap = map;
        toastor = new Toastor(mContext);
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_hekr_logo) //设置图片在下载期间显示的图片
                .showImageOnFail(R.mipmap.ic_hekr_logo)//设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.mipmap.ic_hekr_logo) //设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)            //int delayInMillis为你设置的下载前的延迟时间
                .build();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CommonDeviceBean item) {
        // The two ids are joined as strings, for example devTid "A1" and subDevTid "S2" give
        // "A1S2", and devMap is looked up with this form.
        final String key = item.getReallyDevTid() + item.getReallySubDevTid();
        ImageView iv_icon = helper.getView(R.id.img_icon);
        TextView tvFolderName = helper.getView(R.id.tv_folder_name);
        TextView tvDevName = helper.getView(R.id.tv_dev_name);
        TextView tvStatus = helper.getView(R.id.tv_status);
        tvFolderName.setText(HekrCommandUtil.getFolderName(item));
        tvDevName.setText(HekrCommandUtil.getDeviceName(mContext, item));

        ImageLoader.getInstance().displayImage(item.getLogo(), iv_icon, mOptions);
        final CheckBox checkBox = helper.getView(R.id.cb_add);
        // Rows are recycled, so the checkbox is set from devMap on every bind instead of keeping
        // the state of an earlier item.
        checkBox.setChecked(devMap.containsKey(key));
        if (item.isReallyOnline()) {
            tvStatus.setText(HekrCommandUtil.getStatus(item));
            tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
        } else {
            tvStatus.setText(R.string.adapter_offline);
            tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.state_abnormal_text));
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    if (devMap.containsKey(key))
                        devMap.remove(key);
                    checkBox.setChecked(false);
                } else {
                    // With maxNumber 3 and three devices picked, a fourth click shows the toast
                    // and leaves the box unchecked, while maxNumber -1 skips this check.
                    if (maxNumber >= 0 && devMap.size() >= (maxNumber)) {
                        toastor.showSingletonToast("最多添加10个设备");
                    } else {
                        devMap.put(key, item);
                        checkBox.setChecked(true);
                    }
                }
            }
        });

        // The status line is hidden when the status text is empty, so it takes no space in the
        // row.
        if (!TextUtils.isEmpty(tvStatus.getText())) {
            tvStatus.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Copies the map values into a new list, which is empty when no map was set; the order follows
     * the map's iteration order.
     */
    public static ArrayList<CommonDeviceBean> getCheckList() {
        ArrayList<CommonDeviceBean> lists = new ArrayList<>();
        if (devMap != null) {
            for (CommonDeviceBean commonDeviceBean : devMap.values()) {
                lists.add(commonDeviceBean);
            }
        }
        return lists;
    }


    /**
     * Empties the shared map in place and puts the limit back to 10, but keeps a negative limit as
     * -1 so the unlimited mode carries over.
     */
    public static void release() {
        if (devMap != null) {
            devMap.clear();
        }
        if (maxNumber >= 0) {
            maxNumber = 10;
        } else {
            maxNumber = -1;
        }
    }
}
