// Stand-in for android-update (ezy.boost.update; not served): only the members this app calls.
package ezy.boost.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

/**
 * Update check: the app's IUpdateParser supplies the UpdateInfo; when it names a newer version
 * than the installed one (and it is not an ignored version), a dialog offers it and "立即更新"
 * hands the download URL to the system (browser / download manager). This stand-in does not
 * download the check URL itself: the parser receives that URL as its source.
 */
public class UpdateManager {
    private static final String TAG = "ezy.update";
    private static boolean sDebuggable = false;
    private static String sUrl;
    private static String sChannel;

    public static void setDebuggable(boolean debuggable) {
        sDebuggable = debuggable;
    }

    public static void setUrl(String url, String channel) {
        sUrl = url;
        sChannel = channel;
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private final String mUrl;
        private boolean mWifiOnly;
        private boolean mManual;
        private IUpdateParser mParser;
        private OnFailureListener mOnFailureListener;

        Builder(Context context) {
            mContext = context;
            mUrl = sUrl == null ? null : (sChannel == null ? sUrl : sUrl + (sUrl.contains("?") ? "&" : "?") + "channel=" + sChannel);
        }

        public Builder setWifiOnly(boolean wifiOnly) {
            mWifiOnly = wifiOnly;
            return this;
        }

        public Builder setManual(boolean manual) {
            mManual = manual;
            return this;
        }

        /** No notification here: the download is handed to the system. */
        public Builder setNotifyId(int notifyId) {
            return this;
        }

        public Builder setParser(IUpdateParser parser) {
            mParser = parser;
            return this;
        }

        public Builder setOnFailureListener(OnFailureListener listener) {
            mOnFailureListener = listener;
            return this;
        }

        public void check() {
            if (mWifiOnly && !UpdateUtil.checkWifi(mContext)) {
                fail(new UpdateError(UpdateError.CHECK_NO_WIFI));
                return;
            }
            if (!mWifiOnly && !UpdateUtil.checkNetwork(mContext)) {
                fail(new UpdateError(UpdateError.CHECK_NO_NETWORK));
                return;
            }
            UpdateInfo info;
            try {
                // The parser runs on whatever thread called check(), so any work it does blocks
                // that thread; the library fetches and parses the update info on a background task
                // instead.
                info = mParser == null ? null : mParser.parse(mUrl);
            } catch (Exception e) {
                fail(new UpdateError(UpdateError.CHECK_PARSE, String.valueOf(e.getMessage())));
                return;
            }
            if (info == null) {
                fail(new UpdateError(UpdateError.CHECK_PARSE));
                return;
            }
            onInfo(info);
        }

        private void onInfo(final UpdateInfo info) {
            if (!info.hasUpdate || info.versionCode <= installedVersionCode()) {
                if (mManual) {
                    Toast.makeText(mContext, "已经是最新版了", Toast.LENGTH_SHORT).show();
                }
                fail(new UpdateError(UpdateError.UPDATE_NO_NEWER));
                return;
            }
            if (!mManual && info.isIgnorable && UpdateUtil.isIgnore(mContext, info.md5)) {
                fail(new UpdateError(UpdateError.UPDATE_IGNORED));
                return;
            }
            // Silent updates here still open an activity for the URL; the library downloads them
            // in the background without showing a dialog.
            if (info.isSilent) {
                download(info);
                return;
            }
            if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
                fail(new UpdateError(UpdateError.CHECK_NO_ACTIVITY));
                return;
            }
            String message = "最新版本：" + info.versionName + "\n新版本大小：" + formatSize(info.size)
                    + "\n\n更新内容\n" + (info.updateContent == null ? "" : info.updateContent);
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
                    .setTitle("应用更新")
                    .setMessage(message)
                    .setCancelable(!info.isForce)
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            download(info);
                        }
                    });
            if (!info.isForce) {
                dialog.setNegativeButton("以后再说", null);
                if (info.isIgnorable) {
                    dialog.setNeutralButton("忽略该版", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            UpdateUtil.setIgnore(mContext, info.md5);
                        }
                    });
                }
            }
            dialog.show();
        }

        private void download(UpdateInfo info) {
            if (info.url == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                mContext.startActivity(intent);
            } catch (RuntimeException e) {
                Log.e(TAG, "no app can download " + info.url, e);
            }
        }

        private int installedVersionCode() {
            try {
                PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                return pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }

        private void fail(UpdateError error) {
            if (sDebuggable) {
                Log.d(TAG, "check ended: " + error);
            }
            if (mOnFailureListener != null) {
                mOnFailureListener.onFailure(error);
            }
        }

        private static String formatSize(long size) {
            if (size <= 0) {
                return "未知";
            }
            if (size < 1024 * 1024) {
                return String.format(java.util.Locale.US, "%.1fK", size / 1024f);
            }
            return String.format(java.util.Locale.US, "%.1fM", size / 1024f / 1024f);
        }
    }
}
