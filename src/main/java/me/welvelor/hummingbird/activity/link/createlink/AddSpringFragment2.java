/*
 * Trigger step of creating a linkage, built on the shared drag list with LinkStep1Adapter and
 * showing the title card. It passes taps to handleSpringClick with the value 1 and tracks the
 * condition logic string chosen from a popup. checkAddMore tells whether another trigger may be
 * added.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import me.welvelor.hummingbird.activity.link.javabean.ClickTypeBean;
import me.welvelor.hummingbird.ui.SpringChangePopu;

public class AddSpringFragment2 extends BaseLinkDragFragment<LinkStep1Adapter, LinkDetailTypeBean> {

    public static final String TAG = "AddSpringFragment2";

    /**
     * Starts as "OR", matching AddLinkDataBean's default conditionLogic, and then holds whatever
     * string the popup reports.
     */
    private String logic = "OR";

    @Override
    protected LinkStep1Adapter createAdapter(SwipeMenuRecyclerView base_rv_drag) {
        return new LinkStep1Adapter(base_rv_drag);
    }

    @Override
    protected void afterStart(View view_content, Bundle saveBundle) {
        setBottomText("添加触发动作");
        showEmptyMess("未添加触发动作");
        isShowTitle(true);
    }

    @Override
    public void onClick(LinkDetailTypeBean bean, int pos) {
        try {
            baseLinkHandleActivity.handleSpringClick(bean, pos, 1);
        } catch (Exception e) {
            showToaster("未知的触发动作");
        }
    }

    @Override
    public void delete(LinkDetailTypeBean bean, int position) {
        adapter.removeItemBean(position);
    }

    /**
     * Returns false only when exactly one trigger exists and it is a time-setting trigger. With
     * zero triggers, two or more, or one trigger of another type, it returns true.
     */
    public boolean checkAddMore() {
        List<LinkDetailTypeBean> springDatas = adapter.getmDatas();
        //已经存在一个表达式触发
        if (springDatas.size() == 1
                && (springDatas.get(0).getConditionBean().getClickTypeBean().getType_click() == ClickTypeBean.TYPE_TIME_SETTING)) {
            return false;
        }
        //其它都可以添加多个触发
        return true;
    }

    public boolean dataEmpty() {
        return adapter.getmDatas().size() == 0;
    }

    /**
     * Runs for taps on tv_spring, which the base class registers. The popup starts from the
     * current logic. "OR" shows the underlined "any condition" text, and every other value shows
     * "all conditions".
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        SpringChangePopu popu = new SpringChangePopu(getActivity(), logic);
        popu.setResultListener(new SpringChangePopu.ResultListener() {
            @Override
            public void result(String springType) {
                logic = springType;
                tv_spring.setText(Html.fromHtml(springType.equals("OR") ? "<u>满足以下任意条件</u>" : "<u>满足以下所有条件</u>"));
            }
        });
        popu.showAsDropDown(v);
    }

    public String getLogic() {
        return logic;
    }
}
