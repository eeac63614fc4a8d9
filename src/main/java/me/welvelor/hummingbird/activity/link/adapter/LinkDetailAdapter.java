/*
 * Shows the actions of a link rule as a draggable, swipeable list, each SbSbBean drawn as an icon
 * and a two-line description chosen by its type string. The adapter keeps two static collections
 * on LinkDetailActivity in step with its data. fileters gets each item's identity as its row is
 * bound, and fileters_new is rebuilt from the whole list after every add, replace or removal. All
 * four notify methods clear fileters first, so it refills as rows are bound again after
 * notifyDataSetChanged. A swipe asks for confirmation before the item is removed.
 */
package me.welvelor.hummingbird.activity.link.adapter;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixronex.library_base.utils.SpanUtils;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.LinkDetailActivity;
import me.welvelor.hummingbird.activity.link.javabean.LinkNewBean;
import me.welvelor.hummingbird.activity.link.javabean.SbSbBean;

public class LinkDetailAdapter extends BaseItemDraggableAdapter<SbSbBean, BaseViewHolder> {

    /**
     * Defaults to an empty instance and is reached only through the getter and setter; binding
     * never reads it.
     */
    private LinkNewBean linkNewBean = new LinkNewBean();

    public LinkDetailAdapter(int layoutResId, List<SbSbBean> data) {
        super(layoutResId, data);
    }

    public LinkDetailAdapter(List<SbSbBean> data) {
        super(R.layout.item_addlink_content,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SbSbBean item) {
        // A row bound more than once adds its identity again; the notify methods clear the
        // collection before forcing a full rebind.
        LinkDetailActivity.fileters.add(item.gotIdentity(-1));
        baseViewHolder.setText(R.id.item_link_tv_content,showDesc(item));
        showLogo(baseViewHolder,item);
    }

    /**
     * 加载logo图片
     * @param baseViewHolder
     * @param item
     */
    private String showLogo(BaseViewHolder baseViewHolder, SbSbBean item) {
        // A switch on a String throws NullPointerException when the type is null; types not listed
        // leave the image view as it is.
        String type = item.getType();
        switch (type){
            case "SCENETRIGGERSEND":
                baseViewHolder.setImageDrawable(R.id.item_respond_iv_content, ContextCompat.getDrawable(mContext, R.drawable.ic_scene));
                break;
            case "APPSEND":
            case "APPSUBSEND":
                // App sends load their icon asynchronously with Glide from the first custom
                // parameter's device logo, so getCustomParam must hold at least one entry.
                Glide.with(mContext).load(item.getCustomParam().get(0).getDevLogo()).into((ImageView) baseViewHolder.getView(R.id.item_respond_iv_content));
                break;
            case "DALAYTIME":
                baseViewHolder.setImageDrawable(R.id.item_respond_iv_content, ContextCompat.getDrawable(mContext, R.drawable.ic_scene_time));
                break;
            default:
        }
        return type;
    }

    /**
     * 加载描述文字
     * @param item
     * @return
     */
    private SpannableStringBuilder showDesc(SbSbBean item) {
        // Stays null for a type not listed below, so such an item gets null as its text.
        SpannableStringBuilder stringBuilder = null;
        String type = item.getType();
        switch (type){
            case "SCENETRIGGERSEND":
                item.getCustomParam();
                // The device name is passed as an argument, so any '%' in the name is shown as
                // is. The result is the name and the description on two lines.
                stringBuilder = SpanUtils.initDefaultSpan(String.format("%s\n%s", item.getCustomParam().get(0).getDevName(), item.getDesc()));
                break;
            case "APPSEND":
                stringBuilder = SpanUtils.initDefaultSpan(String.format("%s\n%s", item.getCustomParam().get(0).getDevName(), item.getDesc()));
                break;
            case "APPSUBSEND":
                stringBuilder = SpanUtils.initDefaultSpan(String.format("%s\n%s", item.getCustomParam().get(0).getDevName(), item.getDesc()));
                break;
            case "DALAYTIME":
                // Delay items have no device, so a fixed heading replaces the device name above
                // the description.
                stringBuilder = SpanUtils.initDefaultSpan(String.format("延时设置\n%s", item.getDesc()));

                break;
        }
        return stringBuilder;
    }

    @Override
    public void onItemSwiped(final RecyclerView.ViewHolder viewHolder) {
        // Not cancellable, so the dialog closes only through one of the two buttons.
        new AlertDialog.Builder(mContext).setCancelable(false).setTitle("确认删除").setMessage("确定?").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The item is read at the holder's adapter position minus one, the same index
                // remove uses next, so both refer to one entry; for example, a holder at position
                // 3 removes data index 2. Its identity leaves fileters before the list changes.
                SbSbBean sbSbBean = getData().get(viewHolder.getAdapterPosition()-1);
                LinkDetailActivity.fileters.remove(sbSbBean.gotIdentity(-1));
                remove(viewHolder.getAdapterPosition() -1);
                initFileters_new();
                dialog.dismiss();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rebinding every row brings the swiped row back, and convert refills fileters as
                // it goes.
                LinkDetailActivity.fileters.clear();
                notifyDataSetChanged();
            }
        }).show();
    }

    public void notifyFresh(SbSbBean sbSbBean){
        LinkDetailActivity.fileters.clear();
        getData().add(sbSbBean);
        initFileters_new();
        notifyDataSetChanged();
    }
    /**
     * List.remove(Object) matches by equals, so an existing equal item moves to the end; an item
     * not in the list is simply appended.
     */
    public void notifyChange(SbSbBean sbSbBean) {
        LinkDetailActivity.fileters.clear();
        getData().remove(sbSbBean);
        getData().add(sbSbBean);
        initFileters_new();
        notifyDataSetChanged();
    }
    /**
     * Replaces the item in place; pos must be from 0 to size minus one, or remove throws
     * IndexOutOfBoundsException.
     */
    public void notifyPosChange(SbSbBean sbSbBean, int pos) {
        LinkDetailActivity.fileters.clear();
        getData().remove(pos);
        getData().add(pos,sbSbBean);
        initFileters_new();
        notifyDataSetChanged();
    }
    /**
     * Appends to the current data rather than replacing it.
     */
    public void notifyAllFresh(List<SbSbBean> sbSbBeens){
        LinkDetailActivity.fileters.clear();
        getData().addAll(sbSbBeens);
        initFileters_new();
        notifyDataSetChanged();
    }

    public LinkNewBean getLinkNewBean() {
        return linkNewBean;
    }

    public void setLinkNewBean(LinkNewBean linkNewBean) {
        this.linkNewBean = linkNewBean;
    }
    /**
     * Rebuilt in data order on each call, so fileters_new always mirrors mData after any of the
     * notify methods or a confirmed swipe.
     */
    public void initFileters_new(){
        LinkDetailActivity.fileters_new.clear();
        for (SbSbBean sbSbBean : mData) {
            LinkDetailActivity.fileters_new.add(sbSbBean.gotIdentity(-1));
        }
    }
}
