/*
 * Shows each device in a RecyclerView as its logo, drawn over a background that marks its bind
 * result. The caller's list is held directly, so the caller changes it and notifies the adapter.
 * Clicks go to an optional OnItemClickListener, which receives the row view and its position.
 * Image options are built once in the constructor and used for every row.
 */
package me.welvelor.hummingbird.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.util.List;

import me.welvelor.hummingbird.R;

/**
 * 主页首次画面的适配器
 */
public class GalleryAdapter extends
        RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private LayoutInflater mInflater;

    /**
     * Held as given; getItemCount reads its size, so it must not be null.
     */
    private List<CommonDeviceBean> data;

    private Context context;

    /**
     * 适配器
     *
     * @param context 上下文对象
     * @param data    设备列表
     */
    public GalleryAdapter(Context context, List<CommonDeviceBean> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        // Memory and disk caching let rows scrolled back into view reuse already loaded logos.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                showImageOnFail(R.mipmap.ic_hekr_logo).showImageForEmptyUri(R.mipmap.ic_hekr_logo).
                showImageOnLoading(R.mipmap.ic_hekr_logo).
                bitmapConfig(Bitmap.Config.RGB_565).
                delayBeforeLoading(100).build();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.activity_index_gallery_item, viewGroup, false);
        GalleryAdapter.ViewHolder viewHolder = new GalleryAdapter.ViewHolder(view);
        // The image view is looked up once per holder instead of on every bind.
        viewHolder.cImg = view.findViewById(R.id.circle_bg);
        return viewHolder;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cImg;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);


    }

    /**
     * 图片显示的参数设置
     */
    private DisplayImageOptions options;

    /**
     * 单项条目点击事件
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Takes effect for rows bound after this call, since onBindViewHolder attaches the click
     * handler only when a listener is set.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public void onBindViewHolder(final GalleryAdapter.ViewHolder viewHolder, final int i) {
        if (data != null && !data.isEmpty()) {
            ImageView imageView = viewHolder.cImg;
            // Code 1 gives the failure background and 0 the success background. Any other code
            // clears the background.
            if (data.get(i).getBindResultCode() == 1) {
                Log.i("onBindViewHolder", "data:" + data.get(i).toString());
                imageView.setBackgroundResource(R.drawable.ic_device_config_fail_bg);
            }
            else if (data.get(i).getBindResultCode() == 0) {
                imageView.setBackgroundResource(R.drawable.ic_device_config_success_bg);
            } else {
                // Resetting to 0 removes a success or failure background left on a recycled row.
                imageView.setBackgroundResource(0);
            }
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Loads the logo URL asynchronously into the row's image view with the shared options.
            imageLoader.displayImage(data.get(i).getLogo(), viewHolder.cImg, options);

        }
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed on click is the one captured at bind time.
                    mOnItemClickListener.onItemClick(viewHolder.itemView, i);
                }
            });
        }
    }

}
