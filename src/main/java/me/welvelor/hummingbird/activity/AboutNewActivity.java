/*
 * Shows the about screen with the app name and version, and hides two diagnostic screens behind
 * gestures. A long press on the version text opens the log screen. A quick series of taps on the
 * image opens a bottom sheet listing phone information and network check. initData fills the entry
 * list that dialog() later binds, and the click handler's positions depend on that list's order.
 */
package me.welvelor.hummingbird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.litesuits.common.assist.Toastor;
import com.litesuits.common.utils.PackageUtil;
import com.ixronex.library_base.ui.BaseStatusActivity;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.bean.BottomBean;

public class AboutNewActivity extends BaseStatusActivity implements View.OnClickListener {
    /**
     * Counts taps inside the current two-second window. It is reset to zero on the first tap of a
     * window and again after the sheet opens.
     */
    private int pressNumber = 0;
    /**
     * Holds the time of the current window's first tap, in milliseconds. Because it starts at
     * zero, the very first tap always opens a new window.
     */
    private long firsTime = 0;
    private Toastor myToast;
    /**
     * Bottom sheet entries. Index 0 must stay phone information and index 1 network check, to
     * match the positions in onItemClick.
     */
    private List<BottomBean> lists;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_version)
    AppCompatTextView tv_version;
    @BindView(R.id.imageView)
    ImageView imageView;

    @Override
    protected int getContentId() {
        return R.layout.activity_about_new;
    }

    @Override
    protected void initStart(Bundle saveBundle) {
        iv_back.setOnClickListener(this);
        // tv_version is checked for null before use. The version name is appended straight after
        // the app name, with no separator.
        if (tv_version != null) {
            tv_version.setText(TextUtils.concat(getString(R.string
                    .app_name), PackageUtil.getAppPackageInfo(this).versionName));
            tv_version.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(AboutNewActivity.this, LogActivity.class);
                    startActivity(intent);
                    // Returning false reports the long press to the view as not handled.
                    return false;
                }
            });
        }
        tv_title.setText(getText(R.string.title_about_new));
        myToast = new Toastor(this);
        imageView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle saveBundle) {
        lists = new ArrayList<>();
        lists.add(new BottomBean(R.drawable.ic_perm_device_information_black_24dp, getString(R
                .string.phone_info)));
        lists.add(new BottomBean(R.drawable.ic_autorenew_black_24dp, getString(R.string
                .activity_NetWorkCheck_title)));
    }

    private void dialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        // Inflated without a parent because the dialog becomes its container through
        // setContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_bottom);
        listView.setAdapter(new CommonAdapter<BottomBean>(this, R.layout.layout_bottom_sheet_item,
                lists) {
            @Override
            public void convert(ViewHolder holder, BottomBean bottomBean) {
                holder.setText(R.id.tv_text, bottomBean.getString());
                holder.setImageResource(R.id.img_icon, bottomBean.getDrawableId());
            }
        });
        dialog.setContentView(view);
        dialog.setTitle(getString(R.string.app_name));
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        startActivity(new Intent(AboutNewActivity.this, PhoneInformationActivity
                                .class));
                        break;
                    case 1:
                        startActivity(new Intent(AboutNewActivity.this, NetWorkCheckActivity
                                .class));
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.imageView:
                long secondTime = System.currentTimeMillis();
                // The window is measured from firsTime, which only moves on a reset, so each tap
                // is timed against the series' first tap rather than the previous one. Example:
                // after a first tap, taps 2 to 6 within two seconds raise pressNumber to 1 through
                // 5. Taps 3, 4 and 5 show the toasts 3, 2 and 1, and tap 6 opens the sheet.
                if (secondTime - firsTime > 2000) {
                    pressNumber = 0;
                    firsTime = System.currentTimeMillis();
                    return;
                } else {
                    pressNumber++;
                }
                if (pressNumber >= 2 && pressNumber < 5) {
                    myToast.showSingletonToast(String.valueOf(5 - pressNumber));
                }
                if (pressNumber > 4) {
                    // Clears the count but not firsTime, so further taps inside the same window
                    // start counting again from zero.
                    pressNumber = 0;
                    dialog();
                }
                break;
        }
    }
}
