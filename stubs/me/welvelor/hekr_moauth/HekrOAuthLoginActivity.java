// Stand-in for the device-cloud SDK's sign-in module (not served): only the members this app calls.
package me.welvelor.hekr_moauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Third-party sign-in screen (QQ, WeChat, Weibo by "oAuthType" 1..3). The providers' SDKs and servers
 * are not part of this stand-in: the user types their account at the provider (field android:id/edit)
 * and signs in (button1), which hands back a "certificate" made from the type and that account;
 * Cancel (button2) answers RESULT_CANCELED.
 */
public class HekrOAuthLoginActivity extends Activity {
    private static final String[] PROVIDERS = {"QQ", "WeChat", "Weibo"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int type = getIntent().getIntExtra("oAuthType", -1);
        String provider = type >= 1 && type <= PROVIDERS.length ? PROVIDERS[type - 1] : "provider " + type;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText("Sign in with " + provider);
        final EditText account = new EditText(this);
        account.setId(android.R.id.edit);
        account.setHint(provider + " account");
        Button signIn = new Button(this);
        signIn.setId(android.R.id.button1);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            String name = account.getText().toString().trim();
            if (!name.isEmpty()) {
                setResult(RESULT_OK, new Intent().putExtra("oAuthType", type).putExtra("certificate", type + ":" + name));
                finish();
            }
        });
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        layout.addView(title);
        layout.addView(account);
        layout.addView(signIn);
        layout.addView(cancel);
        setContentView(layout);
    }
}
