package me.welvelor.hummingbird.activity.link.createlink;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Bare holder with no binding or click handling. The class itself never uses T.
 */
public class EmptyViewHolder<T extends LinkDetailTypeBean> extends RecyclerView.ViewHolder{
    /**
     * Basic constructor for the ViewHolder.
     *
     * @param itemView The View that you inflated in
     *                 {@link RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)}
     */
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

}
