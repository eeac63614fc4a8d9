// Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe; not served): only the members this app calls.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/**
 * Adapter whose rows get the swipe menus of the SwipeMenuRecyclerView they are shown in.
 * Subclasses create the row content in onCreateContentView and their holder around that content
 * in onCompatCreateViewHolder; when the row has a menu the holder's itemView is the menu wrapper.
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private SwipeMenuCreator mSwipeMenuCreator;
    private OnSwipeMenuItemClickListener mSwipeMenuItemClickListener;

    void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mSwipeMenuCreator = creator;
    }

    void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        mSwipeMenuItemClickListener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (mSwipeMenuCreator != null) {
            SwipeMenu leftMenu = new SwipeMenu();
            SwipeMenu rightMenu = new SwipeMenu();
            mSwipeMenuCreator.onCreateMenu(leftMenu, rightMenu, viewType);
            if (leftMenu.hasMenuItems() || rightMenu.hasMenuItems()) {
                SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext());
                layout.setLayoutParams(SwipeMenuLayout.rowLayoutParams(contentView));
                layout.setContentView(contentView);
                layout.setMenus(leftMenu, rightMenu);
                layout.setSwipeMenuItemClickListener(mSwipeMenuItemClickListener);
                VH holder = onCompatCreateViewHolder(contentView, viewType);
                setItemView(holder, layout);
                layout.setViewHolder(holder);
                return holder;
            }
        }
        return onCompatCreateViewHolder(contentView, viewType);
    }

    private static void setItemView(RecyclerView.ViewHolder holder, View itemView) {
        try {
            Field field = RecyclerView.ViewHolder.class.getDeclaredField("itemView");
            field.setAccessible(true);
            field.set(holder, itemView);
        } catch (Exception e) {
            throw new IllegalStateException("cannot wrap the row in its swipe menu", e);
        }
    }

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);
}
