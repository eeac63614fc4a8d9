/*
 * Shared base for the scene editing screens. The task list and the current device are static
 * fields, so every scene fragment in the process reads and changes the same list and device.
 * onCreate reads the fragment arguments and, in edit mode, swaps the static list for the "cmdList"
 * argument. initSaveBundle sets up the bound recyclerView, and SceneLinkActionFragment calls super
 * before setting its adapter. The class also provides progress-dialog helpers and shared image
 * options.
 */
package me.welvelor.hummingbird.activity.scene.fragment.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixronex.library_base.utils.DividerItemDecoration;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.http.BaseYZWFragment;
import me.welvelor.hummingbird.ui.CustomProgress;

public abstract class SceneBaseFragment extends BaseYZWFragment {

    /**
     * 场景task
     */
    public static List<SceneBean.SceneTaskListBean> sceneTaskList = new ArrayList<>();

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    /**
     * 设备信息
     */
    protected static CommonDeviceBean baseDeviceBean;

    /**
     * Set from the "isEditScene" argument in onCreate; stays false when the key is missing.
     */
    protected boolean isEditScene = false;

    protected CustomProgress customProgress;

    protected FragmentManager fm;

    protected DisplayImageOptions options;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        fm = getActivity().getSupportFragmentManager();
        isEditScene = bundle.getBoolean("isEditScene", false);
        if (isEditScene) {
            // Swapping in the passed list means later add, set and remove calls act on that list
            // object rather than on the initial ArrayList.
            sceneTaskList = (List<SceneBean.SceneTaskListBean>) bundle.getSerializable("cmdList");
        }
        // The same logo is shown while loading, on failure and for an empty URI. RGB_565 stores 2
        // bytes per pixel instead of 4 for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_hekr_logo)
                .showImageOnFail(R.mipmap.ic_hekr_logo)
                .showImageForEmptyUri(R.mipmap.ic_hekr_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .build();

    }

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        // Each call adds one more divider decoration, since addItemDecoration appends rather than
        // replaces.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.gray_line_base, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_scene_devices;
    }

    /**
     * 添加场景设备task
     *
     * @param sceneTaskListBean
     */
    protected void addSceneTaskList(SceneBean.SceneTaskListBean sceneTaskListBean) {
        // Appends to the static list, so the new task is visible to every scene fragment and
        // through getSceneTask.
        sceneTaskList.add(sceneTaskListBean);
    }

    protected void editSceneTaskList(int position, SceneBean.SceneTaskListBean sceneTaskListBean) {
        // position must be between 0 and size minus 1, or List.set throws
        // IndexOutOfBoundsException.
        sceneTaskList.set(position, sceneTaskListBean);
    }

    public void clearSceneTaskList() {
        sceneTaskList.clear();
    }

    /**
     * 删除场景设备task
     *
     * @param position
     */
    protected void deleteSceneTaskList(int position) {
        // remove(int) shifts later tasks down by one, so positions saved for them afterwards point
        // one slot too far.
        sceneTaskList.remove(position);
    }

    protected void showProgress() {
        showProgress(true);
    }

    /**
     * The dialog is created once and reused, so cancelable only takes effect on the first call.
     */
    protected void showProgress(boolean cancelable) {
        if (customProgress == null) {
            customProgress = CustomProgress.show(getActivity(), cancelable, null);
        } else {
            customProgress.show();
        }
    }

    protected void dismissProgress() {
        if (customProgress != null) {
            customProgress.dismiss();
        }
    }

    /**
     * 获取场景task数据
     *
     * @return
     */
    public List<SceneBean.SceneTaskListBean> getSceneTask() {
        // Returns the live shared list, not a copy, so a caller's changes reach every scene
        // fragment.
        return sceneTaskList;
    }

}
