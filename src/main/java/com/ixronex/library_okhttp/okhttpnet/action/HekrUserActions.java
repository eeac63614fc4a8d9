/*
 * Wraps the account web API for an Android app. Each public method builds a JSON body or a query
 * map, sends it through BaseHttpUtils tagged with the instance's weakTag, and reports to the
 * caller's adapter through next, nextExtra or error. Sign-in methods write both tokens to SpCache
 * before calling next, and getProfile caches the profile JSON there; getUserId and getUserCache
 * read them back with no network call. URLs are a base address joined to a path by uaa or user,
 * and query drops null or empty values before HekrCommandUtil builds the URL. Login, codes,
 * registration, password reset and third-party sign-in use SimpleStringCallback or
 * BaseJsonSimpleCallback, while the rest use BaseJsonTokenCallback or BaseStringTokenCallBack.
 */
package com.ixronex.library_okhttp.okhttpnet.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionBaseListener;
import com.ixronex.library_okhttp.okhttpnet.bean.CheckCaptchaBean;
import com.ixronex.library_okhttp.okhttpnet.bean.CheckFirmwareUpdateBean;
import com.ixronex.library_okhttp.okhttpnet.bean.CheckVerifyBean;
import com.ixronex.library_okhttp.okhttpnet.bean.DevFirmwareOTARawRuleVObean;
import com.ixronex.library_okhttp.okhttpnet.bean.FileBean;
import com.ixronex.library_okhttp.okhttpnet.bean.IsSetSafe;
import com.ixronex.library_okhttp.okhttpnet.bean.JWTBean;
import com.ixronex.library_okhttp.okhttpnet.bean.MOAUTHJWTBean;
import com.ixronex.library_okhttp.okhttpnet.bean.MOAuthBean;
import com.ixronex.library_okhttp.okhttpnet.bean.NewsBean;
import com.ixronex.library_okhttp.okhttpnet.bean.OAuthBean;
import com.ixronex.library_okhttp.okhttpnet.bean.OAuthListBean;
import com.ixronex.library_okhttp.okhttpnet.bean.OAuthMutliBean;
import com.ixronex.library_okhttp.okhttpnet.bean.OAuthRequestBean;
import com.ixronex.library_okhttp.okhttpnet.bean.PingCodeBean;
import com.ixronex.library_okhttp.okhttpnet.bean.ProfileBean;
import com.ixronex.library_okhttp.okhttpnet.bean.ReverseAuthBean;
import com.ixronex.library_okhttp.okhttpnet.bean.UidBean;
import com.ixronex.library_okhttp.okhttpnet.bean.UserFileBean;
import com.ixronex.library_okhttp.okhttpnet.bean.WeatherAirBean;
import com.ixronex.library_okhttp.okhttpnet.callback.BaseJsonSimpleCallback;
import com.ixronex.library_okhttp.okhttpnet.callback.BaseJsonTokenCallback;
import com.ixronex.library_okhttp.okhttpnet.callback.BaseStringCallBack;
import com.ixronex.library_okhttp.okhttpnet.callback.BaseStringTokenCallBack;
import com.ixronex.library_okhttp.okhttpnet.util.BaseHttpUtils;
import com.ixronex.library_okhttp.okhttpnet.util.ConstantsUtil;
import com.ixronex.library_okhttp.okhttpnet.util.HekrCodeUtil;
import com.ixronex.library_okhttp.okhttpnet.util.HekrCommandUtil;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;
import com.ixronex.library_okhttp.okhttpnet.util.UserAgentUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * description: 用户相关请求封装 (sign-in, registration, verification codes, profile, third-party
 * accounts, sharing, files, push binding). The signed-in user's tokens and last profile are kept in
 * SpCache ("JWT_TOKEN", "REFRESH_TOKEN", "HEKR_USER_PROFILE"); the user id is read from the access
 * token's payload ("uid", else "sub").
 */
public class HekrUserActions extends BaseAction {

    /**
     * Key of the access token. Every reader here, including getUserId, treats an empty value as
     * signed out.
     */
    private static final String KEY_JWT_TOKEN = "JWT_TOKEN";
    /**
     * Key of the refresh token. saveToken stores "" here when an answer carries none, so
     * refreshToken then sends an empty refresh_token.
     */
    private static final String KEY_REFRESH_TOKEN = "REFRESH_TOKEN";
    /**
     * Key of the profile JSON that getProfile writes and getUserCache parses back; userLogout
     * blanks it.
     */
    private static final String KEY_PROFILE = "HEKR_USER_PROFILE";
    /**
     * Sent as clientType by login, refreshToken, OAuthLogin and createUserAndBind.
     */
    private static final String CLIENT_TYPE = "ANDROID";
    /**
     * Third-party account types by their code: 1 QQ, 2 WECHAT, 3 SINA, 4 TWITTER, 5 FACEBOOK, 6 GOOGLE.
     */
    private static final String[] OAUTH_TYPES = {"QQ", "WECHAT", "SINA", "TWITTER", "FACEBOOK", "GOOGLE"};
    /**
     * Push channels by the type PushTagUtil passes: 0 个推, 1 Xiaomi, 2 Huawei.
     */
    private static final String[] PUSH_PLATFORMS = {"GETUI", "XIAOMI", "HUAWEI"};

    /**
     * Lazily created shared instance. Its weakTag stays null, so cancleTagNet called on it does
     * nothing.
     */
    private static HekrUserActions instance;
    /**
     * Weak, so a context held here can still be collected. Every request of this instance is
     * tagged with it, so cancleTagNet cancels this instance's requests only.
     */
    private WeakReference<Context> weakTag;

    /**
     * Single shared instance with no request tag; a non-null context gets an instance of its own
     * tagged with it.
     */
    public static HekrUserActions getInstance(Context context) {
        // Double-checked creation. The unlocked test skips the lock once the instance exists, and
        // the second test under the class lock keeps two racing threads from both constructing it.
        if (instance == null) {
            synchronized (HekrUserActions.class) {
                if (instance == null) {
                    instance = new HekrUserActions();
                }
            }
        }
        // The shared instance is still created above, even on this path. A context yields a new
        // object on every call and is never cached, so two calls with the same context give two
        // instances with different tags.
        if (context != null) {
            HekrUserActions tagged = new HekrUserActions();
            // The tag is this WeakReference object itself, and cancelTag later matches that same
            // object, not the context it points to.
            tagged.weakTag = new WeakReference<>(context);
            return tagged;
        }
        return instance;
    }

    /**
     * 重置PID: the app id sent with account requests.
     */
    public static void resetPid(String newPid) {
        // pid is the inherited static field read when each request body or query is built, so only
        // requests started after this call carry the new value.
        pid = newPid;
    }

    public void cancleTagNet() {
        // The shared instance has no tag, so this is a no-op there.
        if (weakTag != null) {
            OkGo.getInstance().cancelTag(weakTag);
        }
    }

    // ------------------------------------------------------------------ session

    public String getJWT_TOKEN() {
        // Read from SpCache on each call rather than from a field, so tokens saved through any
        // instance are seen by all of them.
        return SpCache.getString(KEY_JWT_TOKEN, "");
    }

    /**
     * The signed-in user's id from the access token, "" when signed out.
     */
    public String getUserId() {
        // Works purely locally: the signature and expiry are not checked, and only the middle
        // segment is decoded.
        String jwt = getJWT_TOKEN();
        if (TextUtils.isEmpty(jwt)) {
            return "";
        }
        // Splits on a literal dot (the regex escape is needed). A token "h.p.s" gives parts[1] =
        // "p", the payload; fewer than two segments means there is no payload.
        String[] parts = jwt.split("\\.");
        if (parts.length < 2) {
            return "";
        }
        try {
            // Decodes the URL-safe Base64 alphabet of JWT segments, which uses '-' and '_' in
            // place of '+' and '/'.
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                    Charset.forName("UTF-8"));
            JSONObject claims = JSON.parseObject(payload);
            String uid = claims.getString("uid");
            // Prefers uid. When uid is absent or empty it falls back to sub, and when both are
            // missing it returns "" rather than null.
            return TextUtils.isEmpty(uid) ? (claims.getString("sub") == null ? "" : claims.getString("sub")) : uid;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The profile from the last getProfile; an empty profile if none was loaded.
     */
    public ProfileBean getUserCache() {
        // The "" default means nothing is cached, either since install or since userLogout.
        String json = SpCache.getString(KEY_PROFILE, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // A null parse result falls through to the empty profile, the same as a parse
                // exception does.
                ProfileBean profileBean = JSON.parseObject(json, ProfileBean.class);
                if (profileBean != null) {
                    return profileBean;
                }
            } catch (Exception ignored) {
                // unreadable cache: treated as empty
            }
        }
        // Callers always get a non-null profile. It is a fresh object each call, so editing it
        // never changes the cached JSON.
        return new ProfileBean();
    }

    /**
     * Forgets the tokens and the cached profile (local only).
     */
    public void userLogout() {
        // Blanks the keys instead of removing them, which every reader treats as absent. Requests
        // already in flight are not cancelled.
        SpCache.putString(KEY_JWT_TOKEN, "");
        SpCache.putString(KEY_REFRESH_TOKEN, "");
        SpCache.putString(KEY_PROFILE, "");
    }

    private static void saveToken(JWTBean jwtBean) {
        // The access token is stored as given; each caller checks that it is non-empty before
        // calling here.
        SpCache.putString(KEY_JWT_TOKEN, jwtBean.getAccess_token());
        // A null refresh token is stored as "" so that later reads never see null.
        SpCache.putString(KEY_REFRESH_TOKEN, jwtBean.getRefresh_token() == null ? "" : jwtBean.getRefresh_token());
    }

    /**
     * 登录
     */
    public void login(String userName, String password, final ActionAdapter<JWTBean> actionAdapter) {
        JSONObject body = new JSONObject();
        body.put("pid", pid);
        body.put("clientType", CLIENT_TYPE);
        body.put("username", userName);
        body.put("password", password);
        // The credentials go in the JSON body posted to the uaa base.
        BaseHttpUtils.postData(weakTag, uaa("login")).upJson(body.toJSONString())
                .execute(new BaseJsonSimpleCallback<JWTBean>(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(JWTBean jwtBean, Call call, Response response) {
                        // A 2xx answer without an access token is reported through error, so the
                        // listener never receives a token-less bean on this path.
                        if (jwtBean == null || TextUtils.isEmpty(jwtBean.getAccess_token())) {
                            emptyAnswer(actionAdapter, call, response);
                            return;
                        }
                        // Tokens are saved before next, so a listener that calls getUserId or
                        // starts a token request right away already sees the new session.
                        saveToken(jwtBean);
                        actionAdapter.next(jwtBean);
                    }
                });
    }

    /**
     * Exchanges the refresh token for new tokens. A failure goes to the listener as it is: no
     * second refresh is tried from here.
     */
    public void refreshToken(final ActionAdapter<JWTBean> actionAdapter) {
        JSONObject body = new JSONObject();
        body.put("pid", pid);
        body.put("clientType", CLIENT_TYPE);
        // Sends "" when nothing is stored, for example after userLogout or when the last sign-in
        // answer had no refresh token.
        body.put("refresh_token", SpCache.getString(KEY_REFRESH_TOKEN, ""));
        BaseHttpUtils.postData(weakTag, uaa("token/refresh")).upJson(body.toJSONString())
                .execute(new BaseJsonSimpleCallback<JWTBean>(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(JWTBean jwtBean, Call call, Response response) {
                        if (jwtBean == null || TextUtils.isEmpty(jwtBean.getAccess_token())) {
                            emptyAnswer(actionAdapter, call, response);
                            return;
                        }
                        // Both tokens are replaced on success, so the old refresh token is not
                        // sent again.
                        saveToken(jwtBean);
                        actionAdapter.next(jwtBean);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Every failure is routed to onTryError, with the code that HekrCodeUtil
                        // derives from the response and the exception.
                        onTryError(call, response, e, HekrCodeUtil.getErrorCode(response, e));
                    }
                });
    }

    // ------------------------------------------------------------------ codes and captcha

    /**
     * 获取短信验证码
     *
     * @param type 1 register / bind, 2 reset password, 3 change phone number
     * @param token captcha token from checkCaptcha
     */
    public void getVerifyCode(String phoneNumber, int type, String token, final ActionAdapter<String> actionAdapter) {
        // Because query drops a null or empty token, the parameter is simply left out of the URL
        // when no captcha token is passed.
        Map<String, Object> query = query("phoneNumber", phoneNumber, "pid", pid, "type", verifyCodeType(type), "token", token);
        // A GET request with all parameters in the URL. The raw answer string goes to next
        // unparsed.
        BaseHttpUtils.getData(weakTag, HekrCommandUtil.getUrl(uaa("sms/getVerifyCode"), query))
                .execute(new SimpleStringCallback(actionAdapter) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        actionAdapter.next(s);
                    }
                });
    }

    /**
     * Maps the documented type codes to the server's names. Any other number, for example 0, 1 or
     * 7, falls through to "register".
     */
    private static String verifyCodeType(int type) {
        switch (type) {
            case 2:
                return "resetPassword";
            case 3:
                return "changePhone";
            default:
                return "register";
        }
    }

    /**
     * 校验短信验证码; the answer's token is what registerByPhone / changePhoneNumber need.
     */
    public void checkVerifyCode(String phoneNumber, String code, final ActionAdapter<CheckVerifyBean> actionAdapter) {
        Map<String, Object> query = query("phoneNumber", phoneNumber, "code", code);
        // A GET request with the phone number and code in the query. The answer is parsed as a
        // CheckVerifyBean.
        BaseHttpUtils.getData(weakTag, HekrCommandUtil.getUrl(uaa("sms/checkVerifyCode"), query))
                .execute(new BaseJsonSimpleCallback<CheckVerifyBean>(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(CheckVerifyBean checkVerifyBean, Call call, Response response) {
                        // A null answer becomes an error instead of a null result.
                        if (checkVerifyBean == null) {
                            emptyAnswer(actionAdapter, call, response);
                            return;
                        }
                        actionAdapter.next(checkVerifyBean);
                    }
                });
    }

    /**
     * Hands over the URL of the captcha image for this random id (nothing is requested here: the
     * image loader fetches it).
     */
    public void getImgCaptcha(String rid, ActionAdapter<String> actionAdapter) {
        // next and then after(null) both run synchronously on the calling thread before this
        // method returns. A null or empty rid is left out of the URL.
        actionAdapter.next(HekrCommandUtil.getUrl(uaa("images/getImgCaptcha"), query("rid", rid)));
        actionAdapter.after(null);
    }

    /**
     * 校验图形验证码; next gets the captcha token.
     */
    public void checkCaptcha(String code, String rid, final ActionAdapter<String> actionAdapter) {
        JSONObject body = new JSONObject();
        body.put("rid", rid);
        body.put("code", code);
        BaseHttpUtils.postData(weakTag, uaa("images/checkCaptcha")).upJson(body.toJSONString())
                .execute(new BaseJsonSimpleCallback<CheckCaptchaBean>(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(CheckCaptchaBean captchaBean, Call call, Response response) {
                        // Only the token string reaches next, not the bean. A missing or empty
                        // token counts as an empty answer.
                        if (captchaBean == null || TextUtils.isEmpty(captchaBean.getCaptchaToken())) {
                            emptyAnswer(actionAdapter, call, response);
                            return;
                        }
                        actionAdapter.next(captchaBean.getCaptchaToken());
                    }
                });
    }

    // ------------------------------------------------------------------ registration and passwords

    /**
     * 手机注册
     *
     * @param token token from checkVerifyCode
     */
    public void registerByPhone(String phoneNumber, String password, String token, final ActionAdapter<UidBean> actionAdapter) {
        JSONObject body = new JSONObject();
        body.put("pid", pid);
        body.put("phoneNumber", phoneNumber);
        body.put("password", password);
        body.put("token", token);
        // The account type travels as a query parameter ("phone" or "email"), while the account
        // fields go in the body.
        register("phone", body, actionAdapter);
    }

    /**
     * 邮箱注册: the account works once the address is verified.
     */
    public void registerByEmail(String email, String password, final ActionAdapter<UidBean> actionAdapter) {
        JSONObject body = new JSONObject();
        body.put("pid", pid);
        body.put("email", email);
        body.put("password", password);
        register("email", body, actionAdapter);
    }

    private void register(String type, JSONObject body, final ActionAdapter<UidBean> actionAdapter) {
        // Shared by both register methods, so both handle the answer the same way.
        BaseHttpUtils.postData(weakTag, HekrCommandUtil.getUrl(uaa("register"), query("type", type)))
                .upJson(body.toJSONString())
                .execute(new BaseJsonSimpleCallback<UidBean>(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(UidBean uidBean, Call call, Response response) {
                        // Unlike login, a null answer is not an error here: the listener gets an
                        // empty UidBean.
                        actionAdapter.next(uidBean == null ? new UidBean() : uidBean);
                    }
                });
    }

    /**
     * 重新发送注册验证邮件
     */
    public void reSendVerifiedEmail(String email, final ActionAdapter<String> actionAdapter) {
        // The email and pid go in the query. Either one is left out if it is null or empty.
        BaseHttpUtils.getData(weakTag, HekrCommandUtil.getUrl(uaa("resendVerifiedEmail"), query("email", email, "pid", pid)))
                .execute(new SimpleStringCallback(actionAdapter) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        actionAdapter.next(s);
                    }
                });
    }

    /**
     * 发送重置密码邮件
     */
    public void sendResetPwdEmail(String email, final ActionAdapter<? super String> actionAdapter) {
        // The wildcard adapter type lets an adapter of String or of any supertype receive the
        // answer string.
        BaseHttpUtils.getData(weakTag, HekrCommandUtil.getUrl(uaa("sendResetPasswordEmail"), query("email", email, "pid", pid)))
                .execute(new SimpleStringCallback(actionAdapter) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        actionAdapter.next(s);
                    }
                });
    }

    /**
     * 通过手机验证码重置密码
     */
    public void resetPwd(String phoneNumber, String verifyCode, String password, final ActionAdapter<? super String> actionAdapter) {
        JSONObject body = new JSONObject();
        body.put("pid", pid);
        body.put("phoneNumber", phoneNumber);
        body.put("verifyCode", verifyCode);
        body.put("password", password);
        // Posts to the same resetPassword endpoint as resetPwdBySecurity. The two are told apart
        // by the query value "phone" here and "security" there.
        BaseHttpUtils.postData(weakTag, HekrCommandUtil.getUrl(uaa("resetPassword"), query("type", "phone")))
                .upJson(body.toJSONString())
                .execute(new SimpleStringCallback(actionAdapter) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        actionAdapter.next(s);
                    }
                });
    }

    /**
     * 通过密保重置密码
     *
     * @param token token from the security-question check
     */
    public void resetPwdBySecurity(String token, String password, final ActionAdapter<String> actionAdapter) {
        JSONObject body = new JSONObject();
        body.put("pid", pid);
        body.put("token", token);
        body.put("password", password);
        // Sends type "security"; the body carries the security-check token instead of a phone
        // number and code.
        BaseHttpUtils.postData(weakTag, HekrCommandUtil.getUrl(uaa("resetPassword"), query("type", "security")))
                .upJson(body.toJSONString())
                .execute(new SimpleStringCallback(actionAdapter) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        actionAdapter.next(s);
                    }
                });
    }

    /**
     * 修改密码 (signed in)
     */
    public void changePassword(String newPassword, String oldPassword, final ActionAdapter<String> actionAdapter) {
        // Note the parameter order: the new password comes first and the old one second. Both go
        // in the body with pid.
        JSONObject body = new JSONObject();
        body.put("pid", pid);
        body.put("newPassword", newPassword);
        body.put("oldPassword", oldPassword);
        // Sent through postWithToken, so the answer string goes to next unparsed.
        postWithToken(uaa("changePassword"), body.toJSONString(), actionAdapter);
    }

    /**
     * 更换手机号
     *
     * @param token token from checking the old number's code
     */
    public void changePhoneNumber(String token, String verifyCode, String phoneNumber, final ActionAdapter<String> actionAdapter) {
        JSONObject body = new JSONObject();
        body.put("pid", pid);
        body.put("token", token);
        body.put("verifyCode", verifyCode);
        body.put("phoneNumber", phoneNumber);
        postWithToken(uaa("changePhoneNumber"), body.toJSONString(), actionAdapter);
    }

    /**
     * 是否设置了密保
     */
    public void isSecurityAccount(String phoneNumber, final ActionAdapter<IsSetSafe> actionAdapter) {
        BaseHttpUtils.getData(weakTag, HekrCommandUtil.getUrl(uaa("isSecurityAccount"), query("phoneNumber", phoneNumber, "pid", pid)))
                .execute(new BaseJsonSimpleCallback<IsSetSafe>(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(IsSetSafe isSetSafe, Call call, Response response) {
                        // A null answer yields a default IsSetSafe instead of an error.
                        actionAdapter.next(isSetSafe == null ? new IsSetSafe() : isSetSafe);
                    }
                });
    }

    // ------------------------------------------------------------------ third-party accounts

    public void OAuthLogin(int type, String certificate, final ActionAdapter<MOAUTHJWTBean> actionAdapter) {
        // Defaults isLogin to true, so tokens from an already linked account become the stored
        // session.
        OAuthLogin(type, certificate, true, actionAdapter);
    }

    /**
     * 第三方登录. An account already linked answers with tokens (kept as the session when isLogin);
     * one not yet linked answers with a bindToken (MOAuth part of the result).
     */
    public void OAuthLogin(int type, String certificate, final boolean isLogin, final ActionAdapter<MOAUTHJWTBean> actionAdapter) {
        // The numeric type is mapped to its name by oauthType. The certificate is left out of the
        // URL when it is null or empty.
        Map<String, Object> query = query("type", oauthType(type), "pid", pid, "clientType", CLIENT_TYPE, "certificate", certificate);
        BaseHttpUtils.getData(weakTag, HekrCommandUtil.getUrl(uaa("MOAuth"), query))
                .execute(new SimpleStringCallback(actionAdapter) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        JSONObject answer;
                        try {
                            // Parsed by hand rather than by a typed callback, because the answer
                            // comes in one of two shapes.
                            answer = JSON.parseObject(s);
                        } catch (Exception e) {
                            // An answer body that is not JSON is reported with code 0.
                            actionAdapter.error(call, response, e, 0);
                            return;
                        }
                        if (answer == null) {
                            emptyAnswer(actionAdapter, call, response);
                        } else if (answer.containsKey("bindToken")) {
                            actionAdapter.next(new MOAUTHJWTBean(answer.toJavaObject(MOAuthBean.class)));
                        } else {
                            JWTBean jwtBean = answer.toJavaObject(JWTBean.class);
                            // Tokens are saved only when isLogin is set and an access token is
                            // present. With isLogin false, the tokens still reach the listener but
                            // the stored session is untouched.
                            if (isLogin && !TextUtils.isEmpty(jwtBean.getAccess_token())) {
                                saveToken(jwtBean);
                            }
                            // A JWT-shaped answer without an access token still reaches next,
                            // wrapped, rather than going to error.
                            actionAdapter.next(new MOAUTHJWTBean(jwtBean));
                        }
                    }
                });
    }

    /**
     * 绑定第三方账号 to the signed-in account.
     */
    public void bindOAuth(String bindToken, final ActionAdapter<String> actionAdapter) {
        // The body carries only the bindToken, taken from the MOAuth part of an OAuthLogin answer.
        JSONObject body = new JSONObject();
        body.put("bindToken", bindToken);
        postWithToken(uaa("account/bind"), body.toJSONString(), actionAdapter);
    }

    /**
     * 解绑第三方账号
     *
     * @param type 1 QQ, 2 WECHAT, 3 SINA, 4 TWITTER, 5 FACEBOOK, 6 GOOGLE
     */
    public void unbindOAuth(int type, final ActionAdapter<String> actionAdapter) {
        // A DELETE on the same path that bindOAuth posts to, with the account type name in the
        // query.
        BaseHttpUtils.deleteData(weakTag, HekrCommandUtil.getUrl(uaa("account/bind"), query("type", oauthType(type))))
                .execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        actionAdapter.next(s);
                    }
                });
    }

    /**
     * Creates a new account for a third-party sign-in that has none and signs in with it.
     */
    public void createUserAndBind(int type, String bindToken, final ActionAdapter<String> actionAdapter) {
        JSONObject body = new JSONObject();
        body.put("pid", pid);
        body.put("clientType", CLIENT_TYPE);
        body.put("type", oauthType(type));
        body.put("bindToken", bindToken);
        BaseHttpUtils.postData(weakTag, uaa("MOAuth/createUserAndBind")).upJson(body.toJSONString())
                .execute(new SimpleStringCallback(actionAdapter) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        JWTBean jwtBean;
                        try {
                            // Parsed by hand because next receives the raw string, while the
                            // tokens inside it are still needed for saveToken.
                            jwtBean = JSON.parseObject(s, JWTBean.class);
                        } catch (Exception e) {
                            actionAdapter.error(call, response, e, 0);
                            return;
                        }
                        if (jwtBean == null || TextUtils.isEmpty(jwtBean.getAccess_token())) {
                            emptyAnswer(actionAdapter, call, response);
                            return;
                        }
                        // The session is stored before next, and the listener gets the raw answer
                        // string, not the bean.
                        saveToken(jwtBean);
                        actionAdapter.next(s);
                    }
                });
    }

    /**
     * Gives an account made by third-party sign-in a phone number and password.
     */
    public void accountUpgrade(String phoneNumber, String password, String verifyCode, String token, final ActionAdapter<String> actionAdapter) {
        JSONObject body = new JSONObject();
        body.put("pid", pid);
        body.put("phoneNumber", phoneNumber);
        body.put("password", password);
        body.put("verifyCode", verifyCode);
        body.put("token", token);
        // The phone number, password, code and token all go in one body posted with postWithToken.
        postWithToken(uaa("user/accountUpgrade"), body.toJSONString(), actionAdapter);
    }

    /**
     * Gives an account made by third-party sign-in an email and password.
     */
    public void accountUpgradeByEmail(String email, String password, final ActionAdapter<String> actionAdapter) {
        JSONObject body = new JSONObject();
        body.put("pid", pid);
        body.put("email", email);
        body.put("password", password);
        postWithToken(uaa("user/emailAccountUpgrade"), body.toJSONString(), actionAdapter);
    }

    private static String oauthType(int type) {
        // Codes 1 to 6 index OAUTH_TYPES from zero, so 2 gives OAUTH_TYPES[1] = "WECHAT".
        // Out-of-range codes such as 0 or 7 are sent as their decimal text, "0" or "7".
        return type >= 1 && type <= OAUTH_TYPES.length ? OAUTH_TYPES[type - 1] : String.valueOf(type);
    }

    // ------------------------------------------------------------------ profile

    /**
     * 获取用户信息; the answer also becomes getUserCache().
     */
    public void getProfile(final ActionAdapter<ProfileBean> actionAdapter) {
        // A GET request on the user base with no parameters.
        BaseHttpUtils.getData(weakTag, user("user/profile"))
                .execute(new BaseJsonTokenCallback<ProfileBean>(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(ProfileBean profileBean, Call call, Response response) {
                        if (profileBean == null) {
                            emptyAnswer(actionAdapter, call, response);
                            return;
                        }
                        // The bean is cached as fastjson text before next, so getUserCache called
                        // inside the listener already returns it.
                        SpCache.putString(KEY_PROFILE, JSON.toJSONString(profileBean));
                        actionAdapter.next(profileBean);
                    }
                });
    }

    /**
     * 修改用户信息: only the fields present in profile change.
     */
    public void setProfile(JSONObject profile, final ActionAdapter<String> actionAdapter) {
        // A PUT request. profile must be non-null, because toJSONString is called on it before
        // sending. The cache is not updated here; only the next getProfile refreshes what
        // getUserCache returns.
        BaseHttpUtils.putData(weakTag, user("user/profile")).upJson(profile.toJSONString())
                .execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        actionAdapter.next(s);
                    }
                });
    }

    // ------------------------------------------------------------------ sharing (authorization)

    /**
     * Accepts a share offered by QR code (the "rauth" token in it).
     */
    public void registerAuth(String reverseTemplateId, final ActionAdapter<String> actionAdapter) {
        JSONObject body = new JSONObject();
        body.put("reverseTemplateId", reverseTemplateId);
        // The id goes in the body, and the raw answer string goes to next.
        postWithToken(user("authorization/reverse/register"), body.toJSONString(), actionAdapter);
    }

    /**
     * Pending requests of other users to use the signed-in user's devices.
     *
     * @param devTid only requests for this device; empty for all
     */
    public void getOAuthInfoRequest(int page, int size, String devTid, final ActionAdapter<List<OAuthRequestBean>> actionAdapter) {
        // page and size are always kept by query, even when 0, because "0" is not empty. devTid is
        // left out when it is empty, which asks for all devices.
        Map<String, Object> query = query("page", page, "size", size, "devTid", devTid);
        BaseHttpUtils.getData(weakTag, HekrCommandUtil.getUrl(user("authorization/reverse"), query))
                .execute(new BaseJsonTokenCallback<List<OAuthRequestBean>>(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(List<OAuthRequestBean> list, Call call, Response response) {
                        // The list is passed on as is and may be null; no empty-answer check is
                        // made here.
                        actionAdapter.next(list);
                    }
                });
    }

    /**
     * 同意授权请求
     */
    public void agreeOAuth(String registerId, final ActionAdapter<String> actionAdapter) {
        // A POST with an empty JSON object as the body; the request id travels in the query.
        BaseHttpUtils.postData(weakTag, HekrCommandUtil.getUrl(user("authorization/reverse"), query("reverseRegisterId", registerId)))
                .upJson("{}")
                .execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        actionAdapter.next(s);
                    }
                });
    }

    /**
     * 拒绝授权请求
     */
    public void refuseOAuth(String registerId, final ActionAdapter<String> actionAdapter) {
        // A DELETE on the same path and query that agreeOAuth posts to.
        BaseHttpUtils.deleteData(weakTag, HekrCommandUtil.getUrl(user("authorization/reverse"), query("reverseRegisterId", registerId)))
                .execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        actionAdapter.next(s);
                    }
                });
    }

    /**
     * The users a device is shared with.
     */
    public void getOAuthList(String grantor, String ctrlKey, String devTid, final ActionAdapter<List<OAuthListBean>> actionAdapter) {
        // Any of grantor, ctrlKey or devTid that is null or empty is left out of the query.
        Map<String, Object> query = query("grantor", grantor, "ctrlKey", ctrlKey, "devTid", devTid);
        BaseHttpUtils.getData(weakTag, HekrCommandUtil.getUrl(user("authorization"), query))
                .execute(new BaseJsonTokenCallback<List<OAuthListBean>>(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(List<OAuthListBean> list, Call call, Response response) {
                        actionAdapter.next(list);
                    }
                });
    }

    /**
     * 生成分享一个设备的二维码 token
     */
    public void oAuthCreateCode(OAuthBean oAuthBean, final ActionAdapter<ReverseAuthBean> actionAdapter) {
        // Both overloads serialize their bean with fastjson and post it to the same endpoint
        // through createReverseAuth.
        createReverseAuth(JSON.toJSONString(oAuthBean), actionAdapter);
    }

    /**
     * 生成分享多个设备的二维码 token
     */
    public void oAuthCreateCode(OAuthMutliBean oAuthMutliBean, final ActionAdapter<ReverseAuthBean> actionAdapter) {
        createReverseAuth(JSON.toJSONString(oAuthMutliBean), actionAdapter);
    }

    private void createReverseAuth(String json, final ActionAdapter<ReverseAuthBean> actionAdapter) {
        BaseHttpUtils.postData(weakTag, user("authorization/reverse/authUrl")).upJson(json)
                .execute(new BaseJsonTokenCallback<ReverseAuthBean>(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(ReverseAuthBean reverseAuthBean, Call call, Response response) {
                        // A null answer becomes an error instead of a null ReverseAuthBean.
                        if (reverseAuthBean == null) {
                            emptyAnswer(actionAdapter, call, response);
                            return;
                        }
                        actionAdapter.next(reverseAuthBean);
                    }
                });
    }

    // ------------------------------------------------------------------ push

    /**
     * Links a push id to the signed-in user.
     *
     * @param type 0 个推, 1 Xiaomi, 2 Huawei
     */
    public void pushTagBind(String clientId, int type, final ActionAdapter<String> actionAdapter) {
        JSONObject body = new JSONObject();
        body.put("clientId", clientId);
        // The type indexes PUSH_PLATFORMS from zero, so 1 gives "XIAOMI". Out-of-range values such
        // as -1 or 3 are sent as "-1" or "3".
        body.put("pushPlatform", type >= 0 && type < PUSH_PLATFORMS.length ? PUSH_PLATFORMS[type] : String.valueOf(type));
        postWithToken(user("user/pushTagBind"), body.toJSONString(), actionAdapter);
    }

    public void unPushTagBind(String clientId, final ActionAdapter<String> actionAdapter) {
        JSONObject body = new JSONObject();
        body.put("clientId", clientId);
        // Only clientId is sent; unlike pushTagBind, no platform is named.
        postWithToken(user("user/unbindPushAlias"), body.toJSONString(), actionAdapter);
    }

    // ------------------------------------------------------------------ files and feedback

    /**
     * 上传文件 (multipart, part "file").
     */
    public void uploadFile(String path, final ActionAdapter<FileBean> actionAdapter) throws FileNotFoundException {
        File file = new File(path);
        // A missing path or a directory fails here, synchronously, before any request is made and
        // before the adapter is called.
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        // A single multipart form part named "file" that carries the file's own name, with its
        // content type taken from the extension.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mimeType(file.getName())), file))
                .build();
        BaseHttpUtils.postData(weakTag, user("user/file")).upRequestBody(body)
                .execute(new BaseJsonTokenCallback<FileBean>(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(FileBean fileBean, Call call, Response response) {
                        if (fileBean == null) {
                            emptyAnswer(actionAdapter, call, response);
                            return;
                        }
                        actionAdapter.next(fileBean);
                    }
                });
    }

    private static String mimeType(String name) {
        // Lowercasing with Locale.US keeps the test independent of the device locale, so
        // "PHOTO.JPEG" becomes "photo.jpeg" and maps to image/jpeg. An unlisted extension such as
        // ".gif" gets application/octet-stream.
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /**
     * @param fileName only files of this name; empty for all
     */
    public void getUserFiles(String fileName, int page, int size, final ActionAdapter<UserFileBean> actionAdapter) {
        // A null or empty fileName is left out, which lists all files; page and size are always
        // kept.
        Map<String, Object> query = query("fileName", fileName, "page", page, "size", size);
        BaseHttpUtils.getData(weakTag, HekrCommandUtil.getUrl(user("user/file"), query))
                .execute(new BaseJsonTokenCallback<UserFileBean>(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(UserFileBean userFileBean, Call call, Response response) {
                        if (userFileBean == null) {
                            emptyAnswer(actionAdapter, call, response);
                            return;
                        }
                        actionAdapter.next(userFileBean);
                    }
                });
    }

    public void deleteUserFile(String fileName, final ActionAdapter<String> actionAdapter) {
        // A DELETE with fileName in the query. A null or empty name leaves the parameter out
        // entirely.
        BaseHttpUtils.deleteData(weakTag, HekrCommandUtil.getUrl(user("user/file"), query("fileName", fileName)))
                .execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        actionAdapter.next(s);
                    }
                });
    }

    /**
     * 意见反馈
     *
     * @param images uploaded image URLs joined with commas, or null
     */
    public void feedback(String content, String images, final ActionAdapter<String> actionAdapter) {
        JSONObject body = new JSONObject();
        body.put("content", content);
        // Null images are sent as "", so the key is always present in the body.
        body.put("images", images == null ? "" : images);
        postWithToken(user("feedback"), body.toJSONString(), actionAdapter);
    }

    // ------------------------------------------------------------------ devices and folders

    /**
     * 删除全部自定义文件夹
     */
    public void deleteFolder(final ActionAdapter<String> actionAdapter) {
        // A DELETE on the folder path with no parameters.
        BaseHttpUtils.deleteData(weakTag, user("folder"))
                .execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        actionAdapter.next(s);
                    }
                });
    }

    /**
     * 检查固件更新: next with the newer firmware, or nextExtra when the device is up to date.
     */
    public void checkFirmwareUpdate(String devTid, String productPublicKey, String binType, String binVersion,
                                    final ActionExtraAdapter<DevFirmwareOTARawRuleVObean> actionAdapter) {
        JSONObject device = new JSONObject();
        device.put("devTid", devTid);
        device.put("productPublicKey", productPublicKey);
        device.put("type", binType);
        device.put("binVer", binVersion);
        // The device is sent as a one-element array, which is why the answer is read as a list.
        JSONArray body = new JSONArray();
        body.add(device);
        BaseHttpUtils.postData(weakTag, user("external/device/fw/ota/check")).upJson(body.toJSONString())
                .execute(new BaseJsonTokenCallback<List<CheckFirmwareUpdateBean>>(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(List<CheckFirmwareUpdateBean> list, Call call, Response response) {
                        // The first entry flagged as an update with a non-null rule wins. A null
                        // list, an empty list or no qualifying entry all end in nextExtra, so each
                        // successful answer calls exactly one of next or nextExtra.
                        if (list != null) {
                            for (CheckFirmwareUpdateBean bean : list) {
                                if (bean != null && bean.isUpdate() && bean.getDevFirmwareOTARawRuleVO() != null) {
                                    actionAdapter.next(bean.getDevFirmwareOTARawRuleVO());
                                    return;
                                }
                            }
                        }
                        actionAdapter.nextExtra();
                    }
                });
    }

    /**
     * PIN code for provisioning a device on the given Wi-Fi; next gets the code.
     */
    public void getPinCode(String ssid, final ActionAdapter<String> actionAdapter) {
        // The ssid is left out of the query when it is null or empty.
        BaseHttpUtils.getData(weakTag, HekrCommandUtil.getUrl(user("getPINCode"), query("ssid", ssid)))
                .execute(new BaseJsonTokenCallback<PingCodeBean>(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(PingCodeBean pingCodeBean, Call call, Response response) {
                        // Only the PIN string reaches next. A missing or empty PIN counts as an
                        // empty answer.
                        if (pingCodeBean == null || TextUtils.isEmpty(pingCodeBean.getPINCode())) {
                            emptyAnswer(actionAdapter, call, response);
                            return;
                        }
                        actionAdapter.next(pingCodeBean.getPINCode());
                    }
                });
    }

    // ------------------------------------------------------------------ news and weather

    /**
     * 资讯 of this app (pid), one page.
     */
    public void getNewsByPid(int page, int size, final ActionAdapter<NewsBean> actionAdapter) {
        // pid, page and size go in the query; page 0 is kept.
        Map<String, Object> query = query("pid", pid, "page", page, "size", size);
        BaseHttpUtils.getData(weakTag, HekrCommandUtil.getUrl(user("news"), query))
                .execute(new BaseJsonTokenCallback<NewsBean>(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(NewsBean newsBean, Call call, Response response) {
                        if (newsBean == null) {
                            emptyAnswer(actionAdapter, call, response);
                            return;
                        }
                        actionAdapter.next(newsBean);
                    }
                });
    }

    /**
     * Current weather and air quality.
     *
     * @param location city name or "lat:lng"
     * @param uid      the weather service's key
     */
    public void getNewWeather(String location, String uid, final ActionAdapter<WeatherAirBean> actionAdapter) {
        // The language comes from the device's default locale at call time, converted by
        // HekrCodeUtil, so a locale change affects later calls only.
        Map<String, Object> query = query("location", location, "uid", uid,
                "language", HekrCodeUtil.toBcp47Language(Locale.getDefault()));
        BaseHttpUtils.getData(weakTag, HekrCommandUtil.getUrl(user("weather/now"), query))
                .execute(new BaseJsonTokenCallback<WeatherAirBean>(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(WeatherAirBean weatherAirBean, Call call, Response response) {
                        if (weatherAirBean == null) {
                            emptyAnswer(actionAdapter, call, response);
                            return;
                        }
                        actionAdapter.next(weatherAirBean);
                    }
                });
    }

    // ------------------------------------------------------------------ helpers

    private static String uaa(String path) {
        // Plain concatenation: no slash is added or removed, so the path must suit however
        // BASE_UAA_URL ends.
        return ConstantsUtil.UrlUtil.BASE_UAA_URL + path;
    }

    private static String user(String path) {
        // The same plain concatenation, using the user base.
        return ConstantsUtil.UrlUtil.BASE_USER_URL + path;
    }

    /**
     * Query parameters from name/value pairs; null and empty values are left out.
     */
    private static Map<String, Object> query(Object... pairs) {
        // A LinkedHashMap keeps the pairs in the order given, which is the order they appear in
        // the URL.
        Map<String, Object> map = new LinkedHashMap<>();
        // Walks the pairs two at a time. The i + 1 < length test skips an unpaired last element,
        // so query("a", 1, "b") gives {a=1}.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            // String.valueOf lets numbers through: 0 becomes "0", which is not empty, so it is
            // kept, while null and "" are dropped. A repeated name overwrites the earlier value
            // but stays in the earlier position.
            if (value != null && !TextUtils.isEmpty(String.valueOf(value))) {
                map.put(String.valueOf(pairs[i]), value);
            }
        }
        return map;
    }

    private void postWithToken(String url, String json, final ActionAdapter<String> actionAdapter) {
        // Shared by every POST whose answer is passed through as a plain string via the token
        // string callback.
        BaseHttpUtils.postData(weakTag, url).upJson(json)
                .execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        actionAdapter.next(s);
                    }
                });
    }

    /**
     * A 2xx answer without the data the caller needs.
     */
    private static void emptyAnswer(ActionBaseListener<?> listener, Call call, Response response) {
        // Reports code 0 with a new IllegalStateException that names the URL taken from the
        // response's request.
        listener.error(call, response, new IllegalStateException("empty answer from " + response.request().url()), 0);
    }

    /**
     * String answers of requests made without a token.
     */
    private abstract class SimpleStringCallback extends BaseStringCallBack {

        /**
         * Passes the enclosing instance's weakTag, so these requests are tagged like the rest and
         * cancelled by the same cancleTagNet.
         */
        SimpleStringCallback(ActionBaseListener actionBaseListener) {
            super(weakTag, actionBaseListener);
        }

        @Override
        public void onBefore(BaseRequest request) {
            // The JSON accept and content-type headers, the language and the user agent are all
            // added before the base class's onBefore runs.
            request.headers("Accept", "application/json");
            request.headers("Content-Type", "application/json");
            request.headers("Accept-Language", HekrCodeUtil.toBcp47Language(Locale.getDefault()));
            request.headers("User-Agent", UserAgentUtil.getUserAgent());
            super.onBefore(request);
        }
    }
}
