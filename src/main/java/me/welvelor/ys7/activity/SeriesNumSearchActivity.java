/*
 * Adds a camera to the account from a form built in code: a serial field (pre-filled from the
 * extra), a code field, an add button and a result line. Pressing add checks the serial's length,
 * disables the button, and runs the SDK's addDevice on a new thread. The outcome comes back on the
 * UI thread. On success it opens the home screen, reports RESULT_OK and finishes. On failure it
 * shows the error and enables the button again.
 */
package me.welvelor.ys7.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogo.exception.BaseException;

import me.welvelor.ys7.R;
import me.welvelor.ys7.YsSDK;

/**
 * Adds a camera to the camera account by its 9-character serial number and the verify code on its label.
 * The serial comes from the extra EXTRA_SERIAL_NO when it was already typed or scanned. Once added,
 * the app's home screen is brought back with YS_ADD_DEV.
 */
public class SeriesNumSearchActivity extends Activity {
    public static final String EXTRA_SERIAL_NO = "SerialNo";

    private EditText serialText;
    private EditText codeText;
    private Button addButton;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16dp converted to pixels for the padding; at density 2.0 this gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        serialText = new EditText(this);
        // Ids from the module's resources make the fields findable by id, the same id et_code that
        // the verify code dialog uses.
        serialText.setId(R.id.et_serial_no);
        serialText.setHint("设备机身上的9位序列号");
        serialText.setSingleLine();
        // The length filter also applies to setText, so a longer serial passed in the extra is cut
        // to its first 9 characters.
        serialText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        String serial = getIntent().getStringExtra(EXTRA_SERIAL_NO);
        if (serial != null) {
            serialText.setText(serial);
        }
        codeText = new EditText(this);
        codeText.setId(R.id.et_code);
        codeText.setHint("设备机身上的6位验证码");
        // The code field has no length filter and is never checked, so an empty code is sent as an
        // empty string.
        codeText.setSingleLine();
        addButton = new Button(this);
        addButton.setText(R.string.add_device);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDevice();
            }
        });
        resultText = new TextView(this);

        layout.addView(serialText);
        layout.addView(codeText);
        layout.addView(addButton);
        layout.addView(resultText);
        setContentView(layout);
    }

    private void addDevice() {
        final String serial = serialText.getText().toString().trim();
        final String code = codeText.getText().toString().trim();
        // Only the trimmed serial's length is checked; any 9 characters pass on to the SDK.
        if (serial.length() != 9) {
            resultText.setText("请输入9位序列号");
            return;
        }
        // Disabled so a second press can't start a second request while this one runs; both result
        // branches enable it again.
        addButton.setEnabled(false);
        resultText.setText("正在添加设备");
        // The SDK call blocks on the network, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    YsSDK.getOpenSDK().addDevice(serial, code);
                } catch (BaseException e) {
                    // Error text comes from the exception's object, with a fixed message when it
                    // is empty; error stays null only when addDevice returned normally, which
                    // marks success below.
                    error = e.getObject().description;
                    if (TextUtils.isEmpty(error)) {
                        error = "添加设备失败";
                    }
                }
                final String failure = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left while the request ran; a finishing screen is left
                        // untouched.
                        if (isFinishing()) {
                            return;
                        }
                        addButton.setEnabled(true);
                        if (TextUtils.isEmpty(failure)) {
                            // Back to the app's home screen, which reloads its lists (with the camera) for YS_ADD_DEV.
                            startActivity(new Intent().setClassName(SeriesNumSearchActivity.this, "me.welvelor.hummingbird.activity.HomeActivity")
                                    .putExtra("YS_ADD_DEV", true));
                            // Reported to a screen that started this one for a result.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            resultText.setText(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
