/*
 * Builds its form in code: for each device a label, a name field and a room row, plus one folder
 * field, kept in lists that share the device's index. Confirm runs a chain. save renames changed
 * devices one request at a time, then putInFolder sends one folder request covering all of them,
 * then a device refresh event is posted and done leaves. A failed request stops the chain with a
 * toast, and a later confirm restarts from the first device, skipping names already saved.
 */
package me.welvelor.hummingbird.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.bean.FolderRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.house.EditHouseActivity;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.http.BaseTitleYZWActivity;
import me.welvelor.hummingbird.util.HekrCommandUtil;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Lets the user name the given devices and put them into a folder (by its name). Opened after configuration (StartType.CONFIG: done goes
 * back to the home screen) or from a device's "more" menu (StartType.MORE: done closes). Only
 * names that changed are sent; an empty folder name leaves the folders as they are. A device's
 * room row opens EditHouseActivity's picking mode, which moves it into an existing room.
 */
public class AfterConfigEditActivity extends BaseTitleYZWActivity {
    private static final String EXTRA_TYPE = "start_type";
    private static final String EXTRA_DEVICES = "devices";

    public enum StartType {
        CONFIG, MORE
    }

    private StartType startType;
    /**
     * devices, nameViews, oldNames and roomViews are parallel: index i in each belongs to the same
     * device. oldNames starts as the shown names and takes each name once it is saved, so only
     * edits are sent.
     */
    private final List<CommonDeviceBean> devices = new ArrayList<>();
    private final List<EditText> nameViews = new ArrayList<>();
    private final List<String> oldNames = new ArrayList<>();
    private final List<TextView> roomViews = new ArrayList<>();
    private EditText folderView;

    public static void startMore(Context context, StartType type, List<CommonDeviceBean> devices) {
        Intent intent = new Intent(context, AfterConfigEditActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        // The list is copied into an ArrayList so it can travel as a Serializable extra, and null
        // becomes an empty list.
        intent.putExtra(EXTRA_DEVICES, devices == null ? new ArrayList<CommonDeviceBean>() : new ArrayList<>(devices));
        context.startActivity(intent);
    }

    @Override
    protected int setContentId() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(R.string.update_device_name);
        startType = (StartType) getIntent().getSerializableExtra(EXTRA_TYPE);
        // Without a type the screen acts as MORE and just closes when done.
        if (startType == null) {
            startType = StartType.MORE;
        }
        List<CommonDeviceBean> list = (List<CommonDeviceBean>) getIntent().getSerializableExtra(EXTRA_DEVICES);
        if (list != null) {
            devices.addAll(list);
        }

        // 16 dp in pixels, e.g. 32 at density 2.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        for (final CommonDeviceBean device : devices) {
            String cateName = HekrCommandUtil.getCateName(this, device);
            String name = HekrCommandUtil.getDeviceName(this, cateName, device);
            TextView label = new TextView(this);
            label.setText(cateName);
            EditText editText = new EditText(this);
            editText.setId(R.id.et_device_name);
            editText.setSingleLine(true);
            editText.setText(name);
            TextView room = new TextView(this);
            room.setId(R.id.tv_folder_name);
            // A folder id of "0" or an empty folder name is shown as the default folder.
            room.setText(getString(R.string.after_config_room, "0".equals(device.getFolderId()) || TextUtils.isEmpty(device.getFolderName())
                    ? getString(R.string.default_folder_name) : device.getFolderName()));
            room.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AfterConfigEditActivity.this, EditHouseActivity.class);
                    intent.putExtra(EditHouseActivity.BUNDLE_DEV, device);
                    // The row's index is the request code, which onActivityResult uses to find the
                    // row to relabel.
                    startActivityForResult(intent, roomViews.indexOf(v));
                }
            });
            layout.addView(label);
            layout.addView(editText);
            layout.addView(room);
            nameViews.add(editText);
            oldNames.add(name);
            roomViews.add(room);
        }
        folderView = new EditText(this);
        folderView.setId(R.id.et_folder);
        folderView.setSingleLine(true);
        folderView.setHint(R.string.after_config_folder_hint);
        layout.addView(folderView);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        ((ViewGroup) findViewById(R.id.fr_container)).addView(scrollView);

        setTv_nextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(0);
            }
        }, getString(R.string.dialog_sure));
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EditHouseActivity has moved the device and answers 153 with the room's name.
        if (resultCode == 153) {
            // Only the label changes; requestCode is the row index set in the click listener.
            roomViews.get(requestCode).setText(getString(R.string.after_config_room, data.getStringExtra("folder_name")));
        }
    }

    /**
     * Renames the devices one after another from index on, then leaves.
     */
    private void save(final int index) {
        if (index >= devices.size()) {
            putInFolder();
            return;
        }
        String name = getTxt(nameViews.get(index));
        // An empty name stops the chain and hides any progress an earlier rename showed; earlier
        // renames stay applied.
        if (TextUtils.isEmpty(name)) {
            dismissBaseProgress();
            showToaster(R.string.devices_name_null);
            return;
        }
        // Unchanged names need no request, so a retry skips devices already saved.
        if (TextUtils.equals(name, oldNames.get(index))) {
            save(index + 1);
            return;
        }
        showBaseProgress(false);
        CommonDeviceBean device = devices.get(index);
        hekrHttpActions.renameDevice(device, name, device.getDesc(), new ActionAdapter<Object>() {
            @Override
            public void next(Object o) {
                super.next(o);
                // Recording the saved name lets a retry after a later failure skip this device.
                oldNames.set(index, getTxt(nameViews.get(index)));
                save(index + 1);
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                // The chain stops here; devices after this one are not saved and the screen stays
                // open.
                super.error(call, response, e, errorCode);
                dismissBaseProgress();
                showToaster(R.string.fail_update);
            }
        });
    }

    /**
     * Puts the devices into the folder typed (if any), then leaves.
     */
    private void putInFolder() {
        String folder = getTxt(folderView);
        // This branch also ends a successful folder request, which clears the field and calls back
        // in, so the refresh and leaving happen in one place.
        if (TextUtils.isEmpty(folder) || devices.isEmpty()) {
            dismissBaseProgress();
            EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_DEVICE));
            done();
            return;
        }
        List<FolderRequest> requests = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            CommonDeviceBean d = devices.get(i);
            // oldNames now holds the names just saved, so the folder request carries the current
            // names.
            requests.add(new FolderRequest(d.getReallyDevTid(), d.getReallySubDevTid(), d.getReallyCtrlKey(), d.getLogo(), oldNames.get(i)));
        }
        showBaseProgress(false);
        hekrHttpActions.addFolder(folder, requests, new ActionAdapter<Object>() {
            @Override
            public void next(Object o) {
                super.next(o);
                // Clearing the field makes the recursive call take the finishing branch instead of
                // sending again.
                folderView.setText("");
                putInFolder();
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                // The folder name stays in the field, so confirming again retries; the renames are
                // then skipped as unchanged.
                dismissBaseProgress();
                showToaster(R.string.fail_update);
            }
        });
    }

    private void done() {
        if (startType == StartType.CONFIG) {
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP with SINGLE_TOP returns to a HomeActivity already in the task, closing the
            // screens above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }
}
