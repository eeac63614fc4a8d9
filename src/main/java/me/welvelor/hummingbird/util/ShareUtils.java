/*
 * Builds share requests for QQ, Qzone, WeChat and Weibo from one title, summary and target URL
 * fixed at construction. The constructor creates each platform client with app ids from HekrMOAuth
 * and registers the Weibo client, so an instance must be built before any share call. Most share
 * paths attach a PNG screenshot of the current activity window, which getWindowImg writes to one
 * fixed file on external storage that each capture overwrites. Weibo sharing branches on whether
 * the Weibo package is installed: it sends directly if so, otherwise it sends with auth details
 * and a stored token and saves any new token the callback returns.
 */
package me.welvelor.hummingbird.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.welvelor.hummingbird.R;
import me.welvelor.util.AccessTokenKeeper;
import me.welvelor.util.HekrMOAuth;

public class ShareUtils {

    private IWXAPI iwxapi;
    private IWeiboShareAPI mIWeiboShareAPI;

    private Activity mActivity;
    private Tencent mTencent;
    private String title;
    private String summary;
    private String target_url;
    private BaseMediaObject webpageObj;

    public ShareUtils(Activity activity, String title, String summary, String target_url) {
        mActivity = activity;
        this.title = title;
        this.summary = summary;
        this.target_url = target_url;
        mTencent = Tencent.createInstance(HekrMOAuth.getQqBean().getAppId(), activity);
        iwxapi = WXAPIFactory.createWXAPI(activity, HekrMOAuth.getWeiXinBean().getAppId());
        // The third argument is whether the Weibo package is installed at construction time,
        // checked through isDownloaderWb.
        mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, HekrMOAuth.getWeiBoBean().getAppKey(), isDownloaderWb(mActivity));
        mIWeiboShareAPI.registerApp();
    }

    /**
     * Each getWindowImg() call takes a new screenshot and overwrites the same file, so this method
     * captures the window once and reuses the result.
     */
    public void ShareQQ() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", target_url);
        File img = getWindowImg();
        // When the screenshot fails, the share goes out with no image key at all.
        if (img != null) {
            params.putString("imageUrl", img.getAbsolutePath());
            Log.e("ShareUtils", img.getAbsolutePath());
            Log.e("ShareUtils", String.valueOf(Uri.fromFile(img)));
        }
        // With a null listener, no result of the share reaches this class.
        mTencent.shareToQQ(mActivity, params, null);
    }

    public void shareToQzone() {
        final ArrayList<String> urls = new ArrayList<>();
        // Qzone reads the same "imageUrl" key, but as a list of paths. Here it holds a single
        // screenshot, or none when the screenshot fails.
        File img = getWindowImg();
        if (img != null) {
            urls.add(img.getAbsolutePath());
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", target_url);
        // The list is always put, so Qzone receives an empty list rather than a missing key when
        // the capture fails.
        params.putStringArrayList("imageUrl", urls);
        mTencent.shareToQzone(mActivity, params, null);
    }

    public void shareWx(boolean isfriend) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = target_url;

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = summary;

        //压缩图片
        File img = getWindowImg();
        if (img != null) {
            // The thumbnail is made from the saved screenshot with bounds 400 by 300; if the
            // capture fails, the message is sent with no thumbnail.
            Bitmap thumb = ImageUtil.extractThumbNail(img.getAbsolutePath(), 400, 300, true);
            msg.setThumbImage(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // True sends to a chat session, false posts to the timeline.
        req.scene = isfriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        iwxapi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // For type "wb" at time 12345 this gives "wb12345", and a null type gives "12345" alone;
        // two calls in the same millisecond with the same type return the same value.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void shareWb() {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        weiboMultiMessage.mediaObject = getWebpageObj();
        weiboMultiMessage.textObject = getTextObj();
        // The install check runs again here and at the send below, so it reflects the current
        // state rather than the state seen by the constructor.
        if (isDownloaderWb(mActivity)) {
            weiboMultiMessage.imageObject = getImageObj();
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = buildTransaction("wb");
        request.multiMessage = weiboMultiMessage;
        if (isDownloaderWb(mActivity)) {
            Log.i("ShareUtils", "mIWeiboShareAPI.sendRequest(mActivity,request);" + mIWeiboShareAPI.getWeiboAppSupportAPI());
            mIWeiboShareAPI.sendRequest(mActivity, request);
        } else {
            // Used only when the client is missing, so the request can go through the web flow
            // with this redirect address and scope list.
            AuthInfo authInfo = new AuthInfo(mActivity, HekrMOAuth.getWeiBoBean().getAppKey(), "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mActivity);
            // Stays empty when no token has been stored, which is what a first share without the
            // client sends.
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mIWeiboShareAPI.sendRequest(mActivity, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException arg0) {
                    Log.i("ShareUtils", arg0.getMessage());
                }

                @Override
                public void onComplete(Bundle bundle) {
                    // The token returned on success is stored, so a later call reads it through
                    // readAccessToken and sends it.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(mActivity, newToken);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Takes the drawing cache of the window's root view and writes it as a PNG file named
     * share.png at the top of external storage. It returns that file only when compress reports
     * success; it returns null when the cache is null, when opening or writing the stream throws,
     * or when compress returns false.
     */
    private File getWindowImg() {
        // 获取屏幕
        String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "share.png";
        File saveFile = new File(saveDir);
        View v = mActivity.getWindow().getDecorView().getRootView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap temBitmap = v.getDrawingCache();
        if (null == temBitmap) return null;
        FileOutputStream saveFileOutStr = null;
        try {
            // Opening the stream on the fixed path replaces whatever screenshot an earlier call
            // left there.
            saveFileOutStr = new FileOutputStream(saveDir);
            if (temBitmap.compress(Bitmap.CompressFormat.PNG, 100, saveFileOutStr)) {
                return saveFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including after the early return of the file.
            if (saveFileOutStr != null) {
                try {
                    saveFileOutStr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 判断微博客户端是否存在
     */
    public boolean isDownloaderWb(Context context) {
        return isInstallApp(context, "com.sina.weibo");
    }

    /**
     * 判断某个应用程序是否安装
     */
    public boolean isInstallApp(Context context, String uri) {
        boolean bRet = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves bRet false; flag 0 asks only for existence.
            context.getPackageManager().getPackageInfo(uri, 0);
            bRet = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return bRet;
    }

    /**
     * 调起淘宝搜索[商品]
     */
    public void openApp(String kwd, Activity activity) {
        // Returns null when the package is not installed, in which case nothing is started.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
        if (intent != null) {
            intent.putExtra("kwd", kwd);
            activity.startActivity(intent);
        }
    }

    public BaseMediaObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = summary;

        // 设置 Bitmap 类型的缩略图到网页对象里
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.appicon);
        if (isDownloaderWb(mActivity)) {
            mediaObject.setThumbImage(bitmap);
        }
        mediaObject.actionUrl = target_url;
        mediaObject.defaultText = "错诺流年";
        return mediaObject;
    }

    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // Joins both parts with one space, so "A" and "B" give "A B"; a null part appears as the
        // text null.
        textObject.text = title + " " + summary;
        return textObject;
    }

    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        File img = getWindowImg();
        // Returning null leaves the message's imageObject null, so the share carries no
        // screenshot.
        if (img == null) return null;
        imageObject.setImageObject(ImageUtil.extractThumbNail(img.getAbsolutePath(), 600, 400, true));

        return imageObject;
    }
}
