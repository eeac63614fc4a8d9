/*
 * Robolectric tests for folders (rooms) and the devices in them. They drive the home screen's
 * rooms tab, EditHouseActivity, AddHouseActivity and AfterConfigEditActivity, and check every
 * outcome in the test cloud's device and folder records. Each test signs in a fresh user and adds
 * switches with a folder name, or with null to leave the device ungrouped. open() builds the next
 * screen either from the intent the shadow recorded or from an empty intent, which opens a screen
 * afresh. The helpers read tab titles, folder names from edit rows, and "device in folder" pairs
 * from rendered rows.
 */
package me.welvelor.hummingbird.house;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.welvelor.cloud.Devices;
import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.TestCloud;
import me.welvelor.hummingbird.activity.AfterConfigEditActivity;
import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.activity.house.AddHouseActivity;
import me.welvelor.hummingbird.activity.house.EditHouseActivity;
import me.welvelor.hummingbird.ui.HekrEditView;

import static me.welvelor.hummingbird.TestCloud.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HouseTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        Signed.cloud();
    }

    private String uid;

    @Before
    public void signIn() {
        uid = Signed.signIn();
    }

    @Test
    public void foldersAreMadeRenamedAndDeleted() throws Exception {
        Signed.addSwitch(uid, "Lamp", "Study");
        Signed.addSwitch(uid, "Fan", null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.item_house).performClick();
        // The rooms tab is inflated after the click, so its TabLayout is polled for; the two tabs
        // are Study and the ungrouped devices' tab, which comes last.
        TabLayout tabs = until(() -> (TabLayout) home.findViewById(R.id.tab));
        until(() -> tabs.getTabCount() == 2);
        assertEquals("[Study, 未分组]", tabTitles(tabs).toString());

        home.findViewById(R.id.img_left).performClick();
        EditHouseActivity edit = open(EditHouseActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView folders = (RecyclerView) edit.findViewById(R.id.recyclerView_house);
        until(() -> names(folders).size() == 1); // the ungrouped devices' folder is no folder to edit

        edit.findViewById(R.id.btn_add_house).performClick();
        // The add screen lists the user's devices; the ticked Fan moves into the new folder when
        // the top-right button saves it.
        AddHouseActivity add = open(AddHouseActivity.class, shadowOf(edit).getNextStartedActivity());
        RecyclerView devices = (RecyclerView) add.findViewById(R.id.recyclerView_devices);
        until(() -> Signed.texts(devices, R.id.tv_dev_name).contains("Fan"));
        Signed.row(devices, R.id.tv_dev_name, "Fan").performClick();
        ((EditText) add.findViewById(R.id.et_house_name)).setText("Bedroom");
        add.findViewById(R.id.iv_right).performClick();
        until(add::isFinishing);
        assertEquals("Bedroom", folderOf("Fan"));

        // An empty Intent opens the add screen afresh, and a folder with no devices is created.
        add = open(AddHouseActivity.class, new Intent());
        ((EditText) add.findViewById(R.id.et_house_name)).setText("Guest room");
        add.findViewById(R.id.iv_right).performClick();
        until(add::isFinishing);

        edit = open(EditHouseActivity.class, new Intent());
        RecyclerView list = (RecyclerView) edit.findViewById(R.id.recyclerView_house);
        until(() -> names(list).size() == 3);
        assertEquals("[Bedroom, Guest room, Study]", names(list).toString()); // new ones first until sorted
        // Index 2 is Study, the last of the three rows; the rename sends whatever text is in that
        // row's edit field.
        View study = list.getChildAt(2);
        ((HekrEditView) study.findViewById(R.id.et_folder_name)).getEditText().setText("Office");
        study.findViewById(R.id.img_rename).performClick();
        until(() -> "Office".equals(folderOf("Lamp")));

        Signed.menu(list.getChildAt(2), 0); // a folder with devices stays
        assertEquals("该房间有设备存在，无法删除", ShadowToast.getTextOfLatestToast());
        // Row 1 is the empty Guest room, which the first swipe-menu item deletes.
        Signed.menu(list.getChildAt(1), 0);
        until(() -> names(list).size() == 2);
        assertEquals("[Bedroom, Office]", names(list).toString());
        // The cloud keeps its own folder order, unlike the screen, which lists new folders first.
        assertEquals("[Office, Bedroom]", cloudFolders().toString());
    }

    @Test
    public void anEmptyFolderNameIsRefusedByTheScreen() throws Exception {
        Signed.addSwitch(uid, "Lamp", "Study");
        AddHouseActivity add = open(AddHouseActivity.class, new Intent());
        ((EditText) add.findViewById(R.id.et_house_name)).setText("  ");
        add.findViewById(R.id.iv_right).performClick();
        // A name made only of spaces counts as empty, and it is refused at once with a toast.
        assertEquals("房间名称不能为空", ShadowToast.getTextOfLatestToast());

        EditHouseActivity edit = open(EditHouseActivity.class, new Intent());
        RecyclerView list = (RecyclerView) edit.findViewById(R.id.recyclerView_house);
        until(() -> names(list).size() == 1);
        ((HekrEditView) list.getChildAt(0).findViewById(R.id.et_folder_name)).getEditText().setText("");
        list.getChildAt(0).findViewById(R.id.img_rename).performClick();
        assertEquals("房间名称不能为空", ShadowToast.getTextOfLatestToast());
        // The short sleep gives any rename request time to reach the cloud, so the check that
        // Study kept its name would catch one.
        Thread.sleep(100);
        assertEquals("[Study]", cloudFolders().toString());
    }

    @Test
    public void aFolderRowsSwipeMenuDeletesTheDevice() throws Exception {
        String lamp = Signed.addSwitch(uid, "Lamp", "Study");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.item_house).performClick();
        RecyclerView rows = until(() -> (RecyclerView) home.findViewById(R.id.recyclerView_devices));
        until(() -> rows.getChildCount() == 1);
        Signed.menu(rows.getChildAt(0), 2); // more, share, unbind
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> Devices.of(Signed.cloud).find(uid, lamp) == null);
        // The cloud removal and the row's removal are awaited separately, because the adapter
        // changes only after the cloud answers.
        until(() -> rows.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aDeviceIsMovedIntoAnExistingRoomThenANewOneAndTheRoomsTabShowsIt() throws Exception {
        Signed.addSwitch(uid, "Lamp", "Study");
        Signed.addSwitch(uid, "Fan", "Hall");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.item_house).performClick();
        RecyclerView rows = until(() -> (RecyclerView) home.findViewById(R.id.recyclerView_devices));
        until(() -> rows.getChildCount() == 1);
        Signed.menu(rows.getChildAt(0), 0); // the Lamp's "更多"
        AfterConfigEditActivity more = open(AfterConfigEditActivity.class, shadowOf(home).getNextStartedActivity());
        more.findViewById(R.id.tv_folder_name).performClick(); // the Lamp's room: pick one
        // The room picker is EditHouseActivity; its intent is kept so the pick can be handed back
        // to the more screen.
        Intent picking = shadowOf(more).getNextStartedActivity();
        EditHouseActivity pick = open(EditHouseActivity.class, picking);
        RecyclerView rooms = (RecyclerView) pick.findViewById(R.id.recyclerView_house);
        until(() -> names(rooms).contains("Hall"));
        // Tapping a row picks that room and finishes the picker; the row is found by the index of
        // its name in names().
        rooms.getChildAt(names(rooms).indexOf("Hall")).performClick();
        until(pick::isFinishing);
        // Results between hand-built activities are not delivered on their own, so the picker's
        // result code and intent are passed to the more screen by hand.
        shadowOf(more).receiveResult(picking, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        more.findViewById(R.id.tv_next).performClick();
        // shown() walks the whole home window, so the pair is found on whichever page the rooms
        // tab has rendered.
        until(() -> shown(home.getWindow().getDecorView()).contains("Lamp in Hall"));

        // Reopening with the same intent edits the Lamp again; typing a folder name here makes a
        // room that did not exist before.
        more = open(AfterConfigEditActivity.class, more.getIntent()); // then into a new room
        ((EditText) more.findViewById(R.id.et_folder)).setText("Bedroom");
        more.findViewById(R.id.tv_next).performClick();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab);
        until(() -> tabTitles(tabs).contains("Bedroom"));
    }

    @Test
    public void aDeviceAddedIntoANewRoomBeforeTheRoomsTabWasOpenedShowsThereBesideEveryOtherRoom() throws Exception {
        String lamp = Signed.addSwitch(uid, "Lamp", null);
        Signed.addSwitch(uid, "Fan", "Hall");
        Signed.addSwitch(uid, "Heater", null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CommonDeviceBean bean = JSON.parseObject(Devices.of(Signed.cloud).find(uid, lamp).toJSONString(), CommonDeviceBean.class);
        // startMore starts the screen as it is started after configuring a device, carrying the
        // Lamp's bean; the started intent is then built like the others.
        AfterConfigEditActivity.startMore(home, AfterConfigEditActivity.StartType.CONFIG, Collections.singletonList(bean));
        AfterConfigEditActivity added = open(AfterConfigEditActivity.class, shadowOf(home).getNextStartedActivity());
        ((EditText) added.findViewById(R.id.et_folder)).setText("Bedroom");
        added.findViewById(R.id.tv_next).performClick();
        until(added::isFinishing);
        TestCloud.settle(); // the rooms tab of an earlier test's home screen may reload on the screen's closing
        home.findViewById(R.id.item_house).performClick();
        TabLayout tabs = until(() -> (TabLayout) home.findViewById(R.id.tab));
        until(() -> tabs.getTabCount() == 3);
        // Hall comes before the new Bedroom, and the ungrouped tab, which still holds Heater,
        // stays last.
        assertEquals("[Hall, Bedroom, 未分组]", tabTitles(tabs).toString());
        until(() -> shown(home.getWindow().getDecorView()).contains("Lamp in Bedroom"));
    }

    /**
     * Points the intent at type before building, so both recorded intents and empty ones open the
     * intended screen; setup() takes it through create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type)).setup().get();
        return activity;
    }

    private static List<String> tabTitles(TabLayout tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a tab with no title into "null" instead of throwing.
            out.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return out;
    }

    /** "device in folder" for each device row the rooms tab's pages show. */
    private static List<String> shown(View view) {
        List<String> out = new ArrayList<>();
        View name = view.findViewById(R.id.tv_name);
        // A view counts as a device row only if it is a ViewGroup that directly contains tv_name
        // and also contains a tv_folder_name; it yields, for example, "Lamp in Hall", and the
        // recursion below then adds any rows inside it in child order.
        if (view instanceof ViewGroup && name != null && name.getParent() == view && view.findViewById(R.id.tv_folder_name) != null) {
            out.add(((TextView) name).getText() + " in " + ((TextView) view.findViewById(R.id.tv_folder_name)).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(shown(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only rows the RecyclerView has laid out are read, in screen order, from each row's
        // HekrEditView.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((HekrEditView) list.getChildAt(i).findViewById(R.id.et_folder_name)).getText());
        }
        return out;
    }

    /**
     * Returns the folder of the first device with that name, or null when no device has that name.
     */
    private String folderOf(String device) {
        for (com.alibaba.fastjson.JSONObject d : Devices.of(Signed.cloud).all(uid)) {
            if (device.equals(d.getString("deviceName"))) {
                return d.getString("folderName");
            }
        }
        return null;
    }

    /** The user's folder names as the cloud answers them (user/folder/device). */
    private List<String> cloudFolders() {
        List<String> out = new ArrayList<>();
        // The folder list goes through a JSON round trip so each item can be read as a JSONObject,
        // whatever type folderList returns.
        for (Object f : JSON.parseArray(JSON.toJSONString(Devices.of(Signed.cloud).folderList(uid)))) {
            out.add(((com.alibaba.fastjson.JSONObject) f).getString("folderName"));
        }
        return out;
    }
}
