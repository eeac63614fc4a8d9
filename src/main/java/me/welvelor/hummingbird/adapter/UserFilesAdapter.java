/*
 * Shows user files as images in a RecyclerView and deletes a file when its row is long-pressed.
 * The constructor keeps the caller's list by reference, so every removal made here also changes
 * the caller's list, and the list must be non-null for getItemCount. Each bind loads the entry's
 * CDN URL into the row image. It also sets a long-click listener that sends a delete request by
 * file name. Only a successful reply removes the entry from the list and animates the row out.
 */
package me.welvelor.hummingbird.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.UserFileBean;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.viewHolder.UserFileViewHolder;

public class UserFilesAdapter extends RecyclerView.Adapter<UserFileViewHolder> {

    private LayoutInflater inflater;
    /**
     * Public and shared with the code that created the adapter; removals made here are visible
     * there too.
     */
    public List<UserFileBean.ContentBean> list;
    private DisplayImageOptions options;
    private HekrUserActions hekrUserAction ;

    public UserFilesAdapter(Context context, List<UserFileBean.ContentBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        hekrUserAction = HekrUserActions.getInstance(context);
        // The logo shows while an image loads and when it fails. Images are cached in memory and
        // on disk. RGB_565 uses 2 bytes per pixel, against 4 for ARGB_8888, which halves bitmap
        // memory. Loading starts after a 100 ms delay.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_hekr_logo)
                .showImageOnFail(R.mipmap.ic_hekr_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100);
        options = optionsBuilder.build();
    }

    @Override
    public UserFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_user_files, parent, false);
        return new UserFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UserFileViewHolder holder, int position) {
        UserFileBean.ContentBean contentBean = list.get(position);
        String webUrl=contentBean.getFileCDNUrl();
        // Uses the global ImageLoader, so it depends on the init call in MyApplication.onCreate
        // having run.
        ImageLoader.getInstance().displayImage(webUrl, holder.imageView, options);
        // A recycled holder gets a new listener on each bind, so a long press always refers to the
        // entry currently shown.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The row index is looked up from the file's entry when the reply arrives, not from
                // the bound position, since earlier removals may have shifted rows.
                hekrUserAction.deleteUserFile(contentBean.getFileName(), new ActionAdapter<String>() {
                    @Override
                    public void next(String result) {
                        super.next(result);
                        int index = list.indexOf(contentBean);
                        // A negative index means the entry is no longer in the list, for example
                        // after a second reply for the same file, so nothing is removed.
                        if (index >= 0) {
                            list.remove(index);
                            notifyItemRemoved(index);
                        }
                    }
                });
                // Returning false leaves the long click unconsumed, so the view's normal touch
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
