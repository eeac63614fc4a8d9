/*
 * Keeps its own copy of the picked images and shows each one as a square-cropped tile loaded with
 * Glide, with an add tile after them while there is room. setImages swaps in a fresh copy and
 * redraws the whole grid. getImages returns another copy, so callers cannot change the adapter's
 * list in place. Taps go to the single registered listener, if one is set.
 */
package me.welvelor.hummingbird.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;

/**
 * Grid of the picked images followed by a "+" tile while fewer than maxImgCount are picked. A tap
 * on the "+" tile reports position -1, a tap on an image its index. Each tile is described by its
 * file name, the "+" tile by its word.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageHolder> {
    /**
     * A sentinel value for the add tile. Image positions are never negative, so it cannot be
     * mistaken for one.
     */
    public static final int IMAGE_ITEM_ADD = -1;

    private final Context mContext;
    private final int maxImgCount;
    /**
     * The adapter owns this list. setImages replaces it with a new copy instead of holding on to
     * the caller's list.
     */
    private List<ImageItem> mData = new ArrayList<>();
    private OnRecyclerViewItemClickListener listener;

    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setImages(List<ImageItem> data) {
        mData = new ArrayList<>();
        // A null list counts as empty, so only the add tile shows when maxImgCount is above zero.
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return new ArrayList<>(mData);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With maxImgCount 9, three images give 4 items (the last is the add tile), and nine
        // images give 9 items with no add tile.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        // The tile height is a quarter of the RecyclerView's width, so 1080 px gives 270 px.
        // Before layout the width is 0, so 80 dp converted to pixels is used instead.
        int side = parent.getWidth() > 0 ? parent.getWidth() / 4
                : (int) (80 * mContext.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The padding is one twentieth of the side, so 270 px gives 13 px after integer division.
        int pad = side / 20;
        imageView.setPadding(pad, pad, pad, pad);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Captured as a final value, so the click reports the position this binding chose, with -1
        // for the add tile.
        final int clickPosition;
        // Positions below the image count are images. The one position after them is the add tile.
        if (position < mData.size()) {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(new File(mData.get(position).getPath())).into(holder.imageView);
            holder.imageView.setContentDescription(new File(mData.get(position).getPath()).getName());
            clickPosition = position;
        } else {
            // Clears any Glide request still running on this recycled view, so an earlier image
            // cannot load over the add icon.
            Glide.clear(holder.imageView);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.imageView.setImageResource(R.drawable.ic_add_black_24dp);
            holder.imageView.setContentDescription(mContext.getString(R.string.pc_feedback_add_picture));
            clickPosition = IMAGE_ITEM_ADD;
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, clickPosition);
                }
            }
        });
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
