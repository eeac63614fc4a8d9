/*
 * Shows linkage rules in a swipe-menu list where a long press starts a drag that reorders rows in
 * place, with a short vibration when dragging begins. Each row also gets one red right-swipe menu
 * item. During setup the cache helper, adapter, decoration and listeners are attached before the
 * adapter is set and page 0 is requested through getLinkAllList. showDelete runs a confirmed
 * delete that, on success, removes the rule from both the cache and the list.
 */
package me.welvelor.hummingbird.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.litesuits.common.utils.VibrateUtil;
import com.ixronex.library_base.utils.DensityUtils;
import com.ixronex.library_base.utils.DividerItemDecoration;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.Collections;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.javabean.LinkNewBean;
import me.welvelor.hummingbird.adapter.LinkDragNewAdapter;
import me.welvelor.hummingbird.http.BaseYZWFragment;
import me.welvelor.hummingbird.netcache.dbcache.LinkBeanCacheUtil;

import okhttp3.Call;
import okhttp3.Response;

public class LinkPullDragFragment extends BaseYZWFragment {
    @BindView(R.id.rv_base)
    SwipeMenuRecyclerView rv_base;

    private LinkDragNewAdapter adapter;

    /**
     * Page index of the most recent getLinkAllList request, overwritten at the start of every
     * call.
     */
    private int all_page = 0;
    private LinkBeanCacheUtil linkBeanCacheUtil;


    /**
     * Builds the same menu for every view type: one item on the right side only, 60 dp wide
     * converted to pixels, full row height, red background and white label text.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = DensityUtils.dp2px(getActivity(),60);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()).setBackgroundColor(Color.parseColor("#ff0000")).setText("删除").setTextColor(Color.WHITE).setWidth(width).setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * A tap on a menu item only closes the open menu, and nothing is removed here.
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();
        }
    };

    /**
     * Drag callbacks: moves change the adapter's own backing list, so the new order survives
     * rebinding, though nothing here saves it elsewhere.
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // The list is swapped before notifyItemMoved so that data and display agree when the
            // moved rows are rebound.
            Collections.swap(adapter.getDatas(), fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);
            // Returning true accepts the move, which lets the dragged row keep travelling.
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
        }

        @Override
        public boolean shouldMoveItem(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // A row may only be dropped onto a row of the same view type, so rows of different
            // types never trade places.
            return srcHolder.getItemViewType() == targetHolder.getItemViewType();
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos) {

        }
    };

    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fra_link_pull_drag;
    }

    /**
     * The cache helper must exist before the first getLinkAllList call, which reads isHaveCache
     * from it.
     */
    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        linkBeanCacheUtil = new LinkBeanCacheUtil();
        setDefaultRecycle(rv_base);
        adapter = new LinkDragNewAdapter(rv_base);
        rv_base.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.link_item_detation, 1));
        rv_base.setSwipeMenuCreator(swipeMenuCreator);
        rv_base.setSwipeMenuItemClickListener(menuItemClickListener);
        // A long press starts a drag, which first reports ACTION_STATE_DRAG to the state listener
        // and then sends move callbacks.
        rv_base.setLongPressDragEnabled(true);
        rv_base.setOnItemMoveListener(onItemMoveListener);
        rv_base.setOnItemStateChangedListener(mOnItemStateChangedListener);
        rv_base.setAdapter(adapter);
        // The first load asks for page 0 and is not treated as a refresh.
        getLinkAllList(0, false);
    }

    /**
     * Records the page in all_page, then requests it with the cache helper, its cache flag,
     * isFresh and the fixed arguments 0 and 20.
     */
    private void getLinkAllList(int querypage, final boolean isFresh) {
        all_page = querypage;
        hekrHttpActions.getLinkCacheList(linkBeanCacheUtil, linkBeanCacheUtil.isHaveCache(), isFresh, querypage, 0, 20, new ActionAdapter<List<LinkNewBean>>() {
            @Override
            public void next(List<LinkNewBean> linkNewBeen) {
                super.next(linkNewBeen);
            }

            @Override
            public void after(Exception e) {
                super.after(e);

            }
        });
    }


    /**
     * Only entry into the drag state triggers the 100 ms vibration, and all other state changes
     * are ignored.
     */
    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG)
                VibrateUtil.vibrate(getActivity(), 100);
        }
    };


    /**
     * Second confirmation, used when the rule is part of a scene. On yes it commits the delete
     * with ruleId and randomKey, and on no it redraws the whole list.
     */
    private void showDelete(String randomKey, final String ruleId, final int adapterPosition) {
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.app_name)).setCancelable(false).setMessage("该联动存在场景中确定删除?").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                hekrHttpActions.deleteCommitDataJson(ruleId, randomKey, new ActionAdapter<String>() {
                    @Override
                    public void next(String result) {
                        super.next(result);
                        dialog.dismiss();
                        // The bean is read at adapterPosition and removed from the cache before
                        // notifyRemovedItem drops that row, so both removals refer to the same
                        // rule.
                        linkBeanCacheUtil.delete(true, adapter.getDatas().get(adapterPosition));
                        adapter.notifyRemovedItem(adapterPosition);
                    }

                    @Override
                    public void error(Call call, Response response, Exception e, int errorCode) {
                        super.error(call, response, e, errorCode);
                        dialog.dismiss();
                        // On failure the dialog closes and a toast is shown, while the row and the
                        // cache are left untouched.
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adapter.notifyDataSetChanged();
            }
        }).show();
    }

}
