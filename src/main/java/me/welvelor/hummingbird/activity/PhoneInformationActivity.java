/*
 * Builds one selectable text view under the title. The view shows the phone's model, maker, system
 * release and SDK level, screen size in pixels, app version and the id from HekrCommonUtil, all
 * formatted through one string resource.
 */
package me.welvelor.hummingbird.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronex.library_base.ui.BaseTitleActivity;

import me.welvelor.hummingbird.R;
import me.welvelor.sdk.utils.HekrCommonUtil;

/**
 * Lists the phone's model, system, screen, the app version and the device id the cloud sees.
 */
public class PhoneInformationActivity extends BaseTitleActivity {

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(R.string.phone_info_title);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version still lets the format call run when the package lookup fails.
            version = "";
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        TextView textView = new TextView(this);
        // 16dp converted to pixels, for example 48 on a screen with density 3.0.
        int pad = (int) (16 * metrics.density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setTextIsSelectable(true);
        // Eight arguments in order: model, manufacturer, release, SDK level, width, height,
        // version and id. The resource's placeholders must follow this order and types, two of
        // them integers.
        textView.setText(getString(R.string.phone_info_content, Build.MODEL, Build.MANUFACTURER,
                Build.VERSION.RELEASE, Build.VERSION.SDK_INT, metrics.widthPixels, metrics.heightPixels,
                version, HekrCommonUtil.getHEKRIMEI(this)));
        ((ViewGroup) findViewById(R.id.fr_container)).addView(textView);
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }
}
