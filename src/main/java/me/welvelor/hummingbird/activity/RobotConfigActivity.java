/*
 * Asks the server for a robot pin code using a random 18-character string. With the reply it
 * builds JSON holding the Wi-Fi ssid and password from the intent, plus a nested object with the
 * client type, user id and pin. It then draws that JSON as a square QR code for the robot to scan.
 * The left title button closes the screen.
 */
package me.welvelor.hummingbird.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.ixronex.library_base.ui.BaseTitleActivity;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;

import java.util.Random;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.http.BaseTitleYZWActivity;
import me.welvelor.hummingbird.util.ImageUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RobotConfigActivity extends BaseTitleYZWActivity implements BaseTitleActivity.LeftButtonListener {
    private String ssid;
    private String pwd;
    /**
     * Both objects are filled only inside the pin-code callback; data is nested under jsonObject's
     * "data" key.
     */
    private JSONObject jsonObject = new JSONObject();
    private JSONObject data = new JSONObject();
    @BindView(R.id.robot_qrcode)
    ImageView robot_qrcode;

    @Override
    protected int setContentId() {
        return R.layout.activity_robot_config;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {

    }
    /**
     * Masking with 0x7fffffff makes each value non-negative, and base 36 gives one to six
     * characters of 0-9 and a-z. For example 0x7fffffff becomes "zik0zj". The loop keeps appending
     * until there are at least 18 characters, then cuts to exactly 18.
     */
    private  String getRandomString(){
        Random ran = new Random();
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 18){
            sb.append(Integer.toString(ran.nextInt() & 0x7fffffff, 36));
        }
        return sb.substring(0,18);
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
        // getExtras must carry both keys; a missing key leaves the value null.
        ssid = getIntent().getExtras().getString("ssid");
        pwd = getIntent().getExtras().getString("pwd");
        hekrHttpActions.getRobotPinCode(getRandomString(),new ActionAdapter<String>(){
            @Override
            public void next(String s) {
                super.next(s);
                try {
                    data.put("clientType","gowild-robot");
                    data.put("uid",hekrUserActions.getUserId());
                    data.put("pinCode",s);
                    jsonObject.put("company","vendor.example");
                    jsonObject.put("ssid",ssid);
                    jsonObject.put("psw",pwd);
                    jsonObject.put("data",data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The QR side is 80% of the display width in both directions, e.g. 1080 px wide
                // gives an 864 px square.
                Display d = getWindowManager().getDefaultDisplay();
                Point point = new Point();
                d.getSize(point);
                robot_qrcode.setImageBitmap(ImageUtil.createQRImage(jsonObject.toString(), (int)(point.x*0.8), (int)(point.x*0.8)));
            }

            @Override
            public void error(Call call, Response response, Exception e, int id) {
                super.error(call, response, e, id);
            }
        });
    }

    /**
     * Called for the left title button, through LeftButtonListener.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
