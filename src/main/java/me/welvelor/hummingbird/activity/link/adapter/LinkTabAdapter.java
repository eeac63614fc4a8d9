/*
 * Shows link rules in a draggable, swipeable list and deletes a rule on the server when its row is
 * swiped and the user confirms. Deletion can take two steps. The first request's reply removes the
 * row at once when it is null; otherwise it must be JSON with a randomKey, which opens a second
 * confirmation that sends a commit-delete carrying that key. Any failure or "no" rebinds the whole
 * list so the swiped row shows again.
 */
package me.welvelor.hummingbird.activity.link.adapter;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixronex.library_base.utils.SpanUtils;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.javabean.LinkNewBean;
import me.welvelor.hummingbird.http.HekrHttpActions;
import me.welvelor.hummingbird.netcache.dbcache.LinkBeanCacheUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkTabAdapter extends BaseItemDraggableAdapter<LinkNewBean,BaseViewHolder> {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinkBeanCacheUtil linkBeanCacheUtil;
    public LinkTabAdapter(int layoutResId, List<LinkNewBean> data) {
        super(layoutResId, data);
    }
    public LinkTabAdapter(int layoutResId, SwipeRefreshLayout swipeRefreshLayout, List<LinkNewBean> data, LinkBeanCacheUtil linkBeanCacheUtil) {
        super(layoutResId,data);
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.linkBeanCacheUtil = linkBeanCacheUtil;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LinkNewBean linkBean) {

        try {
            // The same label as the swipe adapter: a formatted resource string filled with the
            // rule name and a device label, with any exception printed and the old text kept.
            baseViewHolder.setText(R.id.item_link_tv_case,SpanUtils.initDefaultSpan(String.format(mContext.getResources().getString(R.string.link_item_case_replace), linkBean.getRuleName(), showDescribe(linkBean))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parity of the adapter position chooses the background, so the colours alternate down the
        // list.
        baseViewHolder.setBackgroundRes(R.id.ll_link_tab, baseViewHolder.getAdapterPosition() % 2 == 0 ? R.drawable.link_item_bg_yellow : R.drawable.link_item_bg_green);
        // Registers the toggle for the library's item child click callback, so whoever sets that
        // listener handles enabling the rule.
        baseViewHolder.addOnClickListener(R.id.item_link_tb_open);
        baseViewHolder.setChecked(R.id.item_link_tb_open, linkBean.isEnabled());
    }

    private String showDescribe(LinkNewBean linkBean) throws Exception {
        String str;
        if (!linkBean.getDevTid().equals("time")) {
            if (linkBean.getCondition() != null && linkBean.getCondition().getCustomFields() != null && linkBean.getCondition().getCustomFields().getDevName() != null) {
                str = linkBean.getCondition().getCustomFields().getDevName();
            } else {
                str = "";
            }
        } else {
            str = "定时设备";
        }
        return str;
    }

    @Override
    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder) {
        super.onItemSwipeStart(viewHolder);
    }

    @Override
    public void onItemSwipeClear(RecyclerView.ViewHolder viewHolder) {
        super.onItemSwipeClear(viewHolder);
    }

    @Override
    public void onItemSwiped(final RecyclerView.ViewHolder viewHolder) {
        new AlertDialog.Builder(mContext).setCancelable(false).setTitle(mContext.getString(R.string.app_name)).setMessage("确认删除此联动?").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The rule id is taken from the holder's adapter position at the moment "yes" is
                // pressed.
                HekrHttpActions.getInstance(mContext).deleteDataJson(mData.get(viewHolder.getAdapterPosition()).getRuleId(), new ActionAdapter<String>() {
                    @Override
                    public void next(String s) {
                        super.next(s);
                        dialog.dismiss();
                        // A null reply removes the row straight away, with no second step.
                        if (s == null){
                            remove(viewHolder.getAdapterPosition());
                        }else{
                            try {
                                // A non-null reply must be JSON holding randomKey; invalid JSON or
                                // a missing key throws JSONException, which is caught below. The
                                // rule id and position are read again from the holder when the
                                // reply arrives.
                                String randomKey = new JSONObject(s).getString("randomKey");
                                showDelete(randomKey,mData.get(viewHolder.getAdapterPosition()).getRuleId(),viewHolder.getAdapterPosition());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext,"删除失败",Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void error(Call call, Response response, Exception e, int errorCode) {
                        // On a request error the row is restored by a full rebind and a failure
                        // toast.
                        super.error(call, response, e, errorCode);
                        Toast.makeText(mContext,"删除失败",Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });

            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining rebinds every row, which brings the swiped row back.
                notifyDataSetChanged();
            }
        }).show();
    }

    /**
     * 确定删除
     */
    private void showDelete(final String randomKey,final String ruleId,final int pos) {
        // The message warns that the rule is used in a scene; the dialog cannot be cancelled, so
        // the user must pick one of the two buttons.
        new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.app_name)).setCancelable(false).setMessage("该联动存在场景中确定删除?").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The randomKey from the first reply goes with the rule id, so this request
                // depends on that earlier delete call.
                HekrHttpActions.getInstance(mContext).deleteCommitDataJson(ruleId,randomKey, new ActionAdapter<String>() {
                    @Override
                    public void next(String s) {
                        super.next(s);
                        dialog.dismiss();
                        // Removes at the position captured when the dialog was built, not at a
                        // position read again when the reply arrives.
                        remove(pos);
                    }
                    @Override
                    public void error(Call call, Response response, Exception e, int errorCode) {
                        super.error(call, response, e, errorCode);
                        dialog.dismiss();
                        notifyDataSetChanged();
                        Toast.makeText(mContext,"删除失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining here also rebinds everything to restore the swiped row, and the rule
                // is not deleted.
                notifyDataSetChanged();
            }
        }).show();
    }

    /**
     * With isFresh true the list is replaced; with false the new rules are appended after the
     * existing ones.
     */
    public void notifyAllData(List<LinkNewBean> linkBeens,boolean isFresh){
        if (isFresh)mData.clear();
        mData.addAll(linkBeens);
        notifyDataSetChanged();
    }
}
