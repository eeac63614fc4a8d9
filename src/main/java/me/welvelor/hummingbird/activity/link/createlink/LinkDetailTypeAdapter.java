/*
 * Backs a swipe-and-drag RecyclerView that edits one linkage rule. It shows a task title row with
 * respond rows under it, then a condition title row with condition rows under it, and an empty
 * placeholder row wherever a section has no entries. All rows are LinkDetailTypeBean items in one
 * list. Every add and remove also updates a per-view-type count in type_map and the shared
 * identity list BaseLinkHandleActivity.fileters_multy. Because the task title sits at index 0, the
 * respond count doubles as a position. Binding fetches device logos asynchronously, swipe menus
 * delete rows behind a DeleteListener veto, drags swap rows of equal type, and changeStatus
 * restores placeholders after edits.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.litesuits.common.utils.VibrateUtil;
import com.ixronex.library_base.utils.DensityUtils;
import com.ixronex.library_base.utils.SpanUtils;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.javabean.ClickTypeBean;
import me.welvelor.hummingbird.activity.link.javabean.SbSbBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ConditionBean;
import me.welvelor.hummingbird.http.HekrHttpActions;
import me.welvelor.hummingbird.ui.TouchViewHolder;
import me.welvelor.hummingbird.util.ImagePlay;

public class LinkDetailTypeAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder>{

    private static final String TAG = LinkDetailTypeAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Maps each view type to the number of rows of that type added minus those removed;
     * getMapTypePosition reads it, and the respond count is used to locate the condition title.
     */
    private LinkedHashMap<Integer,Integer> type_map = new LinkedHashMap<>();
    private List<LinkDetailTypeBean> mLinkDetailTypeBeanList = new ArrayList<>();
    private LinkItemTypeListener mLinkItemTypeListener;
    private DeleteListener deleteListener;
    /**
     * Holds the fastjson serialization of the list taken at the end of addDetail; it stays empty
     * until addDetail or setOriginData sets it.
     */
    private String originData = "";

    /**
    *HTTP
    * */
    private HekrHttpActions hekrHttpActions;

    /**
     * Leaves hekrHttpActions null; showLogo creates it on the first device logo lookup.
     */
    public LinkDetailTypeAdapter(SwipeMenuRecyclerView menuRecyclerView) {
        // Field initializers run before this constructor body, so the menu creator and listeners
        // passed on here already exist.
        initDragAndSwipe(menuRecyclerView);
    }

    public LinkDetailTypeAdapter(SwipeMenuRecyclerView menuRecyclerView, HekrHttpActions hekrHttpActions) {
        initDragAndSwipe(menuRecyclerView);
        this.hekrHttpActions = hekrHttpActions;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Keeps the first parent's context; showLogo, showDesc icons, the swipe menu creator and
        // the drag vibration all use mContext.
        if (mContext == null){
            mContext = parent.getContext();
        }
        return LayoutInflater.from(parent.getContext()).inflate(getTypeItemLayout(viewType), parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        // Only the title and empty types get their own holders; respond, condition and any other
        // type share ContentViewHolder and its click handling.
        RecyclerView.ViewHolder viewHolder;
        if (viewType == LinkDetailTypeBean.TYPE_TITLE){
            viewHolder = new TitleViewHolder(realContentView);
        } else if (viewType == LinkDetailTypeBean.TYPE_CONTENT_EMPTY){
            viewHolder = new EmptyViewHolder(realContentView);
        } else {
            viewHolder = new ContentViewHolder(realContentView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row's bean decides the view type, so the cast below always matches the holder built
        // for that same type in onCompatCreateViewHolder.
        final LinkDetailTypeBean linkDetailTypeBean = mLinkDetailTypeBeanList.get(position);
        final int type = getItemViewType(position);
        if (type == LinkDetailTypeBean.TYPE_TITLE) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // Titles go through Html.fromHtml because condition titles carry underline tags such
            // as the ones set in changeSpringItemBean and addDetail.
            titleViewHolder.tv_title.setText(Html.fromHtml(linkDetailTypeBean.getTitle()));
            // The title at position 0 (the task title) gets the grey colour; a title at any other
            // position gets the orange one.
            titleViewHolder.tv_title.setTextColor(Color.parseColor(position == 0 ? "#666666" : "#ed6d00"));
        } else if (type == LinkDetailTypeBean.TYPE_CONTENT_RESPOND){
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            SbSbBean sbSbBean = linkDetailTypeBean.getSbSbBean();
            contentViewHolder.tv_content.setText(showDesc(sbSbBean));
            // The tag is set before showLogo starts its request, because the response callback
            // compares this tag with the bean to drop results for a recycled view.
            contentViewHolder.iv_content.setTag(R.id.item_respond_iv_content, sbSbBean);
            showLogo(contentViewHolder.iv_content,sbSbBean);
        } else if (type != LinkDetailTypeBean.TYPE_CONTENT_EMPTY){
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            ConditionBean conditionBean = linkDetailTypeBean.getConditionBean();
            contentViewHolder.iv_content.setTag(R.id.item_respond_iv_content, conditionBean);
            // Conditions whose device tid reads "time" skip the network and show a fixed timer
            // label and the scene-time icon; all others show the device name and a fetched or
            // fixed icon.
            if ((conditionBean.gotSafeDevTid()).equals("time")){//定时设备
                contentViewHolder.tv_content.setText(SpanUtils.initDefaultSpan(String.format("%s\n%s","定时设备",conditionBean.getConDesc())));
                contentViewHolder.iv_content.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_scene_time));
            } else {
                ConditionBean c = linkDetailTypeBean.getConditionBean();
                showLogo(contentViewHolder.iv_content,c);
                contentViewHolder.tv_content.setText(SpanUtils.initDefaultSpan(String.format("%s\n%s",conditionBean.gotSafeCustomFields().getDevName(),conditionBean.getConDesc())));
            }
        }
    }

    /**
     * Holder for respond and condition rows; a tap on the whole row is forwarded with the row's
     * type, bean and current adapter position.
     */
    class ContentViewHolder extends TouchViewHolder implements View.OnClickListener{
        private ImageView iv_content;
        private TextView tv_content;
        public ContentViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            iv_content = (ImageView) itemView.findViewById(R.id.item_respond_iv_content);
            tv_content = (TextView) itemView.findViewById(R.id.item_link_tv_content);
        }

        @Override
        public void onClick(View v) {
            if (mLinkItemTypeListener != null){
                // getAdapterPosition is read at click time, so the position reflects any drags or
                // removals since the holder was bound.
                mLinkItemTypeListener.itemTypeClick(getItemViewType(),mLinkDetailTypeBeanList.get(getAdapterPosition()),getAdapterPosition());
            }
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder{
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }



    /**
     * Holder for section titles; both the title text and the add text forward clicks through
     * itemChildTypeClick, and the listener tells them apart by the view id passed along.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_title;
        TextView tv_add;
        //点击加号添加
        public TitleViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.item_tv_title);
            tv_add = (TextView) itemView.findViewById(R.id.item_tv_add);
            tv_add.setOnClickListener(this);
            tv_title.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mLinkItemTypeListener != null){
                mLinkItemTypeListener.itemChildTypeClick(getItemViewType(),mLinkDetailTypeBeanList.get(getAdapterPosition()),getAdapterPosition(),v.getId(),v);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list (possible through setmLinkDetailTypeBeanList) counts as no rows.
        return mLinkDetailTypeBeanList == null ? 0 : mLinkDetailTypeBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the bean, so changing a bean's type in place changes
        // which holder and layout the row gets on the next rebind.
        return mLinkDetailTypeBeanList.get(position).getViewType();
    }

    /**
     * Picks the inflated layout by type: title, placeholder, or the shared content layout for
     * every other type.
     */
    private int getTypeItemLayout(int type){
        int layoutId;
        if (type == LinkDetailTypeBean.TYPE_TITLE){
            layoutId = R.layout.item_link_detail_type_title;
        } else if (type == LinkDetailTypeBean.TYPE_CONTENT_EMPTY){
            layoutId = R.layout.link_empty;
        } else {
            layoutId = R.layout.item_link_detail_type_content;
        }
        return layoutId;
    }

    /**
     * Sets the icon for a condition row from its type string. Delay and scene types get fixed
     * drawables, and THIRD_SEND gets the camera drawable. Device sends fetch the device record and
     * show its logo URL. Any other type leaves the image view as it is.
     */
    private void showLogo(ImageView iv_content, ConditionBean c) {
        if (c != null) {
            switch (c.getType()){
                case "DALAYTIME":
                    iv_content.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_scene_time));
                    break;
                case "SCENETRIGGERSEND":
                    iv_content.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_scene));
                    break;
                case "APPSEND":
                    // For a direct device send no parent tid is known, so an empty parent tid is
                    // sent with the device tid.
                    String parentDevTid = "";
                    String devTid = "";
                    if (!TextUtils.isEmpty(c.getDevTid())){
                        devTid = c.getDevTid();
                    }
                    Log.i(TAG,"devTid:" + devTid + "parentDevTid:" + parentDevTid);
                    if (hekrHttpActions == null){
                        hekrHttpActions = HekrHttpActions.getInstance(mContext);
                    }
                    // The request is asynchronous; by the time next runs the image view may have
                    // been rebound to another row.
                    hekrHttpActions.getDev(parentDevTid, devTid, new ActionAdapter<CommonDeviceBean>() {
                        @Override
                        public void next(CommonDeviceBean commonDeviceBean) {
                            super.next(commonDeviceBean);
                            // Identity comparison with the tag set in onBindViewHolder; if the
                            // view now shows another bean the logo is discarded instead of
                            // overwriting the newer row.
                            if (iv_content.getTag(R.id.item_respond_iv_content) != c) {
                                return;
                            }
                            if (commonDeviceBean != null && !TextUtils.isEmpty(commonDeviceBean.getLogo())) {
                                ImagePlay.showImage(mContext, iv_content, commonDeviceBean.getLogo());
                            } else {
                                Log.i(TAG,"联动icon logo is null");
                            }
                        }
                    });
                    break;
                case "APPSUBSEND":
                    // For a sub-device send the condition's device tid is passed as the parent and
                    // its sub-device tid as the device.
                    String sParentDevTid = "";
                    String sDevTid = "";
                    if (!TextUtils.isEmpty(c.getDevTid())){
                        sParentDevTid = c.getDevTid();
                    }
                    if (!TextUtils.isEmpty(c.getSubDevTid())){
                        sDevTid = c.getSubDevTid();
                    }
                    Log.i(TAG,"sDevTid:" + sDevTid + "sParentDevTid:" + sParentDevTid);
                    if (hekrHttpActions == null){
                        hekrHttpActions = HekrHttpActions.getInstance(mContext);
                    }
                    hekrHttpActions.getDev(sParentDevTid, sDevTid, new ActionAdapter<CommonDeviceBean>() {
                        @Override
                        public void next(CommonDeviceBean commonDeviceBean) {
                            super.next(commonDeviceBean);
                            if (iv_content.getTag(R.id.item_respond_iv_content) != c) {
                                return;
                            }
                            if (commonDeviceBean != null && !TextUtils.isEmpty(commonDeviceBean.getLogo())) {
                                ImagePlay.showImage(mContext, iv_content, commonDeviceBean.getLogo());
                            } else {
                                Log.i(TAG,"联动icon logo is null");
                            }
                        }
                    });
                    break;
                case "THIRD_SEND":
                    // Third-party sends use a bundled drawable, so no request is made.
                    ImagePlay.showImage(mContext, iv_content,R.drawable.ys_camera);
                    break;
            }

        }
    }

    /**
     * Same icon rules as the condition version, but the tids come from the first entry of the
     * bean's params list. Returns the bean's type, or an empty string when the bean is null.
     */
    private String showLogo(ImageView iv_content, SbSbBean sbSbBean) {
        String type = "";
        if (sbSbBean != null) {
            type = sbSbBean.getType();
            switch (type){
                case "DALAYTIME":
                    iv_content.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_scene_time));
                    break;
                case "SCENETRIGGERSEND":
                    iv_content.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_scene));
                    break;
                case "APPSEND":
                    // Device lookups only start when the params list and its first entry exist;
                    // otherwise the icon is left untouched.
                    if (sbSbBean.getParamsBean() != null && sbSbBean.getParamsBean().get(0) != null){
                        String parentDevTid = "";
                        String devTid = "";
                        if (!TextUtils.isEmpty(sbSbBean.getParamsBean().get(0).getDevTid())){
                            devTid = sbSbBean.getParamsBean().get(0).getDevTid();
                        }
                        Log.i(TAG,"devTid:" + devTid + "parentDevTid:" + parentDevTid);
                        if (hekrHttpActions == null){
                            hekrHttpActions = HekrHttpActions.getInstance(mContext);
                        }
                        hekrHttpActions.getDev(parentDevTid, devTid, new ActionAdapter<CommonDeviceBean>() {
                            @Override
                            public void next(CommonDeviceBean commonDeviceBean) {
                                super.next(commonDeviceBean);
                                if (iv_content.getTag(R.id.item_respond_iv_content) != sbSbBean) {
                                    return;
                                }
                                if (commonDeviceBean != null && !TextUtils.isEmpty(commonDeviceBean.getLogo())) {
                                    ImagePlay.showImage(mContext, iv_content, commonDeviceBean.getLogo());
                                } else {
                                    Log.i(TAG,"联动icon logo is null");
                                }
                            }
                        });
                    }
                    break;
                case "APPSUBSEND":
                    if (sbSbBean.getParamsBean() != null && sbSbBean.getParamsBean().get(0) != null){
                        String parentDevTid = "";
                        String devTid = "";
                        if (!TextUtils.isEmpty(sbSbBean.getParamsBean().get(0).getDevTid())){
                            // As in the condition version, the params' device tid is the parent
                            // and its sub-device tid is the device for a sub-device send.
                            parentDevTid = sbSbBean.getParamsBean().get(0).getDevTid();
                        }
                        if (!TextUtils.isEmpty(sbSbBean.getParamsBean().get(0).getSubDevTid())){
                            devTid = sbSbBean.getParamsBean().get(0).getSubDevTid();
                        }
                        Log.i(TAG,"devTid:" + devTid + "parentDevTid:" + parentDevTid);
                        if (hekrHttpActions == null){
                            hekrHttpActions = HekrHttpActions.getInstance(mContext);
                        }
                        hekrHttpActions.getDev(parentDevTid, devTid, new ActionAdapter<CommonDeviceBean>() {
                            @Override
                            public void next(CommonDeviceBean commonDeviceBean) {
                                super.next(commonDeviceBean);
                                if (iv_content.getTag(R.id.item_respond_iv_content) != sbSbBean) {
                                    return;
                                }
                                if (commonDeviceBean != null && !TextUtils.isEmpty(commonDeviceBean.getLogo())) {
                                    ImagePlay.showImage(mContext, iv_content, commonDeviceBean.getLogo());
                                } else {
                                    Log.i(TAG,"联动icon logo is null");
                                }
                            }
                        });
                    }
                    break;
                case "THIRD_SEND":
                    ImagePlay.showImage(mContext, iv_content,R.drawable.ys_camera);
                    break;
            }
        }
        return type;
    }
    /**
     * Builds the two-line text of a respond row. A delay uses a fixed label over the description;
     * the other known types put the first custom param's device name over the description.
     */
    private SpannableStringBuilder showDesc(SbSbBean sbSbBean) {
        if (sbSbBean != null) {
            switch (sbSbBean.getType()){
                case "DALAYTIME":
                    return SpanUtils.initDefaultSpan(String.format("延时设置\n%s",sbSbBean.getDesc()));
                case "SCENETRIGGERSEND":
                    sbSbBean.getCustomParam();
                    return SpanUtils.initDefaultSpan(String.format("%s\n%s",sbSbBean.getCustomParam().get(0).getDevName(),sbSbBean.getDesc()));
                case "APPSEND":
                    return SpanUtils.initDefaultSpan(String.format("%s\n%s",sbSbBean.getCustomParam().get(0).getDevName(),sbSbBean.getDesc()));
                case "APPSUBSEND":
                    return SpanUtils.initDefaultSpan(String.format("%s\n%s",sbSbBean.getCustomParam().get(0).getDevName(),sbSbBean.getDesc()));
                case "THIRD_SEND":
                    return SpanUtils.initDefaultSpan(String.format("%s\n%s",sbSbBean.getCustomParam().get(0).getDevName(),sbSbBean.getDesc()));
            }
        }
        // A null bean or an unrecognised type yields null, which leaves the text view empty.
        return null;
    }

    /**
    *增加过滤
    * */
    public static final int ADDDEFAULT = -1;
    /**
     * Appends without notifying the view; callers such as addDefault and addDetail notify once
     * after building the whole list.
     */
    public void addItemBean(LinkDetailTypeBean linkDetailTypeBean){
        addItemBean(linkDetailTypeBean,false);
    }
    /**
     * Each add raises the type's count and registers the bean's identity before the row enters the
     * list. With isFresh true only the new last position is announced.
     */
    public void addItemBean(LinkDetailTypeBean linkDetailTypeBean,boolean isFresh){
        int type = linkDetailTypeBean.getViewType();
        if (!type_map.containsKey(type)){
            type_map.put(type,0);
        }
        int type_count = type_map.get(type);
        type_map.put(type,++type_count);
        // The identity is built without a position (-1), as removeItemBean builds it, since rows
        // move when others are removed or dragged.
        BaseLinkHandleActivity.fileters_multy.add(linkDetailTypeBean.getIdentity(-1));
        Log.e("fileters",BaseLinkHandleActivity.fileters_multy.get(BaseLinkHandleActivity.fileters_multy.size() - 1));
        mLinkDetailTypeBeanList.add(linkDetailTypeBean);
        if (isFresh){
            // The new row is always the last one, so size - 1 is its index.
            notifyItemInserted(mLinkDetailTypeBeanList.size() - 1);
        }
    }
    /**
     * Inserts at the given index, so later rows shift down by one; the caller must pass an index
     * no larger than the current size.
     */
    public void addItemBean(LinkDetailTypeBean linkDetailTypeBean,int position){
        int type = linkDetailTypeBean.getViewType();
        if (!type_map.containsKey(type)){
            type_map.put(type,0);
        }
        int type_count = type_map.get(type);
        type_map.put(type,++type_count);
        // The identity is built without a position, as in addItemBean. This method does not
        // notify.
        BaseLinkHandleActivity.fileters_multy.add(linkDetailTypeBean.getIdentity(-1));
        Log.e("fileters",BaseLinkHandleActivity.fileters_multy.get(BaseLinkHandleActivity.fileters_multy.size() - 1));
        mLinkDetailTypeBeanList.add(position,linkDetailTypeBean);
    }
    /**
     * Adds one section's rows. An empty or null list instead yields a placeholder: at the end for
     * the condition section (isSpring), or at index 1, directly under the task title, for the
     * respond section.
     */
    public void addAllItemBean(List<LinkDetailTypeBean> addDatas,boolean isSpring){
        if (addDatas == null || addDatas.isEmpty()){
            if (isSpring){
                addItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_EMPTY), mLinkDetailTypeBeanList.size());
            } else {
                // Index 1 is right for responds because addDetail calls this immediately after
                // adding the task title at index 0.
                addItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_EMPTY),1);
            }
        } else {
            for (LinkDetailTypeBean bean : addDatas){
                addItemBean(bean, false);
            }
        }
    }

    /**
     * Adds one row and refreshes the whole list. Conditions are appended at the end. Responds go
     * in right after the last respond, at the new respond count.
     */
    public void notifyAddItemBean(LinkDetailTypeBean linkDetailTypeBean){
        int type = linkDetailTypeBean.getViewType();
        if (!type_map.containsKey(type)){
            type_map.put(type,0);
        }
        int type_count = type_map.get(type);
        type_map.put(type,++type_count);
        // For view types other than 34 and 35 the list is left unchanged. The type count is still
        // incremented, and the identity is still registered.
        type_count = -1;
        switch (type){
            case LinkDetailTypeBean.TYPE_CONTENT_SPRING:
                type_count = mLinkDetailTypeBeanList.size();
                mLinkDetailTypeBeanList.add(linkDetailTypeBean);
                break;
            // Example: with the task title at 0 and one respond at 1, the count rises to 2 and the
            // new respond is inserted at index 2, just ahead of the condition title.
            case LinkDetailTypeBean.TYPE_CONTENT_RESPOND:
                type_count = getMapTypePosition(LinkDetailTypeBean.TYPE_CONTENT_RESPOND);
                mLinkDetailTypeBeanList.add(type_count,linkDetailTypeBean);
                break;
        }
        BaseLinkHandleActivity.fileters_multy.add(linkDetailTypeBean.getIdentity(-1));
        Log.e("fileters",BaseLinkHandleActivity.fileters_multy.get(BaseLinkHandleActivity.fileters_multy.size() - 1));
        // A full refresh is used because the insert index varies by type and changeStatus may
        // change rows right after.
        notifyDataSetChanged();
    }

    /**
     * ADDDEFAULT (-1) means add a new row; a position inside the list replaces the row there; any
     * larger position changes nothing. changeStatus runs in all three cases.
     */
    public void changeOrAddItemBean(LinkDetailTypeBean linkDetailTypeBean, int position){
        if (position == ADDDEFAULT){
            notifyAddItemBean(linkDetailTypeBean);
        } else if (position < mLinkDetailTypeBeanList.size()){
            changeItemBean(linkDetailTypeBean,position);
        }
        changeStatus();
    }

    /**
     * Rebuilds placeholders after an edit. Existing empty rows are dropped first. The task
     * section, the condition section, or both then get a placeholder again when their counts are
     * zero.
     */
    private void changeStatus() {
        int count_spring = getMapTypePosition(LinkDetailTypeBean.TYPE_CONTENT_SPRING);
        int count_respond = getMapTypePosition(LinkDetailTypeBean.TYPE_CONTENT_RESPOND);
        int count_empty = getMapTypePosition(LinkDetailTypeBean.TYPE_CONTENT_EMPTY);
        List<LinkDetailTypeBean> emptyList = getTypeData(LinkDetailTypeBean.TYPE_CONTENT_EMPTY);
        // removeAll matches by equals, so every placeholder row is taken out before new ones are
        // added below.
        mLinkDetailTypeBeanList.removeAll(emptyList);
        if (count_respond == 0 && count_spring == 0){
            // With no responds and no conditions the list is rebuilt from scratch by addDefault.
            addDefault();
        } else if (count_respond == 0){
            // Only responds are missing, so a placeholder goes right under the task title at index
            // 1.
            addItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_EMPTY), 1);
        } else if (count_spring == 0){
            // Only conditions are missing, so a placeholder is appended after the condition title.
            addItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_EMPTY), mLinkDetailTypeBeanList.size());
        }
        notifyDataSetChanged();
    }

    public void removeItemBean(int position){
        // The bean is read before removal so its type and identity are still available for the
        // bookkeeping below.
        LinkDetailTypeBean viewTypeBean = mLinkDetailTypeBeanList.get(position);
        //去除过滤
        int type = viewTypeBean.getViewType();
        if (!type_map.containsKey(type)){
        }
        // The count for the removed row's type is lowered by one to keep the respond count usable
        // as a position.
        int type_count = type_map.get(type);
        type_map.put(type,--type_count);
        mLinkDetailTypeBeanList.remove(position);
        // The identity is built without a position, as when the row was added, so it matches the
        // registered string wherever the row has moved since.
        BaseLinkHandleActivity.fileters_multy.remove(viewTypeBean.getIdentity(-1));
        // After the single-row removal animation, changeStatus may add a placeholder and then
        // refreshes the whole list.
        notifyItemRemoved(position);
        changeStatus();
    }

    //只刷新当前位置
    public void changeItemBean(LinkDetailTypeBean linkDetailTypeBean,int position){
        // Replaces the bean at an existing index without touching type counts or the shared
        // identity list, so the new bean should have the same view type as the old one.
        mLinkDetailTypeBeanList.remove(position);
        mLinkDetailTypeBeanList.add(position,linkDetailTypeBean);
        notifyItemChanged(position);
    }
    /**
    *弹簧执行条件刷新
    * */
    public void changeSpringItemBean(String logic){
        // The condition header is assumed to sit right after the responds, at respond count + 1,
        // or at index 2 after the placeholder when there are none. With two responds at 1 and 2,
        // it is at index 3.
        int springPostion = Math.max(getMapTypePosition(LinkDetailTypeBean.TYPE_CONTENT_RESPOND), 1) + 1;
        LinkDetailTypeBean linkDetailTypeBean = mLinkDetailTypeBeanList.get(springPostion);
        // Only a row that has a title is renamed; the row is refreshed either way.
        if (linkDetailTypeBean.getTitle() != null){
            linkDetailTypeBean.setTitle("OR".equals(logic) ? "<u>满足以下任意条件</u>" : "<u>满足以下所有条件</u>");
        }
        notifyItemChanged(springPostion);
    }



    /**获取分隔行的位置
     *
     */
    public int getMapTypePosition(int type){
        // Returns the live count of rows of a type, or 0 for a type never added. Because the task
        // title is at 0, the respond count equals the index of the last respond; for example, 3
        // responds sit at 1 to 3.
        Integer valuePos = type_map.get(type);
        return valuePos == null ? 0 : valuePos;
    }

    /**
     * Returns a new list of the rows whose view type matches, in list order; changing it does not
     * change the adapter.
     */
    public List<LinkDetailTypeBean> getTypeData(int type){
        List<LinkDetailTypeBean> typeData = new ArrayList<>();
        for (LinkDetailTypeBean typeBean : mLinkDetailTypeBeanList) {
            if (type == typeBean.getViewType()){
                typeData.add(typeBean);
            }
        }
        return typeData;
    }

    /**
     * 判断是否只有一个类型为4的条件
     */
    public boolean isCheckTime(){
        // True only when exactly one condition row exists and its click type is the time-setting
        // type; with zero or several conditions it is false.
        List<LinkDetailTypeBean> typeData = getTypeData(LinkDetailTypeBean.TYPE_CONTENT_SPRING);
        return typeData.size() == 1 && typeData.get(0).getConditionBean().getClickTypeBean().getType_click() == ClickTypeBean.TYPE_TIME_SETTING;
    }
    /**
     * Sets the receiver for clicks on content rows and title rows; with none set, clicks are
     * ignored.
     */
    public void setmOnItemClickListener(LinkItemTypeListener mLinkItemTypeListener){
        this.mLinkItemTypeListener = mLinkItemTypeListener;
    }
    public interface LinkItemTypeListener{
        /**
         * Called for taps on content rows, with the row's view type, bean and adapter position.
         */
        void itemTypeClick(int type, LinkDetailTypeBean linkDetailTypeBean, int position);
        /**
         * Called for taps on a title's text or add view; id is the tapped view's id.
         */
        void itemChildTypeClick(int type, LinkDetailTypeBean linkDetailTypeBean, int position, int id , View view);
    }
    /**
     * The loop runs for 0 and 1 only. Since 1 meets the i < 4 test first, it adds the task title
     * and one respond row holding an empty SbSbBean, then refreshes.
     */
    public void test(){
        for(int i = 0; i < 2;i++){
             if (i == 0){
                 addItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_TITLE,"执行任务"));
             } else if (i < 4){
                 addItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_RESPOND,new SbSbBean()));
             } else if (i == 1){
                 addItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_TITLE,"触发条件"));
             } else {
                 addItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_SPRING,new SbSbBean()));
             }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds the four-row skeleton without notifying: task title, placeholder, an all-conditions
     * title, placeholder. changeStatus calls notifyDataSetChanged afterwards.
     */
    public void addDefault(){
        mLinkDetailTypeBeanList.clear();
        addItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_TITLE,"执行任务"));
        addItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_EMPTY));
        addItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_TITLE,"<u>满足以下所有条件</u>"));
        addItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_CONTENT_EMPTY));
    }

    /**
     * Rebuilds the whole list from loaded data: task title, responds or a placeholder, the
     * condition title, then conditions or a placeholder.
     */
    public void addDetail(List<LinkDetailTypeBean> conditions,List<LinkDetailTypeBean> responds,LinkDataListBean linkDataListBean){
        mLinkDetailTypeBeanList.clear();

        addItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_TITLE,"执行任务"));
        addAllItemBean(responds,false);
        // "OR" selects the any-condition title and any other logic the all-conditions title, while
        // a missing logic also falls back to the any-condition title.
        String spring = linkDataListBean.getConditionLogic() != null ? (linkDataListBean.getConditionLogic().equals("OR") ? "<u>满足以下任意条件</u>" : "<u>满足以下所有条件</u>" ) : "<u>满足以下任意条件</u>";
        addItemBean(new LinkDetailTypeBean(LinkDetailTypeBean.TYPE_TITLE,spring));
        addAllItemBean(conditions,true);
        notifyDataSetChanged();
        // The snapshot is taken after the list is complete, so it covers titles and placeholders
        // as well as the loaded rows.
        originData = JSONArray.toJSONString(mLinkDetailTypeBeanList);
    }

    /**
     * Wires menus, long-press drag, drag-state vibration, drag flags and item swaps onto the given
     * view; a null view is skipped, leaving the adapter without these behaviours.
     */
    public void initDragAndSwipe(SwipeMenuRecyclerView menuRecyclerView){
        if (menuRecyclerView != null) {
            //设置创建menu工厂
            menuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
            //设置菜单的点击监听
            menuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

            menuRecyclerView.setLongPressDragEnabled(true); // 长按拖拽
            menuRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener); // 监听拖拽状态
            //设置拖拽动画的执行
            menuRecyclerView.setOnItemMovementListener(onItemMovementListener);
            //监听拖动条目的交换
            menuRecyclerView.setOnItemMoveListener(onItemMoveListener);
        }
    }

    //删除前的拦截
    public interface DeleteListener {
        /**
         * Asked before a swipe-menu delete; returning true lets removeItemBean run, while false
         * keeps the row.
         */
        boolean delete(LinkDetailTypeBean detailTypeBean, int position);
    }
    public void setDeleteListener(DeleteListener deleteListener) {
        // Without a listener the delete menu item removes nothing.
        this.deleteListener = deleteListener;
    }
    //初始化拖拽和滑动:

    public OnItemMovementListener onItemMovementListener = new OnItemMovementListener() {
        @Override
        public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder targetViewHolder) {
            // Rows at position 0, at the condition title position (respond count + 1), any title
            // and any placeholder get no drag flags; other rows may drag along the layout's axis.
            int dragFlags = 0;

            // 第一行、条件标题行、标题和空行不能拖拽。
            if (targetViewHolder.getAdapterPosition() != 0
                    && targetViewHolder.getAdapterPosition() != getMapTypePosition(LinkDetailTypeBean.TYPE_CONTENT_RESPOND) + 1
                    && getViewType(targetViewHolder.getAdapterPosition()) != LinkDetailTypeBean.TYPE_TITLE
                    && getViewType(targetViewHolder.getAdapterPosition()) != LinkDetailTypeBean.TYPE_CONTENT_EMPTY) {
                // 根据类型创建不同类型的拖拽标志
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // 创建拖拽标志
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        // 横向的，支持左、右拖拽。
                        dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    } else {
                        // 竖向的,支持上、下拖拽。
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    }
                }
            }
            return dragFlags;
        }

        @Override
        public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder targetViewHolder) {
            int flag  = 0;
            // Positions 0 and 10 get no swipe flags; every other row may swipe across the layout's
            // axis, left and right in a vertical list.
            if (targetViewHolder.getAdapterPosition() != 0 && targetViewHolder.getAdapterPosition() != 10) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // 创建滑动标志
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        // 横向的，支持上、下滑动。
                        flag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    } else {
                        // 竖向的，支持左、右滑动。
                        flag = ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;
                    }
                }
            }
            return flag;
        }
    };

    //设置创建menu工厂
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The delete button is 60dp wide, converted to pixels with the cached context.
            int width = DensityUtils.dp2px(mContext, 60);
            //标题和空行以外的条目添加删除菜单
            if (viewType != LinkDetailTypeBean.TYPE_TITLE && viewType != LinkDetailTypeBean.TYPE_CONTENT_EMPTY) {
                // Only respond and condition rows get a delete item, so titles and placeholders
                // open no menu.
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                        .setBackgroundDrawable(R.drawable.shape_item_menu_bg)
                        .setText("删除")
                        .setTextColor(Color.RED)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        }
    };

    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        // Swaps the two rows in the backing list and animates the move; shouldMoveItem has already
        // limited the swap to rows of the same view type, so counts need no update.
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // 当Item被拖拽的时候。
            Collections.swap(mLinkDetailTypeBeanList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;// 返回true表示处理了，返回false表示你没有处理。
        }

        @Override
        public void onItemDismiss(int position) {
        }

        /**
         * 只允许拖到同类型的位置
         */
        @Override
        public boolean shouldMoveItem(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Equal view types keep responds among responds and conditions among conditions;
            // titles and placeholders cannot be dragged at all.
            return srcHolder.getItemViewType() == targetHolder.getItemViewType();
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, int fromPos, RecyclerView.ViewHolder targetHolder, int toPos) {
        }
    };

    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Only the start of a drag triggers the short vibration; swipes and releases do not.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                VibrateUtil.vibrate(mContext, 50);
            }
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
            // -1 marks the right-side menu, where the delete item is the only entry, at menu
            // position 0.
            if (direction == -1) {// 右侧菜单
                if (menuPosition == 0) {
                    // The listener sees the bean and position before removal and must return true
                    // for the row to be removed.
                    if (deleteListener!= null && deleteListener.delete(mLinkDetailTypeBeanList.get(adapterPosition),adapterPosition)){
                        removeItemBean(adapterPosition);
                    }
                }
            }
        }
    };

    public List<LinkDetailTypeBean> getmLinkDetailTypeBeanList() {
        // Returns the adapter's own list, not a copy; changes made through it bypass the type
        // counts, the identity list and view notifications.
        return mLinkDetailTypeBeanList;
    }

    public void setmLinkDetailTypeBeanList(List<LinkDetailTypeBean> mLinkDetailTypeBeanList) {
        // Swaps in a new list reference without updating type_map, the identity list or the view.
        this.mLinkDetailTypeBeanList = mLinkDetailTypeBeanList;
    }

    /**
     * 获取size
     */
    public int getDataSize(){
        // Counts every row, titles and placeholders included; unlike getItemCount it does not
        // guard against a null list.
        return getmLinkDetailTypeBeanList().size();
    }

    public int getViewType(int position) {
        return mLinkDetailTypeBeanList.get(position).getViewType();
    }

    public String getOriginData() {
        // Returns the snapshot taken in addDetail, or the value last given to setOriginData.
        return originData;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

}
