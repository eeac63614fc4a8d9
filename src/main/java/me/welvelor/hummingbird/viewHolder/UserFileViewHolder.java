/*
 * A RecyclerView row holder that looks up the row's img_icon image view once, so the adapter can
 * reuse it when binding.
 */
package me.welvelor.hummingbird.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import me.welvelor.hummingbird.R;

public class UserFileViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public UserFileViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.img_icon);
    }
}
