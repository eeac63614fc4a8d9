/*
 * Shows a captcha dialog that must pass before a verification code is requested for the phone
 * number it is given. createDialog has to run first, since it sets every field the other methods
 * read. show then loads an image captcha tied to a fresh random id. The confirm button sends the
 * typed text and that id to checkCaptcha. A passing check yields a token that getVerifyCode uses
 * to request the code for the stored number, and the result reaches the registered
 * VerifyCodeListener. Usernames that Validator.isMobile rejects send no request and trigger no
 * callback.
 */
package me.welvelor.hummingbird.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.litesuits.common.assist.Toastor;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.util.ImgUtil;

import java.lang.reflect.Field;
import java.util.Random;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.util.Validator;

import okhttp3.Call;
import okhttp3.Response;

public class VerifyBindDialog {

    private HekrUserActions hekrUserAction;
    private EditText et_code;
    private ImageView iv_code;
    private AlertDialog vf_didlog;
    private Activity activity;
    /**
     * Id of the captcha image last requested. getRandomString sets it and verifyImg sends it with
     * the typed code, so the server checks the answer against that same image.
     */
    private String str_rid;
    //接收的用户名，这里是手机号
    private String username;
    /**
     * Stays null until setVerifyCodeSuccess is called; every use is null-checked, so without a
     * listener results are only toasted.
     */
    private VerifyCodeListener listener;
    private Toastor toastor;
    //验证码类型
    private int yz_type;
    private boolean isRegistered = false;

    public static final String USER_MESS = "user_mess";

    public VerifyBindDialog() {
    }

    public VerifyBindDialog(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    /**
     *
     * @param context 需为当前页面（防止出现一些ActivityNotFindException）
     * @param name 手机号
     * @param type 验证码类型（绑定、找回密码、注册等，验证码类型）
     */
    public AlertDialog createDialog(final Activity context, String name, int type) {
        // Calling this again replaces the dialog and views, and the earlier dialog keeps its own
        // listeners.
        hekrUserAction=HekrUserActions.getInstance(context);
        activity = context;
        username = name;
        yz_type = type;

        toastor = new Toastor(context);

        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_verynew, null);
        et_code = (EditText) view.findViewById(R.id.dialog_etcode);
        iv_code = (ImageView) view.findViewById(R.id.dialog_ivcode);

        iv_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                disPlay();
            }
        });

        // The positive button gets a null listener here; its real handler is attached in onShow
        // below.
        vf_didlog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(activity.getString(R.string.dialog_sure),null)
                .setNegativeButton(activity.getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the typed code on cancel; the dialog then closes as
                                // AlertDialog buttons do by default.
                                et_code.setText("");
                            }
                        }).create();

        vf_didlog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // getButton only returns the button once the dialog is shown, hence onShow.
                // Replacing the button's own click listener stops AlertDialog from dismissing on
                // click, so the dialog stays open for an empty or wrong code.
                vf_didlog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank or whitespace-only input only shows a toast and sends no request.
                        if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                            toastor.showSingletonToast(context.getString(R.string.dialog_empetycode));
                        }else{
                            verifyImg();
                        }
                    }
                });
            }
        });

        return vf_didlog;
    }

    public void hide(){
        // Hides without dismissing, so the same dialog object can be shown again by show.
        vf_didlog.hide();
    }

    public void show(){
        // Each show loads a new captcha and clears the old input before the dialog appears.
        disPlay();
        vf_didlog.show();

    }

    /**
     * 反射应用View的可见性
     *
     * @param enable 对话框的可见性，true：可见
     * @param dialog 反射的对话框
     */
    public void posiEnable(boolean enable, DialogInterface dialog) {
        try {
            // Looks up the private field "mShowing" on the dialog's direct superclass and sets it
            // to enable. Any reflection failure is printed and otherwise ignored.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 记录图片的id
     */
    private String getRandomString() {
        Random ran = new Random();
        StringBuffer sb = new StringBuffer();
        // Each piece is a non-negative int in base 36, one to six characters long, so three
        // 6-character pieces give 18 and the loop stops. Shorter pieces add more rounds, and
        // substring trims any overshoot to exactly 18.
        while (sb.length() < 18) {
            sb.append(Integer.toString(ran.nextInt()&0x7fffffff, 36));
        }
        str_rid = sb.substring(0, 18);
        return str_rid;
    }

    private void disPlay() {
        et_code.setText("");
        // Every call makes a new id, overwriting str_rid, so only the latest image can be
        // verified. On failure the old image stays, and nothing is done beyond the adapter's
        // default.
        hekrUserAction.getImgCaptcha(getRandomString(), new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                ImgUtil.showDisplay(activity, s, iv_code);

            }

            @Override
            public void error(Call call, Response response, Exception e, int error) {
                super.error(call, response, e, error);
            }
        });
    }

    private void verifyImg() {
        // The string returned by a passing check is handed on as the token. On failure an error
        // toast is shown and disPlay loads a new image under a new id.
        HekrUserActions.getInstance(activity).checkCaptcha(et_code.getText().toString().trim(), str_rid, new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                getVerifyCode(s);
            }

            @Override
            public void error(Call call, Response response, Exception e, int error) {
                super.error(call, response, e, error);
                toastor.showSingletonToast(activity.getString(R.string.dialog_errorcode));
                disPlay();
            }
        });
    }

    /**
     * 获取手机验证码
     */
    private void getVerifyCode(String token) {
        //判断用户名的类别
        if (Validator.isMobile(username)) {
            //手机
             HekrUserActions.getInstance(activity).getVerifyCode(username, yz_type, token, new ActionAdapter<String>() {
                 @Override
                 public void next(String s) {
                     super.next(s);
                     // On success the captcha token is given to the listener, not the server reply
                     // s, and the dialog is hidden.
                     toastor.showSingletonToast(activity.getString(R.string.success_send));
                     if(listener!= null) listener.getToken(token);
                     hide();
                 }

                 @Override
                 public void error(Call call, Response response, Exception e, int error) {
                     super.error(call, response, e, error);
                     // On failure the dialog stays open and only the numeric error code is passed
                     // on.
                     if(listener!= null) listener.getFail(error);
                 }
             });
        }
    }

    /**
     * getToken fires after the code request succeeds, and getFail fires with its error code when
     * it fails.
     */
    public interface VerifyCodeListener{
        void getToken(String token);
        void getFail(int error);
    }

    public void setVerifyCodeSuccess(VerifyCodeListener listener){
        this.listener=listener;
    }

}
