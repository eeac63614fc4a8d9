// Stand-in for the device-cloud SDK's sign-in module (not served): only the members this app calls.
package me.welvelor.hekr_moauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Third-party sign-in screen (QQ, WeChat, Weibo by "oAuthType" 1..3). The providers' SDKs are not
 * part of this stand-in: it returns at once with a "certificate" extra made from its input (a
 * "certificate" extra given to it is handed back as is), or RESULT_CANCELED without a type.
 */
public class HekrOAuthLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent input = getIntent();
        int type = input.getIntExtra("oAuthType", -1);
        String certificate = input.getStringExtra("certificate");
        if (TextUtils.isEmpty(certificate) && type > 0) {
            certificate = "oAuthType=" + type;
        }
        if (TextUtils.isEmpty(certificate)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("oAuthType", type).putExtra("certificate", certificate));
        }
        finish();
    }
}
