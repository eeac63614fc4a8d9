/*
 * Lists linkage rules in a swipe-menu RecyclerView; each row shows the rule name, a trigger
 * description built from its first condition, and an enabled toggle. notifyData and
 * notifyRemovedItem change datas, notify the view, and then call changeStatus, which switches
 * between the list and an optional empty view. Row clicks go to OnItemClickListener and toggle
 * clicks go to TBOpenListener, each with the bean and its adapter position. A LinkViewHolder finds
 * its views and sets its listeners only if datas is non-empty when the holder is created.
 */
package me.welvelor.hummingbird.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.createlink.LinkDataListBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ConditionBean;
import me.welvelor.hummingbird.adapter.listener.OnItemClickListener;
import me.welvelor.hummingbird.ui.TouchViewHolder;

public class LinkDragNewAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty; setDatas swaps in the caller's list without notifying the view.
     */
    private List<LinkDataListBean> datas;

    private Context mContext;

    private View emptyView;

    /**
     * Set only by the second constructor; without it, changeStatus updates only the empty view.
     */
    private RecyclerView rv_base;

    private OnItemClickListener<LinkDataListBean> listener;

    private TBOpenListener tbOpenListener;

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public LinkDragNewAdapter() {
        datas = new ArrayList<>();
    }

    public LinkDragNewAdapter(RecyclerView rv_base) {
        this.rv_base = rv_base;
        datas = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener<LinkDataListBean> listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_drag_card, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new LinkViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!datas.isEmpty()) {
            LinkViewHolder linkViewHolder = (LinkViewHolder) holder;
            LinkDataListBean linkBean = datas.get(position);
            linkViewHolder.tv_case.setText(linkBean.getRuleName());
            // The description comes from showDes and is placed after a trigger-condition label.
            linkViewHolder.tv_desc.setText("触发条件：" + showDes(linkBean));
            linkViewHolder.tb_open.setChecked(linkBean.isEnabled());
        }

    }

    /**
     * Only the first condition is used. A null devTid or "time" gives the timed-device label;
     * otherwise the text is device name, ": ", then condition text, so "Lamp" and "on" give "Lamp:
     * on". An empty or null list gives "无".
     */
    private String showDes(LinkDataListBean linkBean) {
        List<ConditionBean> conditionBeens = linkBean.getConditionList();
        String desc;
        if (conditionBeens != null && !conditionBeens.isEmpty()) {
            ConditionBean conditionBean = conditionBeens.get(0);
            if (conditionBean.getDevTid() == null || conditionBean.getDevTid().equals("time")) {
                desc = "定时设备";
            } else {
                desc = conditionBean.getCustomFields().getDevName() + ": " + conditionBean.getConDesc();
            }
        } else {
            desc = "无";
        }
        return desc;
    }

    /**
     * Joins up to the first three device conditions with no separator, so "A: x" and "B: y" give
     * "A: xB: y". When the first devTid is "time", only that condition is described, after the
     * timed-device label.
     */
    private String showDescribe(LinkDataListBean linkBean) throws Exception {
        String desc = "";
        List<ConditionBean> conditionBeens = linkBean.getConditionList();
        if (conditionBeens != null && !conditionBeens.isEmpty()) {
            ConditionBean conditionBean = conditionBeens.get(0);
            if (!conditionBean.getDevTid().equals("time")) {
                for (int i = 0; i < conditionBeens.size(); i++) {
                    if (i < 3) {
                        desc = desc + conditionBeens.get(i).getCustomFields().getDevName() + ": " + conditionBeens.get(i).getConDesc();
                    }

                }
            } else {
                desc = "定时设备: " + conditionBeens.get(0).getConDesc();
            }
        } else {
            desc = "无";
        }
        return desc;
    }

    @Override
    public int getItemCount() {
        return datas.isEmpty() ? 0 : datas.size();
    }

    /**
     * 更新列表
     *
     * @param collection 新的列表
     * @param isFresh    是否是刷新的
     */
    public void notifyData(List<LinkDataListBean> collection, boolean isFresh) {
        // A null collection changes nothing, even when isFresh is true; an empty collection with
        // isFresh clears the list.
        if (collection == null) {
            return;
        }
        if (isFresh) {
            datas.clear();
        }
        datas.addAll(collection);
        notifyDataSetChanged();
        // Runs after the notify so the empty view matches the new size.
        changeStatus();
    }

    public List<LinkDataListBean> getDatas() {
        return datas;
    }

    public void setDatas(List<LinkDataListBean> datas) {
        // Replaces the list without notifying or calling changeStatus, so the caller must refresh
        // the view.
        this.datas = datas;
    }

    public void notifyRemovedItem(int position) {
        // Removes from data first, then animates the removal; position must be a valid index.
        datas.remove(position);
        notifyItemRemoved(position);
        changeStatus();
    }

    public void changeStatus() {
        if (emptyView != null) {
            // When both views are set, exactly one is visible: size 0 shows the empty view and
            // hides the list.
            emptyView.setVisibility(datas.size() != 0 ? View.GONE : View.VISIBLE);
        }

        if (rv_base != null) {
            rv_base.setVisibility(datas.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void addTBOpenListener(TBOpenListener tbOpenListener) {
        this.tbOpenListener = tbOpenListener;
    }

    class LinkViewHolder extends TouchViewHolder implements View.OnClickListener {

        TextView tv_case;

        LinearLayout ll_link;

        ToggleButton tb_open;

        TextView tv_desc;

        public LinkViewHolder(View itemView) {
            super(itemView);
            if (!datas.isEmpty()) {
                itemView.setOnClickListener(this);
                tv_case = itemView.findViewById(R.id.item_link_tv_case);
                ll_link = itemView.findViewById(R.id.ll_link_tab);
                tb_open = itemView.findViewById(R.id.item_link_tb_open);
                tb_open.setOnClickListener(this);
                tv_desc = itemView.findViewById(R.id.item_link_tv_desc);
            }
        }

        @Override
        public void onClick(View v) {
            // A toggle click goes to TBOpenListener; any other click, such as one on the row
            // itself, goes to the item listener.
            switch (v.getId()) {
                case R.id.item_link_tb_open:
                    if (tbOpenListener != null) {
                        // The position is read at click time rather than bind time, so it stays
                        // correct after rows are removed through notifyRemovedItem.
                        tbOpenListener.tbChange(datas.get(getAdapterPosition()), getAdapterPosition(), (ToggleButton) v);
                    }
                    break;
                default:
                    if (listener != null) {
                        listener.onItemClick(datas.get(getAdapterPosition()), getAdapterPosition());
                    }
                    break;
            }


        }

    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the toggle itself, so the listener can read or set its checked state.
     */
    public interface TBOpenListener {
        void tbChange(LinkDataListBean linkBean, int pos, ToggleButton toggleButton);
    }

}
