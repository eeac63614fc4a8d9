/*
 * Shows pending device-authorization requests one at a time in an alert dialog and sends the
 * user's answer back through HekrUserActions. messageHandler fetches the request list, takes the
 * first entry, fills a custom view with the grantee's avatar, name and the device name, and offers
 * refuse and agree buttons. A successful answer calls messageHandler again, so the next pending
 * request appears until the fetch comes back empty. Every answer, successful or not, then clears
 * the push notification identified by id. The image options and toast helper are built once in the
 * constructor and shared by all dialogs this instance shows.
 */
package me.welvelor.hummingbird.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.litesuits.common.assist.Toastor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.OAuthRequestBean;
import com.ixronex.library_okhttp.okhttpnet.util.HekrCommandUtil;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.broadcast.GeTuiPushReceiver;
import me.welvelor.support.utils.Log;

import okhttp3.Call;
import okhttp3.Response;

public class AuthPushDialog {
    private Context context;
    private DisplayImageOptions options;
    private Toastor toastor;

    public AuthPushDialog(Context context) {
        this.context = context;
        // Avatar loading options: cached in memory and on disk, decoded as RGB_565 (two bytes per
        // pixel instead of four for ARGB_8888), and started after a 100 ms delay.
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .build();
        this.toastor = new Toastor(context);
    }

    /**
     * id identifies the push notification to clear once the user answers, or is -1 when there is
     * none. The dialog is built inside the next callback, so nothing shows until the request list
     * is delivered.
     */
    public void messageHandler(HekrUserActions hekrUserAction, int id) {
        hekrUserAction.getOAuthInfoRequest(0, 1, "", new ActionAdapter<List<OAuthRequestBean>>() {
            @Override
            public void next(List<OAuthRequestBean> lists) {
                super.next(lists);
                // A null or empty list shows nothing, which is also how the chain of repeated
                // calls ends once no requests remain.
                if (lists == null || lists.isEmpty()) {
                    return;
                }
                Log.i("AuthPushDialog", "getOauthInfoSuccess:" + lists.toString());
                // Only the first request is displayed; any others surface one by one through the
                // re-fetch after each successful answer.
                final OAuthRequestBean authRequestBean = lists.get(0);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String devName = authRequestBean.getDeviceName();
                View view = View.inflate(context, R.layout.dialog_auth_tip, null);
                CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.auth_user_icon);
                // The avatar loads only when a small image URL exists; otherwise the view keeps
                // whatever the layout defines.
                if (authRequestBean.getGranteeAvater() != null && !TextUtils.isEmpty(authRequestBean.getGranteeAvater().getSmall())) {
                    ImageLoader.getInstance().displayImage(authRequestBean.getGranteeAvater().getSmall(), circleImageView, options);
                }
                TextView auth_user_name = (TextView) view.findViewById(R.id.auth_user_name);
                // The requester line is set only for a non-empty name, prefixed by the
                // push_auth_user_tip string; the device line below is always set.
                if (!TextUtils.isEmpty(authRequestBean.getGranteeName())) {
                    auth_user_name.setText(new StringBuilder().append(context.getResources().getString(R.string.push_auth_user_tip)).append(authRequestBean.getGranteeName()));
                }
                TextView auth_device_name = (TextView) view.findViewById(R.id.auth_device_name);
                auth_device_name.setText(TextUtils.concat(context.getResources().getString(R.string.push_auth_device_tip), devName));
                builder.setView(view)
                        .setMessage(context.getString(R.string.please_detail_request))
                        .setNegativeButton(context.getResources().getString(R.string.push_auth_disagree_tip), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("AuthPushDialog", "拒绝");
                                // Refusal is keyed by the request's register id.
                                hekrUserAction.refuseOAuth(authRequestBean.getRegisterId(), new ActionAdapter<String>() {
                                    @Override
                                    public void next(String s) {
                                        super.next(s);
                                        Log.i("AuthPushDialog", "拒绝成功");
                                        // Fetch before clearing so that a further pending request
                                        // gets its own dialog; clear then removes the notification
                                        // for this one.
                                        messageHandler(hekrUserAction, id);
                                        clear(context, id);
                                    }

                                    @Override
                                    public void error(Call call, Response response, Exception e, int errorCode) {
                                        super.error(call, response, e, errorCode);
                                        Log.i("AuthPushDialog", "拒绝失败");
                                        // A failed refusal shows a fixed message, whereas a failed
                                        // approval below maps errorCode to text with
                                        // HekrCommandUtil. Both still clear the notification, so
                                        // the request is not shown again automatically.
                                        toastor.showLongToast(context.getResources().getString(R.string.push_auth_disagree_fail_tip));
                                        clear(context, id);
                                    }
                                });
                            }
                        })
                        .setPositiveButton(context.getResources().getString(R.string.push_auth_agree_tip), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("AuthPushDialog", "允许");
                                hekrUserAction.agreeOAuth(authRequestBean.getRegisterId(), new ActionAdapter<String>() {
                                    @Override
                                    public void next(String s) {
                                        super.next(s);
                                        Log.i("AuthPushDialog", "允许成功");
                                        messageHandler(hekrUserAction, id);
                                        clear(context, id);
                                    }

                                    @Override
                                    public void error(Call call, Response response, Exception e, int errorCode) {
                                        super.error(call, response, e, errorCode);
                                        Log.i("AuthPushDialog", "允许失败");
                                        toastor.showLongToast(HekrCommandUtil.errorCode2Msg(context, errorCode));
                                        clear(context, id);
                                    }
                                });
                            }
                        }).create().show();
            }

            // A failed fetch only reaches the adapter's default handling: no dialog and no toast.
            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
            }
        });
    }

    /**
     * -1 means there is no notification to remove; any other id is passed to
     * GeTuiPushReceiver.clearNotify.
     */
    private void clear(Context context, int id) {
        if (id != -1) {
            GeTuiPushReceiver.clearNotify(context, id);
        }
    }
}
