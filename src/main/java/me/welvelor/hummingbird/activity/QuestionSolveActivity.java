/*
 * Lists the devices passed in under the intent extra "discover_list", each row showing the device
 * logo and a readable reason built from its bind result message. A link below the list opens a
 * help page in WebActivity. getData builds everything in initView and then calls initData, which
 * does nothing. getErrorInformation turns a coded message into display text, and the adapter's
 * convert calls it for every row it binds.
 */
package me.welvelor.hummingbird.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_base.ui.BaseTitleActivity;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;
import com.zhy.base.adapter.recyclerview.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.util.SkinHelper;
import me.welvelor.sdk.utils.HekrCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionSolveActivity extends BaseTitleActivity {
    private static final String TAG = "QuestionSolveActivity";
    /**
     * Built in initView before the adapter exists, then read by convert for every row's image
     * load.
     */
    private DisplayImageOptions options;


    @Override
    protected int setContentId() {
        return R.layout.activity_question_solve;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(getString(R.string.activity_question_solve_title));
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
        initView();
        initData();
    }

    protected void initView() {
        // The unchecked cast assumes the caller stored an ArrayList of CommonDeviceBean under this
        // key.
        List<CommonDeviceBean> result = (ArrayList<CommonDeviceBean>) getIntent().getSerializableExtra("discover_list");
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.question_solve_device_view);
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        if (mRecyclerView != null) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(
                    this, LinearLayoutManager.VERTICAL));
        }
        // The logo resource stands in while loading, on failure and for an empty URI. RGB_565
        // drops alpha and uses fewer bytes per pixel, and loads start after a 100 ms delay.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_hekr_logo)
                .showImageOnFail(R.mipmap.ic_hekr_logo)
                .showImageForEmptyUri(R.mipmap.ic_hekr_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .build();
        CommonAdapter<CommonDeviceBean> adapter = new CommonAdapter<CommonDeviceBean>(this, R.layout.activity_question_solve_item, result) {
            @Override
            public void convert(ViewHolder holder, CommonDeviceBean newDeviceBean) {
                ImageView circle_bg = holder.getView(R.id.circle_bg);
                // The background is set on every bind, so a recycled row never keeps another row's
                // look; the logo is then loaded over it.
                circle_bg.setBackgroundResource(R.drawable.ic_device_config_fail_bg);
                ImageLoader.getInstance().displayImage(newDeviceBean.getLogo(), circle_bg, options);
                holder.setText(R.id.device_user_information_tv, getErrorInformation(newDeviceBean.getBindResultMsg()));
                Log.i("1123",getErrorInformation(newDeviceBean.getBindResultMsg()));
            }
        };
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
        TextView config_help_tv = (TextView) findViewById(R.id.click_here_tv);
        if (config_help_tv != null) {
            config_help_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(QuestionSolveActivity.this, WebActivity.class);
                    HashMap<String, String> maps = new HashMap<>();
                    // getUrl adds these pairs to the help URL; the theme pair carries the current
                    // skin.
                    maps.put("lang", "zh-CN");
                    maps.put("theme", String.valueOf(SkinHelper.getNowSkin()));
                    i.putExtra("url", HekrCommonUtil.getUrl("http://app.vendor.example/FAQ/issue.html", maps));
                    i.putExtra("title", "配网问题帮助");
                    startActivity(i);
                }
            });
        }

    }

    protected void initData() {

    }

    /**
     * Falls back to the unknown-reason text unless the message has at least four characters and
     * contains "E00" somewhere; the first four characters then pick the text. For example "E002"
     * gives the time-out text, while "XE001" passes the guard but its prefix "XE00" reaches the
     * default case.
     */
    private String getErrorInformation(String bindResultMsg) {
        Log.i(TAG, "bindResultMsg:" + bindResultMsg);
        String information;
        if (TextUtils.isEmpty(bindResultMsg) || bindResultMsg.length() < 4 || !bindResultMsg.contains("E00")) {
            information = getString(R.string.activity_question_solve_unknown_reason);
            return information;
        }
        String title = bindResultMsg.substring(0, 4);
        // A String switch matches by equals, so the code must be upper case and exact.
        switch (title) {
            // Expects the code, one separator character, then a JSON payload, e.g.
            // E001:{"message":"Tom"} yields by_tip + "Tom" + bound_tip.
            case "E001":
                // the part after the code and its separator, empty when there is none
                String content = bindResultMsg.length() > 5 ? bindResultMsg.substring(5, bindResultMsg.length()) : "";
                Log.i(TAG, "content:" + bindResultMsg);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    information = TextUtils.concat(getString(R.string.activity_question_solve_by_tip), jsonObject.getString("message"), getString(R.string.activity_question_solve_bound_tip)).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the payload is not JSON, text containing "@" with a payload longer than
                    // four characters is shown unchanged.
                    if(bindResultMsg.contains("@") && !TextUtils.isEmpty(content) && content.length() > 4){
                        information = TextUtils.concat(getString(R.string.activity_question_solve_by_tip), content, getString(R.string.activity_question_solve_bound_tip)).toString();
                    }else{
                        // Otherwise any run of eleven digits in the whole sentence is masked,
                        // keeping three leading and four trailing digits: "13812345678" becomes
                        // "138****5678". A payload of four characters or fewer also lands here,
                        // even when it contains "@".
                        information = TextUtils.concat(getString(R.string.activity_question_solve_by_tip), content, getString(R.string.activity_question_solve_bound_tip)).toString().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    }
                }
                break;
            case "E002":
                information = getString(R.string.activity_question_solve_time_out);
                break;
            case "E003":
                information = getString(R.string.activity_question_solve_not_support_bind);
                break;
            case "E004":
                information = getString(R.string.activity_question_solve_bind_this_account);
                break;
            default:
                information = getString(R.string.activity_question_solve_unknown_reason);
                break;
        }
        return information;
    }
}
