/*
 * Robolectric tests that walk between the device list, a device's details page and the share
 * screens, checking each step against the test cloud's records. Screens hand over by started
 * intents, which the tests read with getNextStartedActivity and build by hand. Results are fed
 * back with receiveResult. DeviceAttrActivity gets its device from a sticky DeviceEvent posted
 * just before it is built. Each share test signs in the user whose screen it drives after the
 * other users.
 */
package me.welvelor.hummingbird.house;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.OAuthRequestBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.welvelor.cloud.Devices;
import me.welvelor.cloud.Shares;
import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.AuthAcceptDetailActivity;
import me.welvelor.hummingbird.activity.DeviceAttrActivity;
import me.welvelor.hummingbird.activity.DevicesAdminActivity;

import static me.welvelor.hummingbird.TestCloud.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        Signed.cloud();
    }

    @Test
    public void theDeviceListOpensADevicesDetails() throws Exception {
        String uid = Signed.signIn();
        Signed.addSwitch(uid, "Lamp", null);
        DevicesAdminActivity admin = Robolectric.buildActivity(DevicesAdminActivity.class).setup().get();
        RecyclerView list = (RecyclerView) admin.findViewById(R.id.rv_devices);
        // The list fills asynchronously; exactly one row is expected because the user owns only
        // the Lamp.
        until(() -> list.getChildCount() == 1);
        Signed.row(list, R.id.tv_dev_name, "Lamp").performClick();
        Intent next = shadowOf(admin).getNextStartedActivity();
        // Building the details page from the started intent checks that the list passed the device
        // on with the name it shows.
        DeviceAttrActivity attr = Robolectric.buildActivity(DeviceAttrActivity.class, next).setup().get();
        assertEquals("Lamp", ((TextView) attr.findViewById(R.id.tv_dev_name)).getText().toString());
    }

    @Test
    public void aReceivedShareIsGivenBackFromItsDetailsWhichThenClose() throws Exception {
        String owner = Signed.signIn();
        String lamp = Signed.addSwitch(owner, "Lamp", null);
        String friend = Signed.signIn();
        Shares.of(Signed.cloud).grant(owner, lamp, friend);
        EventBus.getDefault().postSticky(new DeviceEvent(JSON.parseObject(Devices.of(Signed.cloud).find(friend, lamp).toJSONString(), CommonDeviceBean.class)));
        DeviceAttrActivity attr = Robolectric.buildActivity(DeviceAttrActivity.class).setup().get();
        // For a received share the auth row opens AuthAcceptDetailActivity; its intent is kept so
        // the result can be delivered back below.
        attr.findViewById(R.id.rl_attr_auth_manage).performClick();
        Intent next = shadowOf(attr).getNextStartedActivity();
        AuthAcceptDetailActivity accepted = Robolectric.buildActivity(AuthAcceptDetailActivity.class, next).setup().get();

        accepted.findViewById(R.id.tv_next).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The give-back is confirmed in a dialog, and the screen finishes only after the cloud has
        // dropped the share, so the friend then no longer finds the Lamp.
        until(accepted::isFinishing);
        assertNull(Devices.of(Signed.cloud).find(friend, lamp));
        // Results between hand-built activities are not delivered on their own, so the accept
        // screen's result code is passed in, and the details page must then close as well.
        shadowOf(attr).receiveResult(next, shadowOf(accepted).getResultCode(), null);
        assertEquals(true, attr.isFinishing());
    }

    @Test
    public void aShareRequestAgreedGivesTheDeviceOneRefusedDoesNot() throws Exception {
        String asks = Signed.signIn();
        String refused = Signed.signIn();
        String owner = Signed.signIn();
        String lamp = Signed.addSwitch(owner, "Lamp", null);
        Signed.cloud.messages.requestShare(owner, asks, "Asks", lamp, "Lamp");
        Signed.cloud.messages.requestShare(owner, refused, "Refused", lamp, "Lamp");
        EventBus.getDefault().postSticky(new DeviceEvent(JSON.parseObject(Devices.of(Signed.cloud).find(owner, lamp).toJSONString(), CommonDeviceBean.class)));
        Activity attr = Robolectric.buildActivity(DeviceAttrActivity.class).setup().get();

        // Opening the owner's details page brings up the pending share requests as dialogs, one at
        // a time; the test expects the one from Asks first.
        AlertDialog first = until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("User: Asks", ((TextView) first.findViewById(R.id.auth_user_name)).getText().toString());
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> Devices.of(Signed.cloud).find(asks, lamp) != null);
        // The next request's dialog appears only after the first is answered, so it is awaited as
        // any dialog other than first.
        AlertDialog second = until(() -> ShadowDialog.getLatestDialog() != first ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("User: Refused", ((TextView) second.findViewById(R.id.auth_user_name)).getText().toString());
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Seeded with one null element so the list is not empty until a real answer from the cloud
        // has replaced its contents.
        List<OAuthRequestBean> left = new ArrayList<>(Collections.singletonList(null));
        // The request list is fetched again on every poll, and the loop ends once the cloud
        // reports no pending request, which proves the refusal was sent.
        until(() -> {
            HekrUserActions.getInstance(attr).getOAuthInfoRequest(0, 1, "", new ActionAdapter<List<OAuthRequestBean>>() {
                @Override
                public void next(List<OAuthRequestBean> requests) {
                    left.clear();
                    left.addAll(requests);
                }
            });
            return left.isEmpty();
        });
        assertNull(Devices.of(Signed.cloud).find(refused, lamp));
        // Refusing the last request must not open another dialog, so the second dialog is still
        // the latest.
        assertEquals(second, ShadowDialog.getLatestDialog());
    }
}
