/*
 * Shows a fixed five-row message menu and opens the matching list screen when a row is tapped.
 * initSaveBundle builds the adapter from getData, which also fills desc, and only afterwards
 * registers the click handler, so desc is ready before translate reads it. Rows 0 to 2 open a
 * detail list and rows 3 and 4 open a log list. Each one opens by hiding this fragment and adding
 * the target to the activity's frame_layout container, so Back brings the menu back.
 */
package me.welvelor.hummingbird.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.news.SceneLinkLogFragment;

/**
 * @Description 消息列表页面
 */
public class MessageListFragment extends com.ixronex.library_base.ui.BaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "MessageListFragment";

    @BindView(R.id.message_list_view)
    ListView listView;

    private FragmentManager fm;
    /**
     * Row captions in display order; getData fills them and translate reuses them as back-stack
     * entry names.
     */
    private String[] desc;

    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_message_list;
    }

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        // SimpleAdapter copies each map's "icon" value into left_image and its "desc" value into
        // message_list_item_text; an Integer bound to an ImageView is taken as a drawable resource
        // id.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), getData(), R.layout.activity_message_list_item,
                new String[]{"icon", "desc"}, new int[]{R.id.left_image, R.id.message_list_item_text});

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        fm = getActivity().getSupportFragmentManager();
    }

    private ArrayList<Map<String, Object>> getData() {
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        // icon and desc are parallel arrays indexed by row; the loop runs over desc.length, so
        // icon needs at least as many entries as desc.
        int icon[] = new int[]{R.drawable.ic_system_push_icon, R.drawable.ic_auth_notify_icon, R.drawable.ic_device_notify_icon, R.mipmap.ic_scene_log_icon,
                R.drawable.ic_link_message_tip};
        desc = new String[]{getString(R.string.messageList_sysHint), getString(R.string.messageList_authHistoryHint), getString(R.string.messageList_deviceAlertHint),
                getString(R.string.messageList_sceneHistoryHint), getString(R.string.messageList_linkHistoryHint)};
        Map<String, Object> map;
        for (int i = 0; i < desc.length; i++) {
            map = new HashMap<>();
            map.put("icon", icon[i]);
            map.put("desc", desc[i]);
            list.add(map);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        translate(position);
    }

    private void translate(int position) {
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        // Positions 3 and 4 map to log types 0 and 1, so position 4 gives type 1; positions 0 to 2
        // pass unchanged as the detail-list type.
        if (position > 2) {//跳转到日志列表
            bundle.putInt("type", position - 3);
            SceneLinkLogFragment sceneLinkLogFragment = (SceneLinkLogFragment) newInstance(SceneLinkLogFragment.class, bundle);

            // newInstance comes from the base class; when it returns null the transaction is never
            // committed and the tap has no effect.
            if (sceneLinkLogFragment != null) {
                // If the fragment is already attached, only visibility is switched and no new
                // back-stack entry is pushed.
                if (!sceneLinkLogFragment.isAdded()) {
                    // hide keeps this fragment in the manager, and the back-stack entry lets Back
                    // undo the add and show the menu again.
                    ft.hide(this).add(R.id.frame_layout, sceneLinkLogFragment).addToBackStack(desc[position]).commit();
                } else {
                    ft.hide(this).show(sceneLinkLogFragment).commit();
                }
            }
        } else {
            bundle.putInt("type", position);
            MessageDetailListFragment messageDetailListFragment = (MessageDetailListFragment) newInstance(MessageDetailListFragment.class, bundle);

            if (messageDetailListFragment != null) {
                if (!messageDetailListFragment.isAdded()) {
                    ft.hide(this).add(R.id.frame_layout, messageDetailListFragment).addToBackStack(desc[position]).commit();
                } else {
                    ft.hide(this).show(messageDetailListFragment).commit();
                }
            }
        }
    }
}
