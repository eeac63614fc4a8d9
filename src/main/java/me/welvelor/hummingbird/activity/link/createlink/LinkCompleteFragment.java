/*
 * Final step of the link-creation wizard: a form that collects a link name, a push toggle and an
 * optional working-time schedule, then packs them into an AddLinkDataBean. The schedule is kept as
 * a cron string plus a weekday label, both seeded with defaults. Tapping the time view opens
 * LinkTimePopu and stores what the user picks. The host is expected to call isComplete before
 * getAddLinkDataBean. A schedule is attached only after the user has made a pick in the popup.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixronex.library_base.utils.SpanUtils;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.javabean.up.PushMsgBean;
import me.welvelor.hummingbird.http.BaseYZWFragment;
import me.welvelor.hummingbird.ui.LinkTimePopu;

public class LinkCompleteFragment extends BaseYZWFragment {
    public static final String TAG = "LinkCompleteFragment";
    @BindView(R.id.link_et_name)
    EditText link_et_name;
    @BindView(R.id.item_link_tb_open)
    ToggleButton item_link_tb_open;
    @BindView(R.id.link_work_time)
    TextView link_work_time;

    /**
     * Default expression lists all seven weekdays. It is handed to the popup as the starting
     * selection and replaced by each later selection.
     */
    private String cron_time = "0-59 0-59 * ? * MON,TUE,WED,THU,FRI,SAT,SUN *";
    private String cron_week_init = "每天";// 选择日期文本

    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fra_link_complete;
    }

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {

    }

    @OnClick({R.id.link_work_time})
    public void OnClick(View v) {
        // The popup is seeded with the current cron and weekday text, so reopening it shows the
        // last choice rather than the defaults.
        final LinkTimePopu dialog = new LinkTimePopu(getActivity(), cron_time, cron_week_init);
        dialog.addOnSelectListener(new LinkTimePopu.OnSelectListener() {
            @Override
            public void select(String start, String end, String cron, String cron_week, String desc) {
                // The tag holds the chosen description; getAddLinkDataBean treats a non-null tag
                // as the sign that a schedule was picked.
                link_work_time.setTag(desc);
                link_work_time.setText(SpanUtils.initDefaultSpan(String.format(getContext().getResources().getString(R.string.link_work_time_replace), desc)));
                cron_time = cron;
                cron_week_init = cron_week;
                link_work_time.setTag(desc);
                Log.e("select", "desc=" + desc + " cron_week_init" + cron_week_init);
                dialog.dismissAS();
            }
        });
        dialog.showAs(Gravity.BOTTOM);
    }

    /**
     * Fails only on a blank name, showing a toast; for example "  " trims to "" and returns false.
     */
    public boolean isComplete() {
        boolean flag = true;
        String et_result = link_et_name.getText().toString().trim();
        if (TextUtils.isEmpty(et_result)) {
            showToaster("请填写联动名称");
            flag = false;
            return flag;
        }

        return flag;
    }

    public AddLinkDataBean getAddLinkDataBean() {
        String name = link_et_name.getText().toString().trim();

        PushMsgBean push = new PushMsgBean();
        // Push enable and alarm both follow the same toggle, which is also passed as the bean's
        // second constructor argument.
        push.setPushEnable(item_link_tb_open.isChecked());
        push.setAlarm(item_link_tb_open.isChecked());
        push.setPushTemplateId("00000000013");

        AddLinkDataBean addLinkDataBean = new AddLinkDataBean(name, item_link_tb_open.isChecked(), push);

        // Until a time is picked the tag is null, so desc and cronExpr stay unset even though
        // cron_time already holds the default expression.
        if (link_work_time.getTag() != null) {
            String desc = (String) link_work_time.getTag();
            addLinkDataBean.setDesc(desc);
            addLinkDataBean.setCronExpr(cron_time);
        }

        return addLinkDataBean;
    }
}
