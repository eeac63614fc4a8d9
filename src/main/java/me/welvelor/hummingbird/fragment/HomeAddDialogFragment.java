/*
 * Shows a dialog with three "add" actions in a vertical list, and tapping a row opens the matching
 * screen and closes the dialog. onCreateView builds the list, and the inner adapter binds each
 * AddItemBean to a row. The click handler picks the target by adapter position, so the order in
 * which the beans are added must match the order of the switch cases. newInstance can also pack
 * two strings into the fragment's arguments.
 */
package me.welvelor.hummingbird.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zhy.base.adapter.recyclerview.DividerItemDecoration;

import java.util.ArrayList;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.AddCategoryListActivity;
import me.welvelor.hummingbird.activity.CaptureActivity;
import me.welvelor.hummingbird.activity.scene.SceneListActivity;
import me.welvelor.hummingbird.bean.AddItemBean;

/**
 * 添加设备，扫描二维码
 */
public class HomeAddDialogFragment extends DialogFragment {
    RecyclerView recyclerView;

    ArrayList<AddItemBean> list;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature only works before the dialog window gets its content, and
        // DialogFragment sets that content after onCreateView returns, so the title bar is removed
        // here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_home_add_dialog, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.home_add_recycler_view);
        // The list is rebuilt each time the view is created, so a recreated view again holds
        // exactly these three entries.
        list = new ArrayList<>();
        AddItemBean addItemBean = new AddItemBean(R.mipmap.scene, R.drawable.ic_home_add_scene_bg, "新建场景", "新建设备场景");
        AddItemBean addItemBean2 = new AddItemBean(R.mipmap.icon_add_device, R.drawable.ic_home_add_device_bg, "添加设备", "连接新设备");
        AddItemBean addItemBean3 = new AddItemBean(R.mipmap.icon_add_scan, R.drawable.ic_home_add_scan_bg, "扫一扫", "扫码配网/获取授权");
        // Insertion order fixes the positions: scene is 0, device is 1 and scan is 2. The click
        // switch below relies on exactly these indexes.
        list.add(addItemBean);
        list.add(addItemBean2);
        list.add(addItemBean3);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // VERTICAL_LIST draws dividers between rows, which matches the vertical
        // LinearLayoutManager set just above.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));
        HomeAddDialogAdapter adapter = new HomeAddDialogAdapter(R.layout.layout_home_add_dialog_item, list);
        recyclerView.setAdapter(adapter);
        // The library listener hooks into RecyclerView touch events and reports a tap as
        // onSimpleItemClick with the tapped row's adapter position in i.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Position 0 opens SceneListActivity, 1 opens AddCategoryListActivity and 2 opens
                // CaptureActivity. Any other position starts nothing but still closes the dialog.
                switch (i) {
                    case 0:
                        startActivity(new Intent(getActivity(), SceneListActivity.class));
                        break;
                    case 1:
                        getActivity().startActivity(new Intent(getActivity(), AddCategoryListActivity.class));
                        break;
                    case 2:
                        getActivity().startActivity(new Intent(getActivity(), CaptureActivity.class));
                        break;

                }
                // dismiss runs after the switch, so the dialog closes whichever row was tapped,
                // once the new activity has been requested.
                dismiss();

            }
        });
        return view;
    }

    /**
     * Inner adapter that binds one row per AddItemBean, using the row layout passed in from
     * onCreateView.
     */
    public class HomeAddDialogAdapter extends BaseQuickAdapter<AddItemBean, BaseViewHolder> {


        HomeAddDialogAdapter(@LayoutRes int layoutResId, @Nullable ArrayList<AddItemBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, AddItemBean addItemBean) {
            baseViewHolder.setText(R.id.add_item_top_desc, addItemBean.getTopDesc());
            baseViewHolder.setText(R.id.add_item_bottom_desc, addItemBean.getBottomDesc());
            baseViewHolder.setImageResource(R.id.add_item_icon, addItemBean.getDrawableId());
            baseViewHolder.setBackgroundRes(R.id.add_item_icon, addItemBean.getIconBgId());
        }
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must exist
     * and stay empty of required setup.
     */
    public HomeAddDialogFragment() {
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     */
    @SuppressWarnings("unused")
    public static HomeAddDialogFragment newInstance(String param1, String param2) {
        // The values go into the arguments Bundle under ARG_PARAM1 and ARG_PARAM2, not into
        // fields. The framework keeps arguments across fragment recreation, while fields set
        // directly would be lost.
        HomeAddDialogFragment fragment = new HomeAddDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
