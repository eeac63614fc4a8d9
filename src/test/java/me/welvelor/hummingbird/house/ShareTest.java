/*
 * Robolectric tests of sharing a device by QR code. The owner's detail screen draws a QR image,
 * shareQr reads it back into text with ZXing, and scan gives that text to the home screen's
 * MainFragment while a second account is signed in. Signed keeps one cloud for the class and
 * switches the phone's login between accounts, so the order matters: sign in the owner, share,
 * sign in the friend, then scan. Results are checked on the cloud's device records, on the latest
 * toast and on the owner's list of acceptors.
 */
package me.welvelor.hummingbird.house;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.welvelor.cloud.Devices;
import me.welvelor.cloud.Shares;
import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.AuthGrantDetailActivity;
import me.welvelor.hummingbird.activity.DeviceAttrActivity;
import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.fragment.MainFragment;

import static me.welvelor.hummingbird.TestCloud.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The cloud is started once for the class and kept in Signed.cloud, which every helper reads.
     * Tests share it and keep their data apart by using fresh accounts.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        Signed.cloud();
    }

    @Test
    public void aDeviceIsSharedByQrAcceptedSeenAndCancelled() throws Exception {
        String owner = Signed.signIn();
        String lamp = Signed.addSwitch(owner, "Lamp", null);
        String code = shareQr(owner, lamp);

        String friend = Signed.signIn();
        scan(code);
        // The friend's copy of the lamp appears on the cloud only after the scan is handled, so
        // this waits for it instead of checking once.
        until(() -> Devices.of(Signed.cloud).find(friend, lamp) != null);
        until(() -> RuntimeEnvironment.getApplication().getString(R.string.activity_after_scan_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Devices.of(Signed.cloud).find(friend, lamp).getString("bindKey")); // a received device

        // Signing back in as the owner also empties the phone's device and folder caches, so
        // screens read from the cloud.
        Signed.signIn(owner);
        // The event is posted as sticky before the screen is built, so a subscriber registered
        // during setup still receives the owner's lamp.
        EventBus.getDefault().postSticky(new DeviceEvent(bean(owner, lamp)));
        AuthGrantDetailActivity grants = Robolectric.buildActivity(AuthGrantDetailActivity.class).setup().get();
        RecyclerView acceptors = (RecyclerView) grants.findViewById(R.id.rv_acceptors);
        // Exactly one acceptor row is expected: the friend who scanned.
        until(() -> acceptors.getChildCount() == 1);
        String friendName = me.welvelor.cloud.Accounts.profile(friend).getString("username");
        View row = Signed.row(acceptors, R.id.tv_acceptor, friendName);
        row.findViewById(R.id.tv_deauth).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> Devices.of(Signed.cloud).find(friend, lamp) == null);
        until(() -> acceptors.getChildCount() == 0);
    }

    @Test
    public void anExpiredShareCodeIsRefused() throws Exception {
        String owner = Signed.signIn();
        String lamp = Signed.addSwitch(owner, "Lamp", null);
        String code = shareQr(owner, lamp);
        // Every code issued so far is expired on the cloud, so the scan below must be refused and
        // no device added.
        Shares.of(Signed.cloud).expireCodes();

        String friend = Signed.signIn();
        scan(code);
        until(() -> RuntimeEnvironment.getApplication().getString(R.string.activity_add_device_auth_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Devices.of(Signed.cloud).find(friend, lamp));
    }

    /** The owner shows the device's share QR from its details page; answers the text the QR holds. */
    private static String shareQr(String owner, String devTid) throws Exception {
        // Same sticky-event hand-off as the grants screen, posted before the detail activity is
        // built.
        EventBus.getDefault().postSticky(new DeviceEvent(bean(owner, devTid)));
        DeviceAttrActivity attr = Robolectric.buildActivity(DeviceAttrActivity.class).setup().get();
        attr.findViewById(R.id.rl_attr_auth_grant).performClick();
        // The dialog that until answers here is the share dialog opened by the auth-grant row.
        Dialog dialog = until(ShadowDialog::getLatestDialog);
        ImageView qr = (ImageView) dialog.findViewById(R.id.iv_qrcode);
        until(() -> qr.getVisibility() == View.VISIBLE);
        // The QR is read back from the pixels of the bitmap actually shown, not from the text that
        // was encoded.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE tells the ZXing reader that the image holds only the code and no
        // surrounding scene, which fits a rendered QR.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // Dismissed before returning, so the next screen starts without the share dialog open.
        dialog.dismiss();
        return text;
    }

    /** The signed-in user scans text with the home screen's scanner (its answer handed to the home tab). */
    private static void scan(String text) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The fragment may be attached after setup returns, so the fragment manager is searched
        // until a MainFragment shows up.
        Fragment main = until(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof MainFragment) {
                    return f;
                }
            }
            return null;
        });
        // The scan result goes straight to the fragment as an activity result, with the text under
        // the extra key result and -1 as Activity.RESULT_OK.
        main.onActivityResult(10002, -1, new Intent().putExtra("result", text));
    }

    private static CommonDeviceBean bean(String uid, String devTid) {
        // The cloud's record becomes the app's bean through a fastjson round trip; assertNotNull
        // catches parseObject giving no bean.
        CommonDeviceBean bean = JSON.parseObject(Devices.of(Signed.cloud).find(uid, devTid).toJSONString(), CommonDeviceBean.class);
        assertNotNull(bean);
        return bean;
    }
}
