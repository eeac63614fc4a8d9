package me.welvelor.hummingbird.house;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.realm.Realm;
import me.welvelor.cloud.Accounts;
import me.welvelor.cloud.CloudStandIn;
import me.welvelor.cloud.Devices;
import me.welvelor.hummingbird.TestCloud;
import me.welvelor.hummingbird.db.HekrCommonDeviceCache;
import me.welvelor.hummingbird.db.HekrFolderCache;
import me.welvelor.hummingbird.db.HekrNewDeviceCache;

/** Users signed in on the cloud stand-in with switches of their own, and looking into lists. */
final class Signed {
    static CloudStandIn cloud;

    static CloudStandIn cloud() throws Exception {
        return cloud = TestCloud.start();
    }

    /** A new account, signed in on the phone with no cached devices or folders; answers its uid. */
    static String signIn() {
        String uid = Accounts.addUser("u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com", "secret1");
        return signIn(uid);
    }

    static String signIn(String uid) {
        TestCloud.storeLogin(cloud, uid);
        Realm.getDefaultInstance().executeTransaction(r -> {
            r.where(HekrCommonDeviceCache.class).findAll().deleteAllFromRealm();
            r.where(HekrNewDeviceCache.class).findAll().deleteAllFromRealm();
            r.where(HekrFolderCache.class).findAll().deleteAllFromRealm();
        });
        return uid;
    }

    /** Gives uid a switch named name, in the folder folderName (null: none); answers its devTid. */
    static String addSwitch(String uid, String name, String folderName) {
        return Devices.of(cloud).addDevice(uid, JSON.parseObject("{mid:'demoSwitch',productPublicKey:'ppk-switch',workModeType:'JSON_CTRL',"
                + "devType:'INDEPENDENT',binType:'A',binVersion:'1.0.0',quickOperationConfigList:[{cmdId:1,functionType:'SHOW_CONTROL',param:'sw',value:'OFF',"
                + "contents:[{ctrlType:'ON',value:1},{ctrlType:'OFF',value:0}]}]}").fluentPut("deviceName", name).fluentPut("folderName", folderName));
    }

    /** The texts of the view with id in each shown row of list. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The shown row of list whose view with id shows text. */
    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list, id));
    }

    /** Presses the index-th item of the row's open-able right swipe menu. */
    static void menu(View row, int index) {
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(index).performClick();
    }
}
